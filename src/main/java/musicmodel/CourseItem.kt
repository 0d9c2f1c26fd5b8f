package musicmodel

/** A music app offered on the music screen: its Play package name, name and icon. */
class CourseItem(val id: Int, val packageName: String, val name: String, val coverRes: Int)

package reminder

import lanredor.R

/** Texts of the drink reminder pop-up. */
object ReminderStrings {
    /** The pop-up's line asking the user to drink. */
    @JvmStatic
    fun getReminderTextRes(): Int = R.string.drink_reminder_content
}

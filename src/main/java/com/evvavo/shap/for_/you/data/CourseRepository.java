/*
 * Holds a fixed catalogue of four courses built from an inline JSON string, exposed as one shared
 * instance. The first getInstance call resolves the lazy holder, which runs
 * CourseRepositoryInitializer, which calls the marker constructor and so the private constructor,
 * which fills the course list once. After that the lookups scan that list by id and return the
 * course, its name or its action count. Each course also gets a drawable chosen by its id.
 */
package com.evvavo.shap.for_.you.data;

import com.evvavo.shap.for_.you.R;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CourseRepository {
    public static final Companion Companion = new Companion(null);

    /**
     * SYNCHRONIZED mode builds the repository at most once: the first caller builds it under a
     * lock, and other threads wait and then get the same object.
     */
    private static final Lazy<CourseRepository> lazyInstance = LazyKt.lazy(
        LazyThreadSafetyMode.SYNCHRONIZED,
        CourseRepositoryInitializer.INSTANCE
    );

    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }

    public static final CourseRepository getInstance() {
        return Companion.getInstance();
    }

    /**
     * Filled only by loadCourses during construction. getCourses returns this same list object,
     * without a lock and without copying it.
     */
    private List<Course> courses = new ArrayList();

    private CourseRepository() {
        loadCourses();
    }

    /**
     * Parses the "course_list" array and appends one Course per element. If parsing throws, the
     * trace is printed and the list keeps the courses added before the failure. The constructor
     * ignores the returned list.
     */
    private final List<Course> loadCourses() {
        try {
            JSONArray courseListArray = new JSONObject(
                "{\"course_list\":[{\"id\":1087,\"name\":\"Neck & Shoulder Pain Relief\",\"time\":635,\"url\":\"https://www.youtube.com/watch?v=DOFwzmFVT6c\",\"actionNum\":16},{\"id\":1088,\"name\":\"Beginners | Easy Basics\",\"time\":788,\"url\":\"https://www.youtube.com/watch?v=a2ftU-z2zEI\",\"actionNum\":26},{\"id\":1089,\"name\":\"Relieve Lower Back and Hip Pain\",\"time\":966,\"url\":\"https://www.youtube.com/watch?v=z1w3ODPb-J0\",\"actionNum\":20},{\"id\":1090,\"name\":\"Fat Burning\",\"time\":823,\"url\":\"https://www.youtube.com/watch?v=RHaP9buMOeI\",\"actionNum\":24}]}"
            ).optJSONArray("course_list");

            int length = courseListArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject courseObj = courseListArray.getJSONObject(i);
                // The opt getters return 0 or an empty string when a field is missing, so a
                // malformed entry still becomes a Course with default values.
                long id = courseObj.optLong("id");
                String name = courseObj.optString("name");
                int time = courseObj.optInt("time");
                String url = courseObj.optString("url");
                int actionNum = courseObj.optInt("actionNum");

                int imgRes;
                // Ids 1087 to 1090 map to images 1 to 4 in order. Any other id falls back to the
                // first image.
                if (id == 1087L) {
                    imgRes = R.drawable.ic_res_course1;
                } else if (id == 1088L) {
                    imgRes = R.drawable.ic_res_course2;
                } else if (id == 1089L) {
                    imgRes = R.drawable.ic_res_course3;
                } else if (id == 1090L) {
                    imgRes = R.drawable.ic_res_course4;
                } else {
                    imgRes = R.drawable.ic_res_course1;
                }

                courses.add(new Course(id, imgRes, name, time, url, actionNum));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return courses;
    }

    /**
     * Scans the list in order and returns the first course with a matching id, or null if none
     * matches.
     */
    public final synchronized Course getCourseById(long id) {
        Course result = null;
        for (Course course : courses) {
            if (course.getId() == id) {
                result = course;
                break;
            }
        }
        return result;
    }

    public final synchronized String getCourseName(long courseId) {
        Course foundCourse = null;
        for (Course course : courses) {
            if (course.getId() == courseId) {
                foundCourse = course;
                break;
            }
        }
        if (foundCourse != null) {
            String name = foundCourse.getName();
            // Returns an empty string both when no course has the id and when the course's name is
            // null, so callers never get null.
            return name != null ? name : "";
        }
        return "";
    }

    public final synchronized int getCourseActionNum(long courseId) {
        Course foundCourse = null;
        for (Course course : courses) {
            if (course.getId() == courseId) {
                foundCourse = course;
                break;
            }
        }
        // An unknown id gives 0, the same as a course whose action count is 0.
        return foundCourse != null ? foundCourse.getActionNum() : 0;
    }

    public final List<Course> getCourses() {
        return courses;
    }

    /**
     * The lazy initializer calls this constructor, which lets it create the instance while the
     * no-argument constructor stays private.
     */
    public CourseRepository(DefaultConstructorMarker marker) {
        this();
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Reading the lazy value triggers construction on the first call. Later calls return the
         * cached instance.
         */
        public final CourseRepository getInstance() {
            return (CourseRepository) getLazyInstance().getValue();
        }
    }
}

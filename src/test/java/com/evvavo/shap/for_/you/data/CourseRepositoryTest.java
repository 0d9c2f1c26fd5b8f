/*
 * Checks CourseRepository's lookup by course id. Both singleton accessors return the same
 * instance, and a known id gives its name, image, time and action count. An unknown id gives null,
 * an empty name and zero actions.
 */
package com.evvavo.shap.for_.you.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;

/**
 * Plain JUnit with no Robolectric runner, so the repository is used here without any Android
 * context.
 */
public class CourseRepositoryTest {

    @Test
    public void coursesAreLookedUpById() {
        CourseRepository repo = CourseRepository.getInstance();
        assertSame(repo, CourseRepository.Companion.getInstance());
        assertEquals(4, repo.getCourses().size());

        Course course = repo.getCourseById(1089L);
        assertEquals("Relieve Lower Back and Hip Pain", course.getName());
        assertEquals(R.drawable.ic_res_course3, course.getImgRes());
        assertEquals(966, course.getTime());
        // the action count, not the length in seconds
        assertEquals(20, repo.getCourseActionNum(1089L));

        assertNull(repo.getCourseById(1L));
        assertEquals("", repo.getCourseName(1L));
        assertEquals(0, repo.getCourseActionNum(1L));
        assertEquals("Fat Burning", repo.getCourseName(1090L));
    }
}

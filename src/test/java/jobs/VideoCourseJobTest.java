package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.CourseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evvavo.shap.for_.you.data.Course;

/** Job 10: a course tapped on the explore tab opens its detail; while premium is unpaid it stays locked and does not play. */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseJobTest {

    @Test
    public void courseOpensFromExploreAndStaysLockedWhileUnpaid() throws Exception {
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.home_tab_explore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView courses = BrowseJobTest.waitForRows(index.findViewById(R.id.video_course_female_root).findViewById(R.id.rv_course_list));
        courses.getChildAt(0).performClick();
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        Course course = (Course) open.getSerializableExtra("course");

        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(course.getName(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup overlay = detail.findViewById(R.id.fl_container);
        assertTrue(overlay.getChildCount() > 0);
        detail.findViewById(R.id.rl_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertTrue(String.valueOf(next), next == null || !next.getComponent().getClassName().endsWith("WebViewVideoActivity"));
        assertTrue(overlay.getChildCount() > 0);
    }
}

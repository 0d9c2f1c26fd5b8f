/*
 * Follows a course from the explore tab to playback. The first course row starts
 * CourseDetailActivity with a serialized Course extra, whose name and duration the detail screen
 * must show. While the lock overlay in fl_container has children, Start must not open the player.
 * Tapping the watch-to-unlock view and advancing the main looper 45 s must empty the overlay
 * without making the user premium. Start then opens WebViewVideoActivity, whose WebView loads a
 * bundled asset page naming the course's video, and closing then backing out must add one history
 * row.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvavo.shap.for_.you.LWIndexActivity;
import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.activity.CourseDetailActivity;
import com.evvavo.shap.for_.you.activity.WebViewVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.evvavo.shap.for_.you.data.Course;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.state.AppStateChecker;
import app.plan.HistoryRepository;

/**
 * Job 10: a course tapped on the explore tab opens its detail; while premium is unpaid it is locked and does not play
 * until unlocked for the day (no ad fills: the app's own fallback); then Start plays it on the shipped player page.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseJobTest {

    @After
    public void putBack() throws Exception {
        // Unlocks live in memory for the whole process; clearing them after each test keeps a
        // later test from finding this course already unlocked.
        SettingsTab.forgetUnlocks();
    }

    @Test
    public void courseOpensFromExploreStaysLockedWhileUnpaidAndPlaysOnceUnlocked() throws Exception {
        LWIndexActivity index = Robolectric.buildActivity(LWIndexActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        index.findViewById(R.id.home_tab_explore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView courses = BrowseJobTest.waitForRows(index.findViewById(R.id.video_course_female_root).findViewById(R.id.rv_course_list));
        courses.getChildAt(0).performClick();
        Intent open = shadowOf(index).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        // The course is taken from the started intent, so the checks below compare the detail
        // screen against the exact object the list handed over.
        Course course = (Course) open.getSerializableExtra("course");

        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(course.getName(), ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        String duration = ((TextView) detail.findViewById(R.id.tv_duration)).getText().toString();
        // The duration is shown in minutes: getTime is divided by 60, so a time of 600 must appear
        // as 10, and a stray "%" would mean an unfilled format string.
        assertTrue(duration, duration.contains(String.valueOf(course.getTime() / 60)) && !duration.contains("%"));
        ViewGroup overlay = detail.findViewById(R.id.fl_container);
        assertTrue(overlay.getChildCount() > 0);
        detail.findViewById(R.id.rl_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // getNextStartedActivity returns null when nothing was started, so either null or a
        // non-player activity counts as staying locked.
        assertTrue(String.valueOf(next), next == null || !next.getComponent().getClassName().endsWith("WebViewVideoActivity"));
        assertTrue(overlay.getChildCount() > 0);

        detail.findViewById(R.id.view_gif_overlay_ad_watch_unlock).performClick();
        // Advances the looper's clock by 45 seconds, so callbacks posted with delays during the
        // unlock attempt run before the overlay is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertEquals(0, overlay.getChildCount());
        assertFalse(AppStateChecker.isPremium(detail));
        detail.findViewById(R.id.rl_start).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewVideoActivity.class.getName(), play.getComponent().getClassName());
        WebViewVideoActivity player = Robolectric.buildActivity(WebViewVideoActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = new ArrayList<>();
        BrowseJobTest.everything(player.getWindow().getDecorView(), views);
        WebView web = (WebView) views.stream().filter(v -> v instanceof WebView).findFirst().get();
        // The page it loads ships with the app and embeds the course's video, named in its address.
        Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The expected id is whatever follows the first "v=" in the course URL; a URL ending in
        // v=abc gives abc, which must equal the page's videoid query parameter.
        assertEquals(course.getUrl().substring(course.getUrl().indexOf("v=") + 2), page.getQueryParameter("videoid"));
        // Cuts everything up to and including "android_asset/" from the loaded path, leaving the
        // asset name that AssetManager.open expects.
        String asset = page.getPath().substring(page.getPath().indexOf("android_asset/") + "android_asset/".length());
        try (InputStream in = player.getAssets().open(asset)) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("videoid") && html.contains("playerNotify"));
        }
        // Closed, then backed out while the player still answers the close: the play is one history row.
        int played = HistoryRepository.getAllWorkouts(player, false).size();
        // Calls the player's callbacks directly in this order; the count taken before must grow by
        // exactly one, so close and back together record a single play.
        player.onAutoPlay();
        player.onCloseClicked();
        player.onBackClick();
        assertEquals(played + 1, HistoryRepository.getAllWorkouts(player, false).size());
    }
}

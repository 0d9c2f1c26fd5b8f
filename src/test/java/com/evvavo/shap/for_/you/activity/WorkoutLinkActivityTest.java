/*
 * Checks WorkoutLinkActivity's URL handling through the WebView's last loaded URL. It first loads
 * extra_url, and each loadFallback call moves on: first to extra_url2, then to finishing the
 * activity. When extra_url is null, the second address is loaded from the start.
 */
package com.evvavo.shap.for_.you.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.evvavo.shap.for_.you.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WorkoutLinkActivityTest {

    private WorkoutLinkActivity start(String url, String url2) {
        // Both extras are always put, even when a URL is null, so the activity sees a null extra
        // rather than a missing one.
        Intent intent = new Intent().putExtra("extra_url", url).putExtra("extra_url2", url2);
        ActivityController<WorkoutLinkActivity> controller =
                Robolectric.buildActivity(WorkoutLinkActivity.class, intent).setup();
        return controller.get();
    }

    private String loaded(WorkoutLinkActivity activity) {
        WebView web = activity.findViewById(R.id.workout_link_web);
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void loadsTheLinkThenFallsBackOnceThenCloses() {
        // The query string, lang included, must be loaded exactly as given.
        WorkoutLinkActivity activity = start("http://localhost/a?x=1&lang=en", "http://localhost/b");
        assertEquals("http://localhost/a?x=1&lang=en", loaded(activity));
        activity.loadFallback();
        assertEquals("http://localhost/b", loaded(activity));
        // A second fallback has no address left, so the activity finishes instead of loading
        // anything.
        activity.loadFallback();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutTheLinkTheSecondAddressIsLoaded() {
        assertEquals("http://localhost/b", loaded(start(null, "http://localhost/b")));
    }
}

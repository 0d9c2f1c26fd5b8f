/*
 * Sends the googlefit retry action to one ClickReceiver three times: the first and third calls
 * start GoogleFitService and the second does not, so the outcome depends on state kept across
 * calls. An intent with a different action starts nothing.
 */
package com.evvavo.shap.for_.you.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.zjlib.fit.GoogleFitService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Google Fit retry broadcast starts the export every other time. */
@RunWith(RobolectricTestRunner.class)
public class ClickReceiverTest {

    @Test
    public void retryStartsTheFitServiceOnlyOnAlternateBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        ClickReceiver receiver = new ClickReceiver();
        Intent retry = new Intent("com.evvavo.shap.for.you.googlefit");

        receiver.onReceive(app, retry);
        // getNextStartedService removes the intent it returns, so each later null means no service
        // was started since the previous check.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GoogleFitService.class.getName(), started.getComponent().getClassName());

        receiver.onReceive(app, retry);
        assertNull(shadowOf(app).getNextStartedService());

        receiver.onReceive(app, retry);
        assertEquals(GoogleFitService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        receiver.onReceive(app, new Intent("other"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}

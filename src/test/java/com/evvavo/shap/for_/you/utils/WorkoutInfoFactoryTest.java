/*
 * Robolectric test of WorkoutInfoFactory.createWorkoutInfo, which turns a finished-workout record
 * into a WorkoutData2 for display. The app context holder and WorkoutManager are set up first.
 * Three records that differ only in workout id are then passed in: one yields a plan entry with a
 * level subtitle and a packaged image, one yields an explore entry with a known name, and an
 * unknown id yields null.
 */
package com.evvavo.shap.for_.you.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zjlib.thirtydaylib.vo.TdWorkout;
import com.zjlib.workouthelper.utils.WorkoutConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appcontext.AppContextHolder;
import workout.WorkoutData2;
import workout.WorkoutManager;

@RunWith(RobolectricTestRunner.class)
public class WorkoutInfoFactoryTest {

    /**
     * Every constructor argument is zero except the fifth, so the factory's result can vary only
     * with the id passed there.
     */
    private static TdWorkout done(long workoutId) {
        return new TdWorkout(0, 0, 0, 0, workoutId, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    @Test
    public void aPlanGetsItsNameLevelAndPictureAnExploreWorkoutComesFromTheExploreDataAnUnknownOneIsDropped() {
        Application ctx = RuntimeEnvironment.getApplication();
        AppContextHolder.init(ctx);
        WorkoutManager.init(ctx, new WorkoutConfig.Builder().build());

        WorkoutData2 plan = WorkoutInfoFactory.createWorkoutInfo(ctx, done(654L));
        assertEquals(654L, plan.getId());
        assertEquals(app.plan.WorkoutUtils.getLevelTitle(ctx, 1), plan.getSubtitle());
        assertTrue(plan.getImage().startsWith("android.resource://"));

        assertEquals("Full Body Stretch", WorkoutInfoFactory.createWorkoutInfo(ctx, done(969L)).getName());
        assertNull(WorkoutInfoFactory.createWorkoutInfo(ctx, done(123456L)));
    }
}

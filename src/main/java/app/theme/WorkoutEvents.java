/*
 * Posts workout control events on the default EventBus: BackToExerciseEvent for a start, a
 * ProgressEvent with no value for a pause, a ProgressEvent carrying the progress for updates, and
 * FinishEvent at the end.
 */
package app.theme;

import org.greenrobot.eventbus.EventBus;
import app.event.BackToExerciseEvent;
import app.event.FinishEvent;
import app.event.ProgressEvent;

public class WorkoutEvents {
    public static void postStart() {
        EventBus.getDefault().post(new BackToExerciseEvent());
    }

    public static void postPause() {
        EventBus.getDefault().post(new ProgressEvent());
    }

    public static void postProgress(int progress) {
        EventBus.getDefault().post(new ProgressEvent(progress));
    }

    public static void postFinish() {
        EventBus.getDefault().post(new FinishEvent());
    }

}

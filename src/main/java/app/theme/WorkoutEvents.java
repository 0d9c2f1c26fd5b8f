package app.theme;

import bus.MessageBus;
import events.BackToExerciseEvent;
import events.FinishEvent;
import events.ProgressEvent;

public class WorkoutEvents {
    /**
     * Start posts a BackToExerciseEvent.
     */
    public static void postStart() {
        MessageBus.getInstance().post(new BackToExerciseEvent());
    }

    /**
     * A pause is a ProgressEvent without a progress value; postProgress carries one.
     */
    public static void postPause() {
        MessageBus.getInstance().post(new ProgressEvent());
    }

    public static void postProgress(int progress) {
        MessageBus.getInstance().post(new ProgressEvent(progress));
    }

    public static void postFinish() {
        MessageBus.getInstance().post(new FinishEvent());
    }

}

// Stand-in for the task classes of the maker's workout library (renamed package imported by
// WorkoutManager), which is not served. The workouts the app ships (the 30-day plans, the explore
// workouts, the user's own plans) are ready at once: start(progress) reports 100 and completes,
// start(load) loads them. Other workouts were fetched from the maker's cloud store (Firebase
// storage), which is not served: that download is left out, so they end in onError / onFail.
package workouttask;

import android.content.Context;

import workout.WorkoutManager;
import workoutloader.WorkoutSessionBuilder;

public class DownloadTask extends LoadTask {

    public DownloadTask(Context context, WorkoutSessionBuilder.SessionParams params) {
        super(context, params);
    }

    public void start(final WorkoutManager.WorkoutProgressCallback callback) {
        new Thread(() -> {
            final boolean ready = load() != null;
            mainHandler.post(() -> {
                if (cancelled || callback == null) {
                    return;
                }
                if (ready) {
                    callback.onProgress(100);
                    callback.onComplete();
                } else {
                    callback.onError("workout not shipped; downloads are not served");
                }
            });
        }, "workout-download").start();
    }
}

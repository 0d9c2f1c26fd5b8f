// Stand-in for the task classes of the maker's workout library (renamed package imported by
// WorkoutManager), which is not served: loads one workout off the main thread and hands it to the
// callback on the main thread. After cancel() the callback hears nothing.
package workouttask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zjlib.workouthelper.vo.WorkoutVo;

import workout.WorkoutManager;
import workoutloader.WorkoutSessionBuilder;

public class LoadTask {
    protected final Context context;
    protected final WorkoutSessionBuilder.SessionParams params;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected volatile boolean cancelled;

    public LoadTask(Context context, WorkoutSessionBuilder.SessionParams params) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.params = params;
    }

    protected WorkoutVo load() {
        return new WorkoutSessionBuilder(context, params, null).build();
    }

    public void start(final WorkoutManager.WorkoutLoadCallback callback) {
        new Thread(() -> {
            WorkoutVo workout;
            String error = null;
            try {
                workout = load();
            } catch (RuntimeException e) {
                workout = null;
                error = e.getMessage();
            }
            final WorkoutVo result = workout;
            final String message = error != null ? error : "no data for this workout";
            mainHandler.post(() -> {
                if (cancelled || callback == null) {
                    return;
                }
                if (result != null) {
                    callback.onLoaded(result);
                } else {
                    callback.onFail(message);
                }
            });
        }, "workout-load").start();
    }

    public void cancel() {
        cancelled = true;
    }
}

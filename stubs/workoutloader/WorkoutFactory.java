// Stand-in for the loader of the maker's workout library (renamed package imported by
// WorkoutManager), which is not served: makes the load and download tasks.
package workoutloader;

import android.content.Context;

import com.zjlib.workouthelper.utils.WorkoutConfig;
import com.zjlib.workouthelper.vo.ActionListVo;

import java.util.List;
import java.util.Locale;

import workouttask.DownloadTask;
import workouttask.LoadTask;

public final class WorkoutFactory {
    private static final WorkoutFactory INSTANCE = new WorkoutFactory();

    private WorkoutFactory() {
    }

    public static WorkoutFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A task for workout id, day `day`. forceUpdate and wifiOnly steered the cloud download, which is
     * not served (see DownloadTask).
     */
    public DownloadTask createDownloadTask(Context context, long id, int day, boolean forceUpdate, boolean wifiOnly) {
        return new DownloadTask(context, new WorkoutSessionBuilder.SessionParams(
                id, null, day, true, Locale.getDefault(), null));
    }

    /** A task loading workout id at day `level`, or the given actions when list is not null. */
    public LoadTask createLoadTask(Context context, long id, String resourcePath, Locale locale, int level,
                                   List<ActionListVo> list, WorkoutConfig.LoadOptions options) {
        return new LoadTask(context, new WorkoutSessionBuilder.SessionParams(
                id, resourcePath, level, true, locale, list, options));
    }
}

// Stand-in for the maker's workout-helper library (com.zjlib.workouthelper), which is not served:
// thread and path helpers, and the exercises' animation frames read from the assets.
package com.zjlib.workouthelper.utils;

import android.content.Context;
import android.os.Looper;

import com.zj.lib.guidetips.ExerciseVo;
import com.zjlib.workouthelper.vo.ActionFrames;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class WorkoutHelperUtils {
    /** How a path inside the app's assets is written (the WebView form). */
    public static final String ASSET_PREFIX = "file:///android_asset/";

    private WorkoutHelperUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isAssetPath(String path) {
        return path != null && path.startsWith(ASSET_PREFIX);
    }

    /** The path inside the assets, without the prefix. */
    public static String toAssetPath(String path) {
        return isAssetPath(path) ? path.substring(ASSET_PREFIX.length()) : path;
    }

    /**
     * One entry per exercise: the frame files in assets/<dataPath>/<resourcePath><exercise id>/, in
     * name order (none where the folder is missing). One data version is shipped, so versionName
     * and reload change nothing.
     */
    public static Map<Integer, ActionFrames> loadActionFrames(Context context, String resourcePath, String versionName,
                                                              String dataPath, Map<Integer, ExerciseVo> exercises,
                                                              boolean reload) {
        Map<Integer, ActionFrames> frames = new HashMap<>();
        if (exercises == null) {
            return frames;
        }
        String base = (dataPath == null ? "" : dataPath + "/") + (resourcePath == null ? "" : resourcePath);
        if (!base.isEmpty() && !base.endsWith("/")) {
            base += "/";
        }
        for (Integer id : exercises.keySet()) {
            String folder = base + id;
            List<String> paths = new ArrayList<>();
            try {
                String[] names = context.getAssets().list(folder);
                if (names != null) {
                    Arrays.sort(names);
                    for (String name : names) {
                        paths.add(folder + "/" + name);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            frames.put(id, new ActionFrames(id, paths));
        }
        return frames;
    }
}

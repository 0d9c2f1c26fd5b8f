package videostate;

import android.content.Context;

import java.io.File;
import java.util.List;

import paths.VideoPathHelper;

/** Whether the videos of a workout's actions are all on the device (the man's or the woman's set). */
public final class ActionSequenceChecker {
    private ActionSequenceChecker() {
    }

    public static boolean check(Context context, List<String> actionIds, boolean male) {
        for (String id : actionIds) {
            File video = VideoPathHelper.INSTANCE.getVideoFile(context, id, male);
            if (video == null || !video.exists()) {
                return false;
            }
        }
        return true;
    }
}

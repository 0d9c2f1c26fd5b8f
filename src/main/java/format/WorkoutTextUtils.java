package format;

import android.content.Context;

/**
 * Turns a drawable resource into the image text a workout card keeps (WorkoutData2.image), which
 * Glide loads like a URL: "android.resource://<package>/<id>".
 */
public final class WorkoutTextUtils {
    private WorkoutTextUtils() {
    }

    public static String fromResource(Context context, int resId) {
        return "android.resource://" + context.getPackageName() + "/" + resId;
    }
}

package plan;

import android.content.Context;

/**
 * The 30-day plans by level: 0 beginner (653), 1 intermediate (654), 2 advanced (655); the
 * reverse of WorkoutCatalog.getPlanIndex. Levels out of range give the nearest plan.
 */
public final class PlanUtils {
    private PlanUtils() {
    }

    public static long getPlanId(Context context, int level) {
        return 653L + Math.max(0, Math.min(2, level));
    }
}

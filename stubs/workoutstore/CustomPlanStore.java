// Stand-in for the plan store of the maker's workout library (renamed package imported by
// WorkoutManager), which is not served: the user's own plans, held by MyPlanDataHelper.
package workoutstore;

import android.content.Context;

import com.zjlib.workouthelper.utils.MyPlanDataHelper;

import workoutplan.PlanChecker;

public final class CustomPlanStore {
    private static Context appContext;

    private CustomPlanStore() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Reads the stored plans again. */
    public static void load(Context context) {
        MyPlanDataHelper.INSTANCE.load(appContext != null ? appContext : context);
    }

    /** True for a custom-plan id that has a stored plan. */
    public static boolean isCustomPlan(Context context, long id) {
        return PlanChecker.isPlan(id) && MyPlanDataHelper.INSTANCE.getPlan(id) != null;
    }
}

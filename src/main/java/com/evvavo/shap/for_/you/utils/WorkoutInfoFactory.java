/*
 * Builds the WorkoutData2 shown for one workout and picks its source by id through WorkoutCatalog:
 * plan data from progress, catalog and resources, bonus data from CourseRepository, or whatever
 * ModuleStore returns for other ids.
 */
package com.evvavo.shap.for_.you.utils;

import android.content.Context;

import com.evvavo.shap.for_.you.R;
import com.evvavo.shap.for_.you.data.CourseRepository;
import com.evvavo.shap.for_.you.data.WorkoutCatalog;
import com.zjlib.thirtydaylib.vo.TdWorkout;

import workout.WorkoutData2;
import app.prefs.WorkoutUtils;
import app.progress.LevelProgressKt;
import explorecore.ModuleStore;
import format.WorkoutTextUtils;

public final class WorkoutInfoFactory {

    /**
     * Plan ids are checked before bonus plans, so an id matching both takes the plan branch. Bonus
     * plans fill only id, title and action count. All other ids come whole from
     * the explore data.
     */
    public static final WorkoutData2 createWorkoutInfo(Context context, TdWorkout tdWorkout) {
        WorkoutData2 workoutData2;
        if (WorkoutCatalog.INSTANCE.isPlanId(tdWorkout.getWorkoutId())) {
            workoutData2 = new WorkoutData2();
            workoutData2.setWorkoutId(tdWorkout.getWorkoutId());
            workoutData2.setProgress(LevelProgressKt.getProgress(context, tdWorkout.getWorkoutId()));
            // Type 0 is set only in this branch; the bonus branch never sets it.
            workoutData2.setWorkoutType(0);
            workoutData2.setName(context.getString(WorkoutCatalog.INSTANCE.getPlanNameRes(tdWorkout.getWorkoutId())));
            // The catalog's plan index picks both the level title and, with the gender from
            // app.prefs.WorkoutUtils, the background image from app.plan.WorkoutUtils.
            workoutData2.setSubtitle(app.plan.WorkoutUtils.getLevelTitle(context, WorkoutCatalog.INSTANCE.getPlanIndex(tdWorkout.getWorkoutId())));
            workoutData2.setImage(WorkoutTextUtils.fromResource(context, app.plan.WorkoutUtils.getBackgroundRes(WorkoutUtils.isGenderMale(context), WorkoutCatalog.INSTANCE.getPlanIndex(tdWorkout.getWorkoutId()))));
            // The remaining day count picks the text: 0 uses tr_reset_one_day, 1 uses
            // tr_plan_days_left_short with 1, and any other count uses tr_plan_days_left, so 5
            // passes 5.
            int remainingDays = LevelProgressKt.countUnfinished(context, tdWorkout.getWorkoutId());
            workoutData2.setDaysLeftText(remainingDays != 0 ? remainingDays != 1 ? context.getString(R.string.tr_plan_days_left, String.valueOf(remainingDays)) : context.getString(R.string.tr_plan_days_left_short, String.valueOf(remainingDays)) : context.getString(R.string.tr_reset_one_day));
        } else if (WorkoutCatalog.INSTANCE.isBonusPlan(tdWorkout.getWorkoutId())) {
            workoutData2 = new WorkoutData2();
            workoutData2.setWorkoutId(tdWorkout.getWorkoutId());
            CourseRepository.Companion courseCompanion = CourseRepository.Companion;
            workoutData2.setName(courseCompanion.getInstance().getCourseName(tdWorkout.getWorkoutId()));
            workoutData2.setActionNum(courseCompanion.getInstance().getCourseActionNum(tdWorkout.getWorkoutId()));
        } else {
            // Returned exactly as ModuleStore gives it, with no fields filled here.
            workoutData2 = ModuleStore.getInstance().getModule(context, tdWorkout.getWorkoutId());
        }
        return workoutData2;
    }
}

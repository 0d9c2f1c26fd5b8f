/*
 * Wraps one WorkoutVo as a WorkoutSourceBase so PauseActivity can build SharedData from it;
 * getStatus always reports 0.
 */
package com.evvavo.shap.for_.you.activity;

import com.zjlib.workouthelper.vo.WorkoutVo;

import source.WorkoutSourceBase;

public final class WorkoutSource extends WorkoutSourceBase {
    final WorkoutVo workout;

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public WorkoutVo getWorkout() {
        return this.workout;
    }

    WorkoutSource( WorkoutVo workout) {
        super();
        this.workout = workout;
    }
}

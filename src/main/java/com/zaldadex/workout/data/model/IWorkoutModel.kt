package com.zaldadex.workout.data.model

/**
 * A model shown in the workout history; [getType] tells the kinds apart.
 */
interface IWorkoutModel {
    fun getType(): Int
}

package com.zaldadex.workout.data.model

import java.io.Serializable

/**
 * One workout session as stored in the history (the columns of WorkoutDao).
 */
data class Workout(
    var workoutId: Long = 0,
    var day: Int = 0,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var date: Long = 0,
    var exerciseTime: Int = 0,
    var restTime: Int = 0,
    var curActionIndex: Int = 0,
    var totalActionCount: Int = 0,
    var calories: Double = 0.0
) : Serializable

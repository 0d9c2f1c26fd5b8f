/*
 * Serializable month summary pairing a start time and year-month label with totals, workouts and
 * per-day totals.
 */
package com.zaldadex.workout.data.model

import java.io.Serializable

data class WeekWorkoutsInfo @JvmOverloads constructor(
    var monthStartTime: Long,
    var yearMonth: String,
    var workoutsInfo: WorkoutsInfo,
    var workouts: List<Workout> = arrayListOf(),
    var daysWorkoutsInfo: List<WorkoutsInfo> = arrayListOf(),
) : Serializable

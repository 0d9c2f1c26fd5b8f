/*
 * Serializable map from day number to DayProgress, plus the last progressed day.
 */
package com.zaldadex.workout.data.model

import java.io.Serializable

data class WorkoutProgress(
    var dayProgress: Map<Int, DayProgress>,
    var lastProgressedDay: Int = 0
) : Serializable

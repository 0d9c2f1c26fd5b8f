/*
 * Serializable record of a day's progress, action position and save time.
 */
package com.zaldadex.workout.data.model

import java.io.Serializable

data class DayProgress(
    var progress: Int = 0,
    var curActionIndex: Int = 0,
    var totalActionCount: Int = 0,
    var saveTime: Long = 0
) : Serializable

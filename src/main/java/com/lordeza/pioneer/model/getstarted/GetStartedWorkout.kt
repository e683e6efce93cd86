/*
 * Describes one get-started workout mapped by Gson, where completed and date can be reassigned
 * after parsing.
 */
package com.lordeza.pioneer.model.getstarted

import com.google.gson.annotations.SerializedName
import org.threeten.bp.LocalDate

data class GetStartedWorkout (
    @SerializedName("workout_id")
    val workoutId: Long,
    var completed: Boolean,
    var date: LocalDate? = null,
    @SerializedName("activity_id")
    val activityId: Long? = null,
)

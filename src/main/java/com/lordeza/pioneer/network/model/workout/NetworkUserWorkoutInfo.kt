/*
 * Gson-mapped workout calendar record that turns itself into app model types: one getter builds a
 * plain UserWorkoutInfo from the scalar fields, and another wraps that info with the nested
 * Workout and links the workout to the info's id.
 */
package com.lordeza.pioneer.network.model.workout

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.activity.Intensity
import com.lordeza.pioneer.model.workout.Source
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import org.threeten.bp.LocalDateTime

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor and fields absent
 * from the JSON keep these values, e.g. id -1 and one zero per Intensity entry.
 */
data class NetworkUserWorkoutInfo(
    @SerializedName("id") val id: Long = -1,
    var itemType: CalendarItem.Type = CalendarItem.Type.Workout,
    @SerializedName("activity_id") val activityID: String = "",
    @SerializedName("source") val source: Source = Source.Lordeza,
    @SerializedName("source_id") val sourceID: String = "",
    @SerializedName("order") val order: Int = 0,
    @SerializedName("intensity_zones") val intensityZones: List<Int>? = Intensity.entries.map { 0 },
    @SerializedName("stress") val stress: Double = 0.0,
    @SerializedName("duration") val duration: Int = 0,
    @SerializedName("distance") val distance: Double = 0.0,
    @SerializedName("deleted") val deleted: Boolean = false,
    @SerializedName("date") val date: LocalDateTime = LocalDateTime.MIN,
    @SerializedName("workout") var workout: Workout = Workout(),
    @SerializedName("recommendation_id") var recommendationId: String? = null,
    @SerializedName("previous_workout_id") var previousWorkoutId: Long? = null
) {

    // Builds a new UserWorkoutInfo on each read; arguments up to date are positional, so their
    // order must track that constructor, and workout is not carried over.
    val userWorkoutInfo: UserWorkoutInfo
        get() = UserWorkoutInfo(
            id,
            itemType,
            activityID,
            source,
            sourceID,
            order,
            intensityZones,
            stress,
            duration,
            distance,
            deleted,
            date,
            recommendationId = recommendationId,
            previousWorkoutId = previousWorkoutId
        )

    val userWorkoutWithWorkoutInfo: UserWorkoutInfoWithWorkout
        get() = UserWorkoutInfoWithWorkout().apply {
            userWorkoutInfo = this@NetworkUserWorkoutInfo.userWorkoutInfo
            // Reading this getter mutates the held Workout: its userWorkoutInfoId becomes this
            // record's id, so with the default id it is set to -1.
            this@NetworkUserWorkoutInfo.workout.userWorkoutInfoId = userWorkoutInfo.id
            workout = this@NetworkUserWorkoutInfo.workout
        }
}

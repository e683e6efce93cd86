/*
 * Gathers the calendar data from one response: runs, events, workouts, training plans and
 * supplemental items, with each list nullable.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import com.lordeza.pioneer.model.trainingplan.network.UserTrainingPlanNetwork
import com.lordeza.pioneer.network.model.workout.NetworkUserWorkoutInfo
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail

/**
 * The JSON key supplementals is read into the property named supplements, so search by either name
 * when tracing this field.
 */
data class SuperCalendarResponse(
    @SerializedName("activities") val activities: List<RunSummary>?,
    @SerializedName("events") val events: List<UserEventDetail>?,
    @SerializedName("workouts") val workouts: List<NetworkUserWorkoutInfo>?,
    @SerializedName("plans") val plans: List<UserTrainingPlanNetwork>?,
    @SerializedName("supplementals") val supplements: List<SupplementalInfo>?
)

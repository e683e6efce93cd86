/*
 * Gson-mapped record of a user's training plan that pairs each property with its JSON key and is
 * marked as a DatabaseItem. Dates and times stay raw, unparsed strings.
 */
package com.lordeza.pioneer.room

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.model.TrainingPlan

data class UserTrainingPlanInfo(
    @SerializedName("id")
    val id: Long,
    @SerializedName("event_id")
    val eventID: Long,
    @SerializedName("paused")
    val paused: Boolean,
    @SerializedName("deleted")
    val deleted: Boolean,
    @SerializedName("race_type")
    val raceType: String,
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("updated_time")
    val updatedTime: String,
    @SerializedName("plan")
    val plan: TrainingPlan
): DatabaseItem

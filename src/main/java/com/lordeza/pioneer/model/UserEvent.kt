/*
 * Holds one scheduled event read from JSON by Gson and derives, from its goal fields, the
 * power-calculation target the event asks for.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

/**
 * A user's scheduled event as deserialized from JSON.
 */
data class UserEvent(
    @SerializedName("id")
    val id: Long,
    @SerializedName("event_id")
    val eventID: Long,
    @SerializedName("plan_id")
    val planID: Long?,
    @SerializedName("goal_time")
    val goalTime: Int? = 0,
    @SerializedName("goal_power")
    val goalPower: Double? = 0.0,
    @SerializedName("priority")
    val priority: EventPriority? = EventPriority.DEFAULT,
    @SerializedName("image_link")
    val imageLink: String?,
    @SerializedName("deleted")
    val deleted: Boolean,
    @SerializedName("event_date")
    val eventDate: String,
    @SerializedName("created_time")
    val createdDate: String?,
    @SerializedName("updated_time")
    val updatedDate: String?,
    var estimatedDurationInSeconds: Double? = 0.0
) {
    /**
     * Recomputed on every read from the current goal fields; power wins over time, so goalPower
     * 250.0 with goalTime 3600 gives a Power target of 250.0.
     */
    val target: PowerCalculationTarget
        get() = when {
            goalPower != null && goalPower > 0 -> PowerCalculationTarget(
                goalPower,
                PowerCalculationTarget.Type.Power
            )
            // Reached only when power is null or not above zero; a goalTime of 3600 becomes a Time
            // target of 3600.0.
            goalTime != null && goalTime > 0 -> PowerCalculationTarget(
                goalTime.toDouble(),
                PowerCalculationTarget.Type.Time
            )
            // No goal set: fall back to a suggested power with the default value
            else -> PowerCalculationTarget(type = PowerCalculationTarget.Type.SuggestedPower)
        }
}

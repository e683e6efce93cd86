package com.lordeza.pioneer.network.model.workout_library

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.membership.SubscriptionAccessLevel

/**
 * Represents a collection of workouts provided by the library endpoint
 */
data class NetworkWorkoutCollection(
    val id: String,
    val title: String,
    val description: String?,
    @SerializedName("image_url") val imageUrl: String?,
    @SerializedName("workouts") var workoutIds: List<String>? = null,
    val order: Int,
    @SerializedName("access_level") val accessLevel: SubscriptionAccessLevel? = SubscriptionAccessLevel.FULL,

    @SerializedName("how_to_text") val tooltipText: String? = null,
    @SerializedName("how_to_url") val tooltipLink: String? = null,
)

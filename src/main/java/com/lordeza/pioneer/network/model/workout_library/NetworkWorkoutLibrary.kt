package com.lordeza.pioneer.network.model.workout_library

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.membership.SubscriptionAccessLevel

/**
 * Represents the container for a workout library as provided by the library endpoint.
 */
data class NetworkWorkoutLibrary(
    val id: String,
    val title: String,
    val content: List<String>,
    @SerializedName("access_level") val accessLevel: SubscriptionAccessLevel? = SubscriptionAccessLevel.FULL,
   )

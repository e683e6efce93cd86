/*
 * Gson-mapped answer on whether a workout recommendation qualifies; absent keys stay null.
 */
package com.lordeza.pioneer.network.model.workout

import com.google.gson.annotations.SerializedName

data class NetworkWorkoutRecommendationQualification(
    var reason: String? = null,
    @SerializedName("qualified") var isQualified: Boolean? = null
)

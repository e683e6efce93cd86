package com.lordeza.pioneer.network.model.workout

import com.google.gson.annotations.SerializedName

/**
 * The object is how the backend responds with the contents of a "recommended" workout:
 *      {
 *          "id": "string",
 *          "workouts": [{workout1}, {workout2}, {workout3}],
 *          "selected_id": 13456,
 *          "non_workouts": [],
 *          "reason": "string",
 *          "type": "string"
 *      }
 */
data class NetworkRecommendedWorkouts(
    var id: String = "",
    var workouts: List<NetworkRecommendedEstimatedWorkout>?,
    @SerializedName("selected_id") var selectedWorkoutId: Long = -1,
    @SerializedName("non_workouts") var nonWorkoutsRecommendation: List<NonWorkoutRecommendation>? = null,
    @SerializedName("reason") var recommendReason: String? = null,
    @SerializedName("type") var recommendationType: RecommendationType? = null
) {

    companion object {
        const val NO_RECOMMENDED_REASON = "None"
    }
}

/**
 * A null receiver returns false. Otherwise this is true when either list has at least one entry,
 * so non-workout suggestions alone count. The selected id and reason are not checked.
 */
fun NetworkRecommendedWorkouts?.hasRecommendations() : Boolean {
    if (this == null) return false

    val hasWorkouts = !workouts.isNullOrEmpty()
    val hasNonWorkouts = !nonWorkoutsRecommendation.isNullOrEmpty()

    return hasWorkouts || hasNonWorkouts
}

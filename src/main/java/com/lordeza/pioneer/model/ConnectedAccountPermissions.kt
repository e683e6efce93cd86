/*
 * Gson model of per-category permission flags; the fields are var, so callers can change them in
 * place.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class ConnectedAccountPermissions(
    @SerializedName("plan") var plan: Boolean,
    @SerializedName("event") var event: Boolean,
    @SerializedName("workout") var workout: Boolean,
    @SerializedName("activity") var activity: Boolean,
    @SerializedName("user_info") var userInfo: Boolean,
    @SerializedName("workout_export") var workoutExport: Boolean
)

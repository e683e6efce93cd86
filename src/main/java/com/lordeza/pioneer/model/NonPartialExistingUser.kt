/*
 * Holds an existing user's profile for Gson, which maps each snake_case JSON key named in a
 * SerializedName onto the matching property.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

/**
 * Unlike PartialExistingUser, it carries email and locale but no weight or height. The JSON keys
 * units and unit_env fill the distance and temperature unit fields.
 */
data class NonPartialExistingUser(
        @SerializedName("user_name") val username: String,
        @SerializedName("first_name") val firstName: String,
        @SerializedName("last_name") val lastName: String,
        @SerializedName("email") val email: String,
        @SerializedName("units") val distanceUnits: String,
        @SerializedName("unit_env") val temperatureUnits: String,
        @SerializedName("gender") val gender: String,
        @SerializedName("birth") val birth: BirthDate,
        @SerializedName("time_zone") val timeZone: String,
        @SerializedName("locale") val locale: String,
        @SerializedName("race") val race: String
) : ExistingUser()

/*
 * Holds an existing user's profile with body measurements, which Gson maps from the snake_case
 * JSON keys named in each SerializedName.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

/**
 * Adds weight and height as whole numbers, and drops the email and locale that
 * NonPartialExistingUser carries.
 */
data class PartialExistingUser(
        @SerializedName("user_name") val username: String,
        @SerializedName("first_name") val firstName: String,
        @SerializedName("last_name") val lastName: String,
        @SerializedName("weight") val weight: Int,
        @SerializedName("height") val height: Int,
        @SerializedName("units") val distanceUnits: String,
        @SerializedName("unit_env") val temperatureUnits: String,
        @SerializedName("gender") val gender: String,
        @SerializedName("birth") val birth: BirthDate,
        @SerializedName("time_zone") val timeZone: String,
        @SerializedName("race") val race: String
) : ExistingUser()

/*
 * Holds a signup payload whose property names differ from the JSON keys Gson uses, for example
 * distanceUnits as units and temperatureUnits as unit_env.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

/**
 * Provider fields default to empty strings, profile URLs to null and hasSocial to false, so
 * callers can leave them out; birth is written as a nested BirthDate object.
 */
data class NewUser(
    @SerializedName("user_name")
    val username: String,
    @SerializedName("first_name")
    val firstName: String,
    @SerializedName("last_name")
    val lastName: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("weight")
    val weight: Int,
    @SerializedName("height")
    val height: Int,
    @SerializedName("units")
    val distanceUnits: String,
    @SerializedName("unit_env")
    val temperatureUnits: String,
    @SerializedName("gender")
    val gender: String,
    @SerializedName("birth")
    val birth: BirthDate,
    @SerializedName("time_zone")
    val timeZone: String,
    @SerializedName("race")
    val race: String,
    @SerializedName("provider")
    val provider: String = "",
    @SerializedName("provider_user_id")
    val providerId: String = "",
    @SerializedName("profile")
    val profileUrl: String? = null,
    @SerializedName("profile_medium")
    val profileUrlMedium: String? = null,
    @SerializedName("has_social")
    val hasSocial: Boolean = false,
) : NewOrExistingUser()

/*
 * Gson model of a single course with its id, name, distance, surface type, elevation and official
 * flag.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class Course(
    @SerializedName(value = "id") val id: Long,
    @SerializedName(value = "name") val name: String,
    @SerializedName(value = "distance") val distance: Double,
    @SerializedName(value = "surface") val surface: String,
    @SerializedName(value = "elevation") val elevation: Double,
    @SerializedName(value = "official") val official: Boolean
)

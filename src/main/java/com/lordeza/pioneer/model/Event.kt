/*
 * Gson model of an event read from snake_case JSON keys. Distance comes from distance_in_meter,
 * and date stays an unparsed string. Course id, elevation, temperature, humidity and surface may
 * be null.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName

data class Event(
    @SerializedName("id") val id: Long,
    @SerializedName("course_id") val courseID: Long?,
    @SerializedName("name") val name: String,
    @SerializedName("official") val official: Boolean,
    @SerializedName("elevation") val elevation: Double?,
    @SerializedName("temperature") val temperature: Double?,
    @SerializedName("humidity") val humidity: Double?,
    @SerializedName("surface") val surface: String?,
    @SerializedName("distance_in_meter") val distance: Double,
    @SerializedName("date") val date: String
)

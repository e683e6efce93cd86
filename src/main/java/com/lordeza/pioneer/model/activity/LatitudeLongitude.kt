/*
 * Holds a coordinate pair read from the JSON keys Lat and Lng, and converts it to a Maps LatLng.
 */
package com.lordeza.pioneer.model.activity

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.extensions.isZero

data class LatitudeLongitude(
    @SerializedName("Lat") val latitude: Double,
    @SerializedName("Lng") val longitude: Double
) {
    /**
     * The point counts as empty only when both coordinates satisfy isZero.
     */
    fun isEmpty() = latitude.isZero() && longitude.isZero()

    fun toLatLng() = LatLng(latitude, longitude)
}

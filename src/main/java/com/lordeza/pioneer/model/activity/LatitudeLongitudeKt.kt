/*
 * Converts a coordinate list to LatLng values in the same order.
 */
@file:JvmName("LatitudeLongitudeKt")

package com.lordeza.pioneer.model.activity

import com.google.android.gms.maps.model.LatLng

fun List<LatitudeLongitude>.toLatLng(): List<LatLng> = this.map { it.toLatLng() }

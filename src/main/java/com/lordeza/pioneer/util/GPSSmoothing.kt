/*
 * Keeps the latest GPS fix and sums the straight-line meters between consecutive fixes. The
 * constructor seeds the state from the first fix, so every processLocation call adds the leg from
 * the previous fix and then replaces it; after stopUpdates, new fixes change neither position nor
 * distance.
 */
package com.lordeza.pioneer.util

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.lordeza.pioneer.logger.DebugLogger

class GPSSmoothing(loc: Location) {
    var lat = 0.0
        private set
    var lng = 0.0
        private set

    private var mUpdate = true

    var lastLocation: Location? = null
        private set

    init {
        mUpdate = true
        setState(loc)
    }

    fun getAltitude(): Double {
        return if (lastLocation != null)
            lastLocation!!.altitude
        else {
            0.0
        }
    }

    fun getSpeed(): Float {
        return if (lastLocation != null)
            lastLocation!!.speed
        else
            0f
    }

    fun hasAltitude(): Boolean {
        return lastLocation?.hasAltitude() ?: false
    }


    /** Distance in meters  */
    var distance: Float = 0f
        private set

    private fun setState(loc: Location) {
        lat = loc.latitude
        lng = loc.longitude
        lastLocation = loc
    }

    fun stopUpdates() {
        mUpdate = false
    }

    fun processLocation(loc: Location) {
        // stopUpdates is one-way, because no method sets mUpdate back to true.
        if (!mUpdate) return

        if (lastLocation != null) {
            distance += lastLocation!!.distanceTo(loc)
        }
        DebugLogger.LOGD("Distance: $distance")
        setState(loc)
    }

    fun getLatLng(): LatLng {
        return LatLng(lat, lng)
    }
}

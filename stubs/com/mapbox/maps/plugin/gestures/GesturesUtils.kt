// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps, not served here): the gestures plugin's
// map click listener. Written from the app's calls; the MapView passes its taps on to it.
package com.mapbox.maps.plugin.gestures

import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap

fun interface OnMapClickListener {
    /** point is null: without a map a tap has no geographic position. */
    fun onMapClick(point: Point?): Boolean
}

fun MapboxMap.addOnMapClickListener(listener: OnMapClickListener) {
    mapClickListeners.add(listener)
}

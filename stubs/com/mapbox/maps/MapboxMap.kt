// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps, not served here): MapboxMap and Style.
// Written from the app's calls. No style ever loads, since there is no map.
package com.mapbox.maps

import com.mapbox.maps.plugin.gestures.OnMapClickListener

class MapboxMap internal constructor() {

    internal val mapClickListeners = mutableListOf<OnMapClickListener>()

    fun getStyle(): Style? = null
}

class Style private constructor()

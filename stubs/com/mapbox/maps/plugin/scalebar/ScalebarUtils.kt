// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps, not served here): the scale bar plugin.
// Written from the app's calls; there is no map, so no scale bar is drawn.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView

class ScalebarPlugin internal constructor() {
    var enabled: Boolean = true
}

val MapView.scalebar: ScalebarPlugin
    get() = scalebarPlugin

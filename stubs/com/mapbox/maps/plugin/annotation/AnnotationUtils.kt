// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps, not served here): the annotation plugin
// of a MapView. Written from the app's calls.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView

class AnnotationPlugin internal constructor()

val MapView.annotations: AnnotationPlugin
    get() = annotationPlugin

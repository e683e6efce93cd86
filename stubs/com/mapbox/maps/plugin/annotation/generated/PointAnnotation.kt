// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps, not served here): point annotations
// (a marker icon at a position). Written from the app's calls. The manager keeps its annotations;
// there is no map to draw them on.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

class PointAnnotation internal constructor(val point: Point?, val iconImage: Bitmap?)

class PointAnnotationOptions {
    private var point: Point? = null
    private var iconImage: Bitmap? = null

    fun withPoint(point: Point): PointAnnotationOptions = apply { this.point = point }

    fun withIconImage(iconImage: Bitmap): PointAnnotationOptions = apply { this.iconImage = iconImage }

    internal fun build() = PointAnnotation(point, iconImage)
}

class PointAnnotationManager internal constructor() {
    val annotations = mutableListOf<PointAnnotation>()

    fun create(option: PointAnnotationOptions): PointAnnotation = option.build().also { annotations.add(it) }

    fun delete(annotation: PointAnnotation) {
        annotations.remove(annotation)
    }
}

fun AnnotationPlugin.createPointAnnotationManager(): PointAnnotationManager = PointAnnotationManager()

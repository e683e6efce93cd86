// Stand-in for the Mapbox Maps SDK v10 (com.mapbox.maps, not served here): MapView. Written from
// the app's calls. It shows no map. It is a served v9 MapView (com.mapbox.mapboxsdk) whose map is
// never set up, so that it can also be handed to MapBoxUtil.setupPostRunMap, which takes v9's view.
package com.mapbox.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.util.AttributeSet
import com.mapbox.mapboxsdk.maps.MapboxMapOptions
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.maps.plugin.annotation.AnnotationPlugin
import com.mapbox.maps.plugin.scalebar.ScalebarPlugin

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    com.mapbox.mapboxsdk.maps.MapView(context, attrs) {

    private val mapboxMap = MapboxMap()
    internal val scalebarPlugin = ScalebarPlugin()
    internal val annotationPlugin = AnnotationPlugin()

    init {
        // A tap on the view is a tap on the map; there is no map, so it has no geographic point.
        setOnClickListener { mapboxMap.mapClickListeners.toList().forEach { it.onMapClick(null) } }
    }

    /** v9 would create its native drawing surface here; there is none. */
    override fun initialize(context: Context, options: MapboxMapOptions) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
    }

    /** There is never a v9 map to hand over. */
    override fun getMapAsync(callback: OnMapReadyCallback) {
    }

    fun getMapboxMap(): MapboxMap = mapboxMap

    /** The view as it is drawn now. */
    fun snapshot(listener: OnSnapshotReady) {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        listener.onSnapshotReady(bitmap)
    }

    fun interface OnSnapshotReady {
        fun onSnapshotReady(bitmap: Bitmap)
    }
}

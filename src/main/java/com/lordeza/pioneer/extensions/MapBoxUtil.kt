/*
 * Draws a finished run on a Mapbox map: the route as coloured lines split at index boundaries,
 * start and end icons, and a camera fitted to the route. setupPostRunMap initialises Mapbox and
 * the view and, once the style loads, calls drawRangedFromListGetRangedItems, which draws each
 * segment through createLineWithLatLngs and returns the points used to frame the camera. The
 * Google Maps overload converts points and boundaries, then delegates. The caller receives the
 * SymbolManager through a callback only after icons and camera are set.
 */
package com.lordeza.pioneer.extensions

import android.os.Bundle
import androidx.core.content.ContextCompat
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.plugins.annotation.LineManager
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.utils.ColorUtils
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.DrawUtil

class MapBoxUtil {

    companion object {
        fun setupPostRunMap(
            mapView: MapView,
            savedInstanceState: Bundle? = null,
            allRunLocationList: List<LatLng>,
            colorInts: List<Int>,
            indexRangesToColor: List<Int> = ArrayList(),
            interactionEnabled: Boolean = false,
            extraPaddingBottom:
            Int? = null,
            extraPaddingTop: Int? = null,
            style: MapBoxStyle = MapBoxStyle.MAP,
            onSymbolManagerCreated: ((symbolManager: SymbolManager) -> Unit)? = null
        ) {
            // Mapbox has to be initialised with the access token before the map view is created
            // and used.
            Mapbox.getInstance(
                App.instance,
                App.instance.getString(R.string.mapbox_access_token)
            )
            mapView.onCreate(savedInstanceState)
            mapView.getMapAsync { mapboxMap ->
                mapboxMap.setStyle(Style.Builder().fromUri(style.styleUri)) { style ->
                    if (allRunLocationList.isNullOrEmpty()) {
                        // An empty route leaves the styled map bare: no lines, no icons, no camera
                        // move, and onSymbolManagerCreated is never called.
                        return@setStyle
                    }
                    // Returns the points of segments drawn in a colour other than the first; when
                    // there are any, the camera frames those instead of the whole route.
                    val rangedRunLatLngList = drawRangedFromListGetRangedItems(
                        mapboxMap,
                        style,
                        allRunLocationList,
                        colorInts,
                        indexRangesToColor,
                        mapView
                    )

                    // Registered but not placed here, so symbols created later through the manager
                    // handed to the callback can use it.
                    style.addImage(
                        "map_selection",
                        ContextCompat.getDrawable(App.instance, R.drawable.ic_map_selection)!!
                    )
                    val symbolManager = SymbolManager(mapView, mapboxMap, style)
                    // Overlapping icons stay visible instead of being hidden by collision, which
                    // matters when start and end lie close together.
                    symbolManager.iconAllowOverlap = true

                    style.addImage(
                        "map_start",
                        ContextCompat.getDrawable(App.instance, R.drawable.ic_map_start)!!
                    )
                    // Start and end icons get sort keys 1 and 2, so where they overlap the end
                    // icon is placed after the start icon.
                    symbolManager.create(
                        SymbolOptions()
                            .withLatLng(
                                allRunLocationList.first()
                            )
                            .withIconImage("map_start")
                            .withSymbolSortKey(1f)
                    )

                    style.addImage(
                        "map_end",
                        ContextCompat.getDrawable(App.instance, R.drawable.ic_map_end)!!
                    )
                    symbolManager.create(
                        SymbolOptions()
                            .withLatLng(
                                allRunLocationList.last()
                            )
                            .withIconImage("map_end")
                            .withSymbolSortKey(2f)
                    )

                    // Example: boundaries [10, 25] with two colours collect the slice 10..25, so
                    // the camera zooms to that stretch rather than the whole run.
                    val calculateForList =
                        if (rangedRunLatLngList.isNullOrEmpty()) allRunLocationList else rangedRunLatLngList
                    val latLngBounds = LatLngBounds.Builder()
                        .includes(calculateForList)
                        .build()
                    // Base padding of 16 scaled units on every side; the extra top and bottom
                    // padding is added in the left, top, right, bottom order newLatLngBounds
                    // takes.
                    val padding = (16 * DrawUtil.scaleFactor).toInt()
                    mapboxMap.moveCamera(
                        CameraUpdateFactory
                            .newLatLngBounds(
                                latLngBounds,
                                padding,
                                padding + (extraPaddingTop ?: 0),
                                padding,
                                padding + (extraPaddingBottom ?: 0)
                            )
                    )
                    mapboxMap.uiSettings.setAllGesturesEnabled(interactionEnabled)
                    mapboxMap.uiSettings.setHorizontalScrollGesturesEnabled(interactionEnabled)
                    // Invoked last, after icons and camera are in place, so the caller adds its
                    // symbols to a finished map.
                    onSymbolManagerCreated?.invoke(symbolManager)
                }
            }
        }

        /**
         * Form the post-run screens call: their routes are Google Maps LatLngs with null gaps. The
         * gaps are dropped and the points converted to Mapbox LatLngs; each range end, an index into
         * the list with gaps, is moved to the same point of the list without them.
         */
        @JvmName("setupPostRunMapFromGmsLatLngs")
        fun setupPostRunMap(
            mapView: MapView,
            savedInstanceState: Bundle? = null,
            allRunLocationList: List<com.google.android.gms.maps.model.LatLng?>,
            colorInts: List<Int>,
            indexRangesToColor: List<Int> = ArrayList(),
            interactionEnabled: Boolean = false,
            extraPaddingBottom: Int? = null,
            extraPaddingTop: Int? = null,
            style: MapBoxStyle = MapBoxStyle.MAP,
            onSymbolManagerCreated: ((symbolManager: SymbolManager) -> Unit)? = null
        ) = setupPostRunMap(
            mapView,
            savedInstanceState,
            allRunLocationList.mapNotNull { it?.let { point -> LatLng(point.latitude, point.longitude) } },
            colorInts,
            indexRangesToColor.map { end -> allRunLocationList.take(end).count { it != null } },
            interactionEnabled,
            extraPaddingBottom,
            extraPaddingTop,
            style,
            onSymbolManagerCreated
        )

        // Draws one line per index range, cycling through the colours; points of ranges
        // not drawn in the first colour are returned.
        fun drawRangedFromListGetRangedItems(
            mapboxMap: MapboxMap, it: Style, allRunLocationList: List<LatLng>,
            colorsInt: List<Int>, indexRangesToColor: List<Int>, mapView: MapView
        ): List<LatLng> {
            val rangedRunLatLngList = mutableListOf<LatLng>()
            // Without boundaries the whole route is one line in the first colour, and the empty
            // result makes the camera frame the whole route; colorsInt needs at least one colour
            // here and for the modulo below.
            if (indexRangesToColor.isNullOrEmpty()) {
                createLineWithLatLngs(
                    mapboxMap,
                    it,
                    allRunLocationList,
                    mapView,
                    colorsInt[0]
                )
                return rangedRunLatLngList
            }
            // Each entry is the end index of a segment whose start is the previous entry, or 0 for
            // the first segment, so entries are expected in ascending order.
            indexRangesToColor.forEachIndexed { index, to ->
                val count: Int
                val from = if (index == 0) {
                    count = to
                    0
                } else {
                    val pre = indexRangesToColor[index - 1]
                    count = to
                    pre
                }
                // IntRange includes both ends, so neighbouring segments share their boundary point
                // and the lines join without a gap.
                val inRangeLatLng = allRunLocationList.safeSlice(IntRange(from, count))
                // Colours cycle by segment index: with two colours, segments 0, 1, 2 get colours
                // 0, 1, 0, and only segment 1's points are collected.
                val colorIndex = index % colorsInt.size
                if (colorIndex != 0) {
                    rangedRunLatLngList.addAll(inRangeLatLng)
                }
                createLineWithLatLngs(
                    mapboxMap,
                    it,
                    inRangeLatLng,
                    mapView,
                    colorsInt[colorIndex]
                )
            }
            // The tail runs from the last boundary to the end of the route; its colour continues
            // the cycle, n boundaries giving colour n % size, but its points are not collected.
            val inRangeLatLng =
                allRunLocationList.safeSlice(IntRange(indexRangesToColor.last(), allRunLocationList.size))
            createLineWithLatLngs(
                mapboxMap,
                it,
                inRangeLatLng,
                mapView,
                colorsInt[indexRangesToColor.size % colorsInt.size]
            )
            return rangedRunLatLngList
        }

        fun createLineWithLatLngs(
            mapboxMap: MapboxMap,
            it: Style,
            inRangeLatLng: List<LatLng>,
            mapboxView: MapView,
            colorInt: Int? = null
        ) {
            // A segment with no points draws nothing.
            if (inRangeLatLng.isNullOrEmpty()) return
            // Each call creates its own LineManager, one per segment; a null colour falls back to
            // the orange colour resource.
            LineManager(mapboxView, mapboxMap, it)
                .create(
                    LineOptions()
                        .withLatLngs(inRangeLatLng)
                        .withLineColor(
                            ColorUtils.colorToRgbaString(
                                colorInt ?: ContextCompat.getColor(
                                    App.instance,
                                    R.color.colorLordezaOrange
                                )
                            )
                        )
                        .withLineWidth(2f)
                        .withLineJoin(Property.LINE_JOIN_ROUND)
                )
        }
    }
}

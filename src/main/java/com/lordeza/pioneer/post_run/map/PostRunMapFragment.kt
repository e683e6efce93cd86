/*
 * Shows a run's route on a map above a chart of power and elevation, and moving the chart
 * selection drops a marker on the map at the matching location. onViewCreated copies the split
 * option, range bounds and color-index arrays from the arguments into PostRunMapFragmentViewModel
 * and creates the point annotation manager. It then starts building the chart and observes the
 * shared activity view model's location list to redraw the map. Chart data is built in a
 * coroutine, and every view change is made back on the main dispatcher. The chosen range appears
 * on the chart as shaded foreground bars and two blue limit lines, with background bars marking
 * the chart color ranges.
 */
package com.lordeza.pioneer.post_run.map

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.ViewModelProvider
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.model.LatLng
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.lordeza.chart.axis.LordezaChartXAxis
import com.lordeza.chart.line.ILordezaLineDataSet
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.chart.marker.LordezaSimpleSideDurationMarker
import com.lordeza.pioneer.databinding.FragmentPostRunMapBinding
import com.lordeza.pioneer.extensions.MapBoxStyle
import com.lordeza.pioneer.extensions.MapBoxUtil
import com.lordeza.pioneer.extensions.getColor
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.pxToDp
import com.lordeza.pioneer.extensions.selected
import com.lordeza.pioneer.extensions.toInnerChartSetup
import com.lordeza.pioneer.extensions.unSelected
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.post_run.PostRunBaseFragment
import com.lordeza.pioneer.post_run.SplitOptionType
import com.lordeza.pioneer.post_run.runchartpicker.PostRunActivityViewModel
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.ceil
import kotlin.math.floor

/**
 * Acts as the chart's selection listener, so a selected chart x value becomes an index into the
 * run's location list.
 */
class PostRunMapFragment : LordezaFragment(), OnChartValueSelectedListener {

    // region Fields
    lateinit var fragmentPostRunMapBinding: FragmentPostRunMapBinding
    /**
     * Stays null if the binding has no map view; the manager calls in onValueSelected then do
     * nothing.
     */
    var pointAnnotationManager: PointAnnotationManager? = null
    /**
     * Holds the latest selection marker so it can be deleted before the next one is created.
     */
    var pointAnnotation: PointAnnotation? = null

    lateinit var viewModel: PostRunMapFragmentViewModel
    lateinit var sharedViewModel: PostRunActivityViewModel

    // endregion

    // region Companion Object
    companion object {
        /**
         * Argument keys for int arrays of index boundaries: one for the chart background bars and
         * one for the map route colors.
         */
        const val CHART_RANGES_TO_COLOR = "CHART_RANGES_TO_COLOR"
        const val MAP_RANGES_TO_COLOR = "MAP_RANGES_TO_COLOR"
    }

    // endregion

    // region Lifecycle Methods
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Passes true so the binding is attached straight into the container given by the base
        // fragment.
        fragmentPostRunMapBinding = FragmentPostRunMapBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharedViewModel = ViewModelProvider(requireActivity()).get(PostRunActivityViewModel::class.java)
        viewModel = ViewModelProvider(this).get(PostRunMapFragmentViewModel::class.java)

        // A missing argument, or no arguments at all, leaves both range bounds at NO_VALUE, which
        // the rest of the code treats as "no range".
        viewModel.selectedSplitOptionType = arguments?.getSerializableWithSupport("SPLIT_OPTION_TYPE", SplitOptionType::class.java)
        viewModel.rangeStart = arguments?.getFloat("RANGE_START", PostRunBaseFragment.NO_VALUE) ?: PostRunBaseFragment.NO_VALUE
        viewModel.rangeEnd = arguments?.getFloat("RANGE_END", PostRunBaseFragment.NO_VALUE) ?: PostRunBaseFragment.NO_VALUE

        viewModel.rangesToColor = arguments?.getIntArray(MAP_RANGES_TO_COLOR)
        viewModel.chartRangesToColor = arguments?.getIntArray(CHART_RANGES_TO_COLOR)

        val annotationPlugin = fragmentPostRunMapBinding.mapView?.annotations
        pointAnnotationManager = annotationPlugin?.createPointAnnotationManager()

        // Starts asynchronously, so the chart may fill in after the map listeners below are set
        // up.
        setupChart()

        fragmentPostRunMapBinding.mapBackButton.setOnClickListener {
            activity?.onBackPressed()
        }

        // The map tab starts selected to match the default MAP style that setupMapBox uses.
        fragmentPostRunMapBinding.mapTab.selected()
        fragmentPostRunMapBinding.mapTab.setOnClickListener {
            // Uses an empty list when the shared view model has not yet emitted locations.
            setupMapBox(allRunLocationList = sharedViewModel.mapLatLongs.value.orEmpty())
            fragmentPostRunMapBinding.mapTab.selected()
            fragmentPostRunMapBinding.satelliteTab.unSelected()
        }

        fragmentPostRunMapBinding.satelliteTab.setOnClickListener {
            fragmentPostRunMapBinding.satelliteTab.selected()
            fragmentPostRunMapBinding.mapTab.unSelected()
            setupMapBox(MapBoxStyle.SATELLITE, sharedViewModel.mapLatLongs.value.orEmpty())
        }

        // Each new location list redraws the map using setupMapBox's default MAP style.
        sharedViewModel.mapLatLongs.observe(viewLifecycleOwner) { run ->
            setupMapBox(allRunLocationList = run)
        }
    }

    // endregion

    // region Setup Methods
    private fun setupMapBox(style: MapBoxStyle = MapBoxStyle.MAP, allRunLocationList: List<LatLng?>) {
        // Requests one color per entry in rangesToColor; with no argument, both the color count
        // and the index list are empty.
        MapBoxUtil.setupPostRunMap(
            mapView = fragmentPostRunMapBinding.mapView,
            allRunLocationList = allRunLocationList,
            colorInts = sharedViewModel.getRangedMapColors(viewModel.rangesToColor?.toList().orEmpty().size),
            indexRangesToColor = viewModel.rangesToColor?.toList().orEmpty(),
            interactionEnabled = true,
            extraPaddingBottom = App.instance.resources.getDimensionPixelSize(R.dimen.extra_padding_bottom_post_run_mapbox),
            extraPaddingTop = App.instance.resources.getDimensionPixelSize(R.dimen.extra_padding_top_post_run_mapbox),
            style = style
        )
    }

    private fun setupChart() {
        // Data sets are built in the coroutine because setupData suspends while fetching graph
        // data through the shared view model.
        launch {
            val lordezaLineDataSets = ArrayList<ILordezaLineDataSet>()

            // Power uses the left axis and is the only set with highlighting, so chart selections
            // come from power entries.
            setupData(activityMetric = ActivityMetric.POWER, rangeStart = viewModel.rangeStart, rangeEnd = viewModel.rangeEnd)
                ?.also { powerLineDataSet ->
                    powerLineDataSet.axisDependency = YAxis.AxisDependency.LEFT
                    powerLineDataSet.isHighlightEnabled = true
                    powerLineDataSet.highLightColor = Color.WHITE
                    powerLineDataSet.highlightLineWidth = 1f.pxToDp()
                    powerLineDataSet.setDrawHorizontalHighlightIndicator(false)
                    powerLineDataSet.dashPathEffectHighlight = DrawUtil.dashPathEffect
                    lordezaLineDataSets.add(powerLineDataSet)
                }

            // Added after power so that, when present, elevation is the last set and supplies the
            // right-axis bounds below.
            setupData(activityMetric = ActivityMetric.ELEVATION, rangeStart = viewModel.rangeStart, rangeEnd = viewModel.rangeEnd)
                ?.also { elevationLineDataSet ->
                    elevationLineDataSet.axisDependency = YAxis.AxisDependency.RIGHT
                    elevationLineDataSet.isHighlightEnabled = false
                    lordezaLineDataSets.add(elevationLineDataSet)
                }

            // View and chart properties are changed only on the main dispatcher.
            withContext(Dispatchers.Main) {
                val marker = LordezaSimpleSideDurationMarker(nonNullContext).apply {
                    chartView = fragmentPostRunMapBinding.graphView
                }

                // Background bars, foreground bars and limit lines are configured on the x axis
                // before the data is assigned.
                drawBackgroundBars()
                updateRangeLinesWithShadows()

                // Pins the right axis to the last set's min and max: elevation if it loaded,
                // otherwise power, and nothing at all if no set loaded.
                lordezaLineDataSets.lastOrNull()?.also { rightAxisDataSet ->
                    fragmentPostRunMapBinding.graphView.apply {
                        axisRight.axisMaximum = rightAxisDataSet.yMax
                        axisRight.axisMinimum = rightAxisDataSet.yMin
                    }
                }

                fragmentPostRunMapBinding.graphView.run {
                    this.marker = marker
                    setOnChartValueSelectedListener(this@PostRunMapFragment)
                    toInnerChartSetup()
                    // Setting the data alone does not redraw, so notifyDataSetChanged and
                    // invalidate follow.
                    this.data = LordezaLineData(lordezaLineDataSets)
                    notifyDataSetChanged()
                    invalidate()

                }
            }
        }
    }

    /**
     * Returns a copy of the metric's data set trimmed to the selected range, padded on both sides
     * by RANGE_OUT_PERCENTAGE of the range width. With start 100, end 300 and a percentage of 0.1,
     * the padding is 20 and the copy covers indices 80 to 320. A missing start becomes 0, and a
     * missing end becomes the value count. Returns null when the metric has no data set.
     */
    private suspend fun setupData(activityMetric: ActivityMetric, rangeStart: Float?, rangeEnd: Float?): LordezaLineDataSet? {
        val graphDataSet: LordezaLineDataSet? = sharedViewModel.getGraphDataSaveActivityIfNeeded(nonNullContext)[activityMetric]
        val realRangeStart = if (rangeStart == null || rangeStart == PostRunBaseFragment.NO_VALUE) 0f else rangeStart
        val realRangeEnd = when {
            rangeEnd == null || rangeEnd == PostRunBaseFragment.NO_VALUE -> graphDataSet?.values?.size?.toFloat() ?: 100f
            else -> rangeEnd
        }
        // floor and ceil below widen fractional bounds outward, so the padded window is never
        // narrower than the computed one.
        val multiplier = (realRangeEnd - realRangeStart) * PostRunBaseFragment.RANGE_OUT_PERCENTAGE

        return graphDataSet?.copyWithoutNulls(
            floor(realRangeStart.minus(multiplier)).toInt(),
            ceil(realRangeEnd.plus(multiplier)).toInt()
        )?.apply {
            notifyDataSetChanged()
        }
    }

    // endregion

    // region Listener
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        // The entry's x value is truncated to an Int and used as a location index, so chart x
        // values must line up with location indices; x 42.7 picks location 42.
        val runLocationsList = sharedViewModel.mapLatLongs.value

        // Markers are only placed once the map style has loaded and an entry exists.
        if (fragmentPostRunMapBinding.mapView.getMapboxMap().getStyle() != null && e != null) {
            runLocationsList?.also {
                it.getSafe(e.x.toInt())?.also { runLocation ->
                    pointAnnotation?.also { pointAnnotationManager?.delete(it) }
                    val pointAnnotationOptions =
                        PointAnnotationOptions()
                            .withPoint(Point.fromLngLat(runLocation.longitude, runLocation.latitude))
                            .withIconImage(ContextCompat.getDrawable(App.instance, R.drawable.ic_map_selection)!!.toBitmap())
                    pointAnnotation = pointAnnotationManager?.create(pointAnnotationOptions)
                }
            }
        }
    }

    override fun onNothingSelected() {
        // With a null entry the check in onValueSelected fails, so clearing the selection leaves
        // the last marker on the map.
        onValueSelected(null, null)
    }

    // endregion

    // region Draw
    protected fun drawBackgroundBars() {
        // The two colors alternate across the background bar segments.
        val transparentWhite = ColorUtil.getColor(android.R.color.transparent)
        val translucentGray = ColorUtil.getColor(R.color.colorGrayTranslucent)

        val backgroundHorizontalSplitColors = intArrayOf(transparentWhite, translucentGray)

        (fragmentPostRunMapBinding.graphView.xAxis as? LordezaChartXAxis)?.also { lordezaChartXAxis ->
            val rangesColors = viewModel.chartRangesToColor?.map { it.toFloat() }.orEmpty().toMutableList()
            if (viewModel.rangeStart != PostRunBaseFragment.NO_VALUE) {
                rangesColors.add(0, (viewModel.rangeStart ?: 0f))
            }

            if (viewModel.rangeEnd != PostRunBaseFragment.NO_VALUE) {
                viewModel.rangeEnd?.let { rangesColors.add(it) }
            }
            lordezaChartXAxis.fullHeightBackgroundBarsBehindData = rangesColors.toFloatArray()
            lordezaChartXAxis.fullHeightBackgroundBarsBehindDataColors = backgroundHorizontalSplitColors
        }
    }

    fun updateRangeLinesWithShadows() {
        (fragmentPostRunMapBinding.graphView.xAxis as? LordezaChartXAxis)?.also { lordezaChartXAxis ->
            lordezaChartXAxis.removeAllLimitLines()

            val highlightEnd = viewModel.rangeEnd
            val highlightStart = viewModel.rangeStart

            // Both bounds must be present; a half-open range falls through to clearing the
            // foreground bars.
            if (highlightStart != PostRunBaseFragment.NO_VALUE && highlightStart != null && highlightEnd != PostRunBaseFragment.NO_VALUE && highlightEnd != null) {
                lordezaChartXAxis.fullHeightForegroundBarsColors = intArrayOf(
                    getColor(R.color.colorBackgroundTranslucent70),
                    Color.TRANSPARENT
                )
                // For start 100 and end 300 the bounds are 0, 100, 300, 321; multiplying by 1.07
                // carries the last bar 7% of the end value past the range end.
                lordezaChartXAxis.fullHeightForegroundBars = floatArrayOf(
                    0f,
                    highlightStart,
                    highlightEnd, highlightEnd * 1.07f
                )
                val blueColor = getColor(R.color.colorBlue)
                lordezaChartXAxis.addLimitLine(createLimitLine(highlightStart, blueColor))
                lordezaChartXAxis.addLimitLine(createLimitLine(highlightEnd, blueColor))
                // Keeps the two range lines drawn whatever the other limit-line drawing settings
                // say.
                lordezaChartXAxis.alwaysDrawLimitLines = true
            } else {
                // Limit lines were already removed above, so nothing of a previous range stays on
                // the chart.
                lordezaChartXAxis.fullHeightForegroundBars = floatArrayOf()
            }
        }
    }

    /**
     * Builds a vertical line at the given x value, 2 wide, with no label set.
     */
    private fun createLimitLine(chartDurationRangeStart: Float, color: Int): LimitLine {
        return LimitLine(chartDurationRangeStart).apply {
            lineWidth = 2f
            lineColor = color
        }
    }
    // endregion
}

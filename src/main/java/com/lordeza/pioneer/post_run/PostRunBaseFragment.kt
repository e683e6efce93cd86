/*
 * Drives the post-run analysis screen for one recorded run: it loads the activity detail through
 * the shared activity view model, then fills the metrics chart, the top metric tiles, the summary
 * tiles, the average-metric list, the splits or workout-analysis rows, the route map and the
 * notes. Chart choices and the split type live in a per-fragment view model, and writes to metric
 * selections and the critical-power flag are mirrored into the shared view model. Heavy work runs
 * in `launch` blocks, and list and view updates are switched to `Dispatchers.Main`. The top-level
 * extensions at the end turn activity segments and analysis blocks into split items and segment
 * rows.
 */
package com.lordeza.pioneer.post_run

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.google.android.gms.maps.model.LatLng
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.formatters.DistanceMetric
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.PowerPercentMetric
import com.lordeza.pioneer.post_run.splits.ItemSplit
import com.lordeza.pioneer.training_plans.SegmentRowType
import com.lordeza.pioneer.util.ColorUtil
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.lordeza.chart.line.LordezaLineData
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.chart.line.LordezaTwoLeftAxisLineChart
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.databinding.FragmentPostRunBinding
import com.lordeza.pioneer.extensions.MapBoxUtil
import com.lordeza.pioneer.extensions.addDividerItemDecorator
import com.lordeza.pioneer.extensions.getBooleanExtra
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.replaceInSameIndexIfPresent
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.items.TwoLineDescriptionItem
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivitySegment
import com.lordeza.pioneer.model.activity.ActivitySegmentStats
import com.lordeza.pioneer.model.activity.ActivitySummaryMetric
import com.lordeza.pioneer.model.colorInt
import com.lordeza.pioneer.post_run.fullscreen.PostRunChartFullScreenFragment
import com.lordeza.pioneer.post_run.inner.SplitItemFragment
import com.lordeza.pioneer.post_run.map.PostRunMapFragment
import com.lordeza.pioneer.post_run.metric_average.EditMetricAverageActivity
import com.lordeza.pioneer.post_run.runchartpicker.PostRunActivityMetricPickerActivity
import com.lordeza.pioneer.post_run.runchartpicker.PostRunActivityViewModel
import com.lordeza.pioneer.post_run.table.SplitsTableFragment
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.reusable.EditTextActivity
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.training_plans.SegmentRow
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import java.text.NumberFormat
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.format.DateTimeFormatter

abstract class PostRunBaseFragment : PostRunChartFragment(), OnChartValueSelectedListener {

    //region View binding
    lateinit var fragmentPostRunBinding: FragmentPostRunBinding
        protected set

    //endregion

    lateinit var viewModel: PostRunFragmentMetricPickerViewModel
    /**
     * Holds the tiles above the chart: value-less placeholders from setupEmptyViews first, then
     * real values once the activity detail loads.
     */
    var metricsAdapter = DefaultAdapter()
    /**
     * Fed by the observer of `sharedViewModel.averageMetricItems` set up in onViewCreated, so
     * updateAverageMetrics only has to post a list.
     */
    val averageMetricAdapter = DefaultAdapter()
    /**
     * Shows either plain split items or workout segment rows, depending on which path
     * updateSplitsInfo takes.
     */
    val workoutAdapter = DefaultAdapter()
    /**
     * Metric whose average and min/max appear on each split item and segment row built by
     * updateSplits and updateManualAnalysisBlocks.
     */
    var mainAveragesMetric: ActivityMetric = ActivityMetric.POWER

    //Optional
    open var showSplitsAvgsLine: Boolean = false
    /**
     * Subclasses switch these flags off to hide a section; each update method checks its flag
     * before doing any work.
     */
    open var supportAverageMetricAdapter: Boolean = true
    open var supportsMap: Boolean = true
    open var supportsNotes: Boolean = true
    open var supportsSummaryAdapter: Boolean = true
    /**
     * When null, split items are built without a click action; when set, the item and its split
     * type are passed on click.
     */
    open val onSplitsAdapterItemClicked: ((Any, SplitOptionType?) -> Unit)? = null
    /**
     * When null, average-metric rows are built without a click action; when set, the row's
     * ActivityMetric is passed on click.
     */
    open val onAverageMetricAdapterItemClick: ((Any) -> Unit)? = null
    //end region


    protected open var logAnalyticMetricDisplayed = true
    /**
     * Starts false here, so average-metric logging in getAverageMetricItemsFor only happens when a
     * subclass sets it to true.
     */
    protected open var logAnalyticAverageMetricDisplayed = false
    /**
     * Cached membership state; updateWorkoutInfoWith reads it to decide which workout id the
     * shared view model loads with.
     */
    private var hasWorkoutAnalysisAccess = false


    /**
     * All three launchers are created in onCreate, because activity-result launchers have to be
     * registered before the fragment is started.
     */
    private lateinit var registerActiveAverageMetricsActivityResult: ActivityResultLauncher<Intent>
    private lateinit var registerForNeedUpdateActivityResult: ActivityResultLauncher<Intent>
    private lateinit var registerOnNotesChanged: ActivityResultLauncher<Intent>

    /**
     * Null when the fragment has no arguments. updateWorkoutInfoWith later overwrites it with
     * whatever id it is asked to load.
     */
    internal var workoutId: Long? = -1


    companion object {

        const val RANGE_OUT_PERCENTAGE = 0.07f
        const val Y_MAX_IF_ZERO = 200f
        const val NO_VALUE = -1f
        const val POST_RUN_PREFERENCE_LABEL_COUNT = 6

        /**
         * Bundle keys shared by this fragment and the fragments and activities it opens.
         */
        const val RANGE_START = "RANGE_START"
        const val RANGE_END = "RANGE_END"
        const val WORKOUT_ID = "WORKOUT_ID"
        const val SPLIT_OPTION_TYPE = "SPLIT_OPTION_TYPE"
        const val TRY_TO_OPEN_RUN_REPORT = "TRY_TO_OPEN_RUN_REPORT"

        const val KEY_RUN_ID = "RUN_ID"
        const val MOVING_TIME = "MOVING_TIME"
        const val KEY_SELECTED_DATE = "KEY_SELECTED_DATE"
        const val KEY_NEEDS_TO_REFRESH = "KEY_NEEDS_TO_REFRESH"
        const val KEY_NEEDS_AVERAGE_METRICS_REFRESH = "KEY_NEEDS_AVERAGE_METRICS"
        const val KEY_CRITICAL_POWER = "KEY_CRITICAL_POWER"
        const val SHOW_SPLITS_AVG_LINE = "SHOW_SPLITS_AVG_LINE"
        const val SHOW_TARGET_POWER = "SHOW_TARGET_POWER"


    }


    /**
     * Method that inflates the layout to the parent.
     *
     * @param viewContainer The container for all the layout
     * @param layoutInflater The inflater used in the [Fragment].
     */
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Attaching to viewContainer right away places the post-run layout inside the parent's
        // container.
        fragmentPostRunBinding =
            FragmentPostRunBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The chart is redrawn only when the metric picker returns OK and also sets
        // KEY_NEEDS_TO_REFRESH; a cancelled picker leaves the selections unchanged.
        registerForNeedUpdateActivityResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    if (result.getBooleanExtra(KEY_NEEDS_TO_REFRESH, false)) {
                        updateMetricsToShowFromPickerResult(result)
                        fillDataWithActivityDetail()
                    }
                }
            }

        // After the average-metric editor reports a change, both the average list and the top
        // tiles are rebuilt, because each is derived from the displayed metrics.
        registerActiveAverageMetricsActivityResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    if (result.getBooleanExtra(KEY_NEEDS_AVERAGE_METRICS_REFRESH, false)) {
                        updateAverageMetrics()
                        updateScreensTopMetricAdapter()
                    }
                }
            }

        registerOnNotesChanged =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The same extra key carries the text into EditTextActivity in
                    // launchAddEditNotes and back out here. A null result is still passed on to
                    // the save call.
                    val notes = result.data?.getStringExtra("EDIT_TEXT_TEXT")
                    sharedViewModel.saveSummaryWithNotes(
                        resultOfSavingNotes = notes,
                        onSummaryUpdated = {
                            if (isAdded) {
                                // Both callbacks can arrive after the fragment has detached, so
                                // they check isAdded before touching views. On error, updateNotes
                                // puts back the stored description.
                                updateNotes()
                            }
                        },
                        onSummarySavedError = { fuelError ->
                            if (isAdded) {
                                this.showSnackBarDefaultError(fuelError)
                                updateNotes()
                            }
                        }
                    )
                }
            }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both view models have to be set before initializeMainChartMetricChoicesIfNeeded, which
        // reads the selections from each.
        viewModel = ViewModelProvider(this).get(PostRunFragmentMetricPickerViewModel::class.java)
        sharedViewModel = ViewModelProvider(requireActivity()).get(PostRunActivityViewModel::class.java)
        showSplitsAvgsLine = arguments?.getBoolean(SHOW_SPLITS_AVG_LINE, false) ?: false
        // The split type from the arguments may be null here; updateWorkoutInfoWith later fills in
        // MANUAL or SUMMARY, depending on whether a workout is loaded.
        viewModel.selectedSplitOptionType = arguments?.getSerializableWithSupport(SPLIT_OPTION_TYPE, SplitOptionType::class.java)
        workoutId = arguments?.getLong(WORKOUT_ID, -1L)
        // Runs before super.onViewCreated so that the chart metric selections already exist by the
        // time the parent's view setup and setupEmptyViews run.
        initializeMainChartMetricChoicesIfNeeded()
        super.onViewCreated(view, savedInstanceState)
        initializeAdapters()
        setupEmptyViews()
        setupChart()
        hasWorkoutAnalysisAccess = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.POST_RUN_WORKOUT_ANALYSIS)

        // Loads the linked workout off the main thread when none is cached yet, then applies the
        // workout-dependent views on the main thread.
        launch {
            loadWorkoutInfo()
            withContext(Dispatchers.Main) {
                updateWorkoutViewsOnMain()
            }
        }

        // Reacts only to a real change in access. The cached flag is updated even when the
        // fragment is detached, so a later updateWorkoutInfoWith uses the current access.
        MembershipUtil.onAccessToPaidFeatureChanged(PaidFeature.POST_RUN_WORKOUT_ANALYSIS, this) { updatedHasAccess ->
            if (updatedHasAccess != hasWorkoutAnalysisAccess) {
                //Access to the paid feature changed
                hasWorkoutAnalysisAccess = updatedHasAccess
                if (!isAdded) return@onAccessToPaidFeatureChanged
                launch {
                    refreshWorkoutAnalysisAccess()
                }
            }
        }
        sharedViewModel.trainingZones = User.getTrainingBaseline()?.zones ?: emptyList()

        setupFilterMetricsButton()

        fetchLoadDetailedMetricsChart(savedInstanceState)

        // Opens the average-metric editor with the run id, when one is loaded, and the metrics
        // present on the device as JSON. Its result is handled by the launcher registered in
        // onCreate.
        fragmentPostRunBinding.metricAveragesTitleContainer.setOnEndIconClickedListener {
            val intent = Intent(requireActivity(), EditMetricAverageActivity::class.java)
            sharedViewModel.activityDetail?.let { intent.putExtra(KEY_RUN_ID, it.id) }
            val arrayListMetric = getDuoPresentMetrics()
            intent.putExtra("SHOW_DUO_METRIC", App.getInstance().gson.toJson(arrayListMetric))
            registerActiveAverageMetricsActivityResult.launch(intent)
        }

        // Tapping the map opens the full-screen map with the current chart range, the split type
        // and the ranges to color. Returning true marks the click as consumed.
        fragmentPostRunBinding.mapView.getMapboxMap().also { minMax ->
            minMax.addOnMapClickListener {
                val fragment = PostRunMapFragment()
                fragment.arguments = Bundle()
                fragment.arguments?.putFloat(RANGE_START, chartDurationRangeStart)
                fragment.arguments?.putFloat(RANGE_END, chartDurationRangeEnd)
                fragment.arguments?.putSerializable(SPLIT_OPTION_TYPE, viewModel.selectedSplitOptionType)
                val rangesForChart = getMapRangesToColor().toIntArray()
                fragment.arguments?.putIntArray("MAP_RANGES_TO_COLOR", rangesForChart)
                fragment.arguments?.apply {
                    // When the subclass gives no map ranges (the default empty list), the chart's
                    // background bar ranges are converted to ints and used as the chart ranges
                    // instead.
                    val chartRangesToUse = if (rangesForChart.isEmpty()) getBackgroundBarsFloatArray().map { range -> range.toInt() }.toIntArray() else rangesForChart
                    putIntArray("CHART_RANGES_TO_COLOR", chartRangesToUse)
                }
                navigateToFragment(fragment)
                App.getAnalytics()
                    .logActivityEvent(AnalyticsUtil.Event.RunMapExpanded,
                    sharedViewModel.runSummary)
                true
            }
        }


        // Fills the notes area from whatever run summary is already cached. The summary and
        // workout may arrive later, so other paths call updateNotes again.
        updateNotes()
        fragmentPostRunBinding.notesText.setOnClickListener { launchAddEditNotes() }
        fragmentPostRunBinding.editAddNotes.setOnClickListener { launchAddEditNotes() }

        // Bound to viewLifecycleOwner, so values posted from background coroutines reach the
        // adapter only while the view exists.
        sharedViewModel.averageMetricItems.observe(viewLifecycleOwner) {
            averageMetricAdapter.submitList(it)
        }
    }



    /**
     * Replaces any existing arguments. Index, start and end are written only when given, because
     * Bundle cannot store null primitives; the serializable and string values are written even
     * when null.
     */
    fun setArgs(
        showSplitsAverage: Boolean = false,
        splitItemIndex : Int? = null,
        splitOptionType : SplitOptionType? = null,
        rangeStart : Float? = null,
        rangeEnd : Float? = null,
        title : String? = null,
        activityMetric: ActivityMetric? = null
    )
    {
        arguments = Bundle().also {
            it.putBoolean(SHOW_SPLITS_AVG_LINE, showSplitsAverage)
            if( splitItemIndex != null ){
                it.putInt("SPLIT_ITEM", splitItemIndex)
            }
            it.putSerializable(SPLIT_OPTION_TYPE, splitOptionType)
            if( rangeStart != null ) {
                it.putFloat(RANGE_START, rangeStart)
            }
            if( rangeEnd != null ) {
                it.putFloat(RANGE_END, rangeEnd)
            }
            it.putSerializable("ACTIVITY_METRIC", activityMetric)
            it.putString("TITLE", title)
        }
    }

    /**
     * The chart's line data, split type and combined data sets are kept in the fragment's view
     * model rather than in fields, so the parent chart logic reads the state that the view model
     * holds.
     */
    override var lineData: List<LordezaLineDataSet>?
        get() = viewModel.lordezaLineData
        set(data) {
            viewModel.lordezaLineData = data
        }

    override val allDataSets: LordezaLineData
        get() = viewModel.getCompleteDataSets()

    override val selectedOptionType: SplitOptionType?
        get() = viewModel.selectedSplitOptionType

    override val postRunChart: LordezaTwoLeftAxisLineChart
        get() = fragmentPostRunBinding.postRunMetricsChart

    /**
     * Opens the splits as a table, optionally at the given split index.
     */
    fun viewSplitsAsTable(index : Int? = null) {

        // SPLIT_INDEX is added only when a split was chosen; otherwise the table opens with no
        // split index.
        val fragment = SplitsTableFragment()
        fragment.arguments = Bundle().also {
            it.putSerializable(SPLIT_OPTION_TYPE, viewModel.selectedSplitOptionType)
            if (index != null) {
                it.putInt("SPLIT_INDEX", index)
            }
        }
        navigateToFragment(fragment)
        App.getAnalytics().logActivityEvent(AnalyticsUtil.Event.RunLapsTableOpened, sharedViewModel.runSummary)
    }

    private fun goToFullScreenChart() {
        // Copying the view model first lets the full-screen chart start from the same line data
        // and selections as this chart.
        fullScreenSharedViewModel.copy(viewModel)
        val fragment = PostRunChartFullScreenFragment()
        fragment.arguments = Bundle()
        fragment.arguments?.putBoolean(
            SHOW_SPLITS_AVG_LINE,
            true
        )
        fragment.arguments?.putSerializable(RANGE_START, chartDurationRangeStart)
        fragment.arguments?.putSerializable(RANGE_END, chartDurationRangeEnd)
        fragment.arguments?.apply {
            // Falls back to the activity title when the toolbar title is null; the result is null
            // when both are missing.
            putString("TITLE", lordezaFragmentBinding.toolbar.title?.toString() ?: activity?.title?.toString())
        }
        navigateToFragment(fragment)
    }

    /**
     * Ignored while the fragment is not added, since requireActivity would throw.
     */
    private fun goToEditMetrics() {
        if (isAdded) {
            val intent = Intent(requireActivity(), PostRunActivityMetricPickerActivity::class.java)
            sharedViewModel.activityDetail?.let { intent.putExtra(KEY_RUN_ID, it.id) }
            intent.putExtra("SHOW_DUO_METRIC", App.getInstance().gson.toJson(getDuoPresentMetrics()))
            val duoMetrics = getDuoPresentMetrics()
            // Called before the per-metric extras are written, so that when nothing is selected
            // the picker receives POWER and ELEVATION as on.
            updateMetricSelectionToShowIfEmpty()
            ActivityMetric.postRunMetricsSorted(duoMetrics)
                .forEach { intent.putExtra(it.toString(), viewModel.metricSelectionsToShow[it] ?: (it == ActivityMetric.POWER)) }
            intent.putExtra(KEY_CRITICAL_POWER, showCriticalPower())
            registerForNeedUpdateActivityResult.launch(intent)
        }
    }

    open fun setupFilterMetricsButton() {
        // The button and its separator are hidden when a subclass sets
        // onFilterMetricsButtonClicked to null.
        fragmentPostRunBinding.filterMetrics.visibleIf(onFilterMetricsButtonClicked != null)
        fragmentPostRunBinding.separator.visibleIf(onFilterMetricsButtonClicked != null)
        val clickListener: (() -> Unit)? = onFilterMetricsButtonClicked
        if (clickListener != null) {
            fragmentPostRunBinding.filterMetrics.setOnClickListener { clickListener.invoke() }
        }
    }


    override val filterMetricsToShow get() = viewModel.metricSelectionsToShow

    /**
     * A selected split's segment takes precedence; otherwise the whole-run segment is used. It is
     * null until updateAllOtherThanChart has built the full-run segment.
     */
    override val correctSegmentForSummaries: ActivitySegment?
        get() = viewModel.splitSegment ?: sharedViewModel.fullRunSegment

    /**
     * Builds one tile per total in the segment's sortedTotals. It does nothing when the adapter is
     * unsupported or no segment exists yet.
     */
    open fun updateSummaryMetrics() {
        if (supportsSummaryAdapter) {
            launch {
                correctSegmentForSummaries?.also {
                    val summaryTiles: MutableList<TitleDescIconItem> =
                        it.stats.sortedTotals.map { (metric, value) ->
                            TitleDescIconItem(
                                title = metric.getAlternativeDisplayTitle(nonNullContext),
                                description = metric.getCorrectFormatterWithValue(value).getFormattedStringWithUnit(
                                    nonNullContext
                                ),
                                minDescriptionWidth = App.getInstance().resources.getDimensionPixelSize(R.dimen.min_top_post_run_metric_width)
                            )
                        }.toMutableList()
                    withContext(Dispatchers.Main)  {
                        postSummaryMetricItems(summaryTiles)
                    }
                }
            }
        }

    }

    /**
     * Uses postValue because it runs inside a coroutine; the observer in onViewCreated then
     * submits the list.
     */
    open fun updateAverageMetrics() {
        if (supportAverageMetricAdapter) {
            launch {
                correctSegmentForSummaries?.also {
                    sharedViewModel.averageMetricItems.postValue(getAverageMetricItemsFor(it))
                }
            }
        }
    }

    /**
     * Orders the segment's metric stats by the display order of the selected metrics.
     * AIR_POWER_PERCENT takes AIR_POWER's slot and AIR_POWER itself is dropped. For example, with
     * [POWER, AIR_POWER, PACE], the stats come out as POWER, AIR_POWER_PERCENT, PACE. Metrics
     * absent from the list get -1 and are filtered out, and AIR_POWER_PERCENT is dropped as well
     * when AIR_POWER is absent.
     */
    fun getAverageMetricItemsFor(segment: ActivitySegment): List<TwoLineDescriptionItem> {
        val units: MeasurementUnit = MeasurementUnit.globalVarUnit
        val sortedMetrics = ActivityMetric.getSelectedDisplayMetricsSortedBySortOrder(getDuoPresentMetrics()).toMutableList()
        val sortedStats = segment.stats.metricStats.map { (activityMetric, metricStats) ->
            val desiredIndex: Int = when (activityMetric) {
                ActivityMetric.AIR_POWER -> -1
                ActivityMetric.AIR_POWER_PERCENT -> sortedMetrics.indexOf(ActivityMetric.AIR_POWER)
                else -> sortedMetrics.indexOf(activityMetric)
            }
            (desiredIndex to (activityMetric to metricStats))

        }.filter { (desiredIndex, _) -> desiredIndex != -1 }
            .sortedBy { (desiredIndex, _) -> desiredIndex }
            .map { it.second }
        // The flag is cleared before the log call, so only the first call logs, even when this
        // method runs again.
        if (logAnalyticAverageMetricDisplayed) {
            logAnalyticAverageMetricDisplayed = false
            launch {
                logAverageMetricsDisplayed(sortedStats)
            }
        }
        return sortedStats.map { (activityMetric, metricStats) ->
            TwoLineDescriptionItem(
                title = activityMetric.getDisplayName(nonNullContext).orEmpty(),
                endTitle = activityMetric.getFormattedAverageAttributedText(
                    metricStats,
                    units,
                    nonNullContext
                ),
                endDescription = activityMetric.getMinMaxFormattedStringForMetricStats(
                    metricStats,
                    units,
                    nonNullContext
                ),
                iconRes = activityMetric.iconRes,
                iconColor = activityMetric.colorRes,
                onItemClicked = onAverageMetricAdapterItemClick?.let { clickValue -> { clickValue(activityMetric) } },
                item = activityMetric
            )
        }
    }

    private fun initializeAdapters() {
        // Item animators are removed from all four lists, so swapping placeholders for real values
        // does not animate.
        fragmentPostRunBinding.insightsRecyclerView.itemAnimator = null
        fragmentPostRunBinding.metricAveragesRecycler.itemAnimator = null
        fragmentPostRunBinding.metricsRecycler.itemAnimator = null
        fragmentPostRunBinding.splitsRecycler.itemAnimator = null
        fragmentPostRunBinding.metricsRecycler.adapter = metricsAdapter
        // When items are inserted while the first tile is fully visible, the list scrolls back to
        // position 0, so it stays at its start rather than following the old first item.
        metricsAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                val layoutManager : LinearLayoutManager? = fragmentPostRunBinding.metricsRecycler.layoutManager as? LinearLayoutManager
                if( layoutManager?.findFirstCompletelyVisibleItemPosition() == 0 ){
                    fragmentPostRunBinding.metricsRecycler.scrollToPosition(0)
                }
            }
        })
        fragmentPostRunBinding.metricAveragesRecycler.adapter = averageMetricAdapter
        fragmentPostRunBinding.splitsRecycler.adapter = workoutAdapter
        fragmentPostRunBinding.metricAveragesRecycler.addDividerItemDecorator(R.dimen.margin_item_decorator_metrics)
        fragmentPostRunBinding.splitsRecycler.addDividerItemDecorator(R.dimen.margin_cuadruple)

    }

    override fun showCriticalPower(): Boolean = viewModel.showCriticalPower

    /**
     * Numbers each split by its position in the list. The list is submitted and the header click
     * is rebound on the main thread, after the items have been built in the background.
     */
    suspend fun updateSplits() {
        val measurementValues = MeasurementUnit.globalVarUnit
        val splitsSegments = getCorrectSplitsSegments()
        val splits = splitsSegments.mapIndexed { index, actualSegment ->
            actualSegment.toItemSplit(
                index = index,
                unit = measurementValues,
                context = nonNullContext,
                mainAveragesMetric = mainAveragesMetric,
                onSplitsAdapterItemClicked = onSplitsAdapterItemClicked,
            )
        }
        withContext(Dispatchers.Main) {
            workoutAdapter.submitList(splits)
            setSplitsHeaderOnClick()
        }
    }

    /**
     * Does nothing when no workout is loaded, leaving the adapter's current list in place.
     */
    suspend fun updateManualAnalysisBlocks() {
        sharedViewModel.workout?.workout?.let {
            val segmentRowsItems = getCorrectWorkoutAnalysisBlocks().getSegmentRows(
                context = nonNullContext,
                unit = MeasurementUnit.globalVarUnit,
                mainAveragesMetric = mainAveragesMetric,
                onSplitsAdapterItemClicked = onSplitsAdapterItemClicked,
                parentSplitType = selectedOptionType,
                onItemClickedListener = getOnWorkoutSegmentRowAdapterItemClicked()
            )
            withContext(Dispatchers.Main) {
                workoutAdapter.submitList(segmentRowsItems)
                setSplitsHeaderOnClick()
            }
        }
    }

    private fun setSplitsHeaderOnClick() {
        // The bottom sheet opens on the current split type, or MANUAL when none is set. Any option
        // click refreshes the header and recomputes the splits, but the type changes only when the
        // clicked item holds a SplitOptionType.
        fragmentPostRunBinding.splitsHeader.setOnEndIconClickedListener {
            PostRunBottomSheet().apply {
                arguments = Bundle().also { bundle ->
                    bundle.putSerializable(SPLIT_OPTION_TYPE, viewModel.selectedSplitOptionType ?: SplitOptionType.MANUAL)
                }
                setOnOptionClickListener { optionClicked ->
                    (optionClicked.itemObject as? SplitOptionType)?.let {
                        viewModel.selectedSplitOptionType = it
                    }
                    updateSplitsHeader()
                    updateSplitsInfo(viewModel.rawBaseActivity)
                }
                show(this@PostRunBaseFragment.requireActivity().supportFragmentManager, tag)
            }
        }
    }

    /**
     * A row that covers exactly one segment opens as DETAIL at that segment's own index. A repeat
     * block opens as SUMMARY at the row's index. The chart range runs from the first segment's
     * start to the last segment's end.
     */
    open fun getOnWorkoutSegmentRowAdapterItemClicked(): ((SegmentRow) -> Unit)? {
        return { segmentRow ->
            val segments = segmentRow.analysisSegment?.segments
            val optionType: SplitOptionType
            val index: Int
            if( segments != null && segments.size == 1 ){
                optionType = SplitOptionType.DETAIL
                val firstSegment = segmentRow.analysisSegment.segments.firstOrNull()
                index = firstSegment?.segmentIndex ?: 0
            }
            else{
                optionType = SplitOptionType.SUMMARY
                index = segmentRow.index
            }

            val fragment = SplitItemFragment()
            fragment.arguments = Bundle()
            fragment.arguments?.putBoolean(
                SHOW_TARGET_POWER,
                true
            )
            fragment.arguments?.putSerializable("SPLIT_ITEM", index)
            fragment.arguments?.putSerializable(SPLIT_OPTION_TYPE, optionType)
            val selectedSegments = segmentRow.analysisSegment?.segments
            fragment.arguments?.apply {
                putSerializable(RANGE_START, selectedSegments?.firstOrNull()?.startIndex?.toFloat())
            }
            fragment.arguments?.apply {
                putSerializable(RANGE_END, selectedSegments?.lastOrNull()?.endIndex?.toFloat())
            }
            fragment.arguments?.apply {
                putString("TITLE", segmentRow.segmentType?.displayNameStringRes?.let { getStringFromRes(it) } ?: "")
            }
            navigateToFragment(fragment)
            App.getAnalytics().logActivityEvent( AnalyticsUtil.Event.RunSplitSelected, sharedViewModel.runSummary )
        }
    }

    internal fun updateSplitsHeader() {
        fragmentPostRunBinding.splitsHeader?.textString = (
            viewModel.selectedSplitOptionType?.getTitle(nonNullContext) ?: ""
        )
    }

    private fun getCorrectWorkoutAnalysisBlocks(): List<AnalysisBlock> {
        // SUMMARY reads the summary blocks; any other type, null included, reads the manual
        // blocks. A null list becomes an empty one.
        return when(selectedOptionType){
            SplitOptionType.SUMMARY -> {
                sharedViewModel.summaryAnalysisBlocks
            }
            else -> {
                sharedViewModel.manualAnalysisBlocks
            }
        } ?: listOf()
    }

    private fun setupEmptyViews() {
        // Placeholder tiles are shown before the data loads; AIR_POWER_PERCENT is put in
        // AIR_POWER's position.
        val sortedMetrics = getOnlyDisplayedMetricsInSortingOrder().toMutableList()
        sortedMetrics.replaceInSameIndexIfPresent(
            itemToBeReplaced = ActivityMetric.AIR_POWER,
            replacementItem = ActivityMetric.AIR_POWER_PERCENT
        )
        setupDetailedMetricsAdapterLoader(
            detailedMetrics = sortedMetrics,
            unitMeasurement = MeasurementUnit.globalVarUnit
        )
        setupSummaryAdapterLoader()
        setupAverageMetricAdapterEmptyView()
    }

    /**
     * Placeholder rows built from null stats and "-", so the section is laid out before any
     * averages are computed.
     */
    open fun setupAverageMetricAdapterEmptyView() {
        if (supportAverageMetricAdapter) {
            val units: MeasurementUnit = MeasurementUnit.globalVarUnit
            val duoMetrics = getDuoPresentMetrics()
            averageMetricAdapter.submitList(
                ActivityMetric.getSelectedDisplayMetricsSortedBySortOrder(duoMetrics).map { activityMetric ->
                    TwoLineDescriptionItem(
                        title = activityMetric.getDisplayName(nonNullContext).orEmpty(),
                        endTitle = activityMetric.getFormattedAverageAttributedText(null, units, nonNullContext),
                        endDescription = "-",
                        iconRes = activityMetric.iconRes,
                        iconColor = activityMetric.colorRes
                    )
                }
            )
        }
    }

    open fun setupSummaryAdapterLoader() {
        fragmentPostRunBinding.summarySpreadOutRecycler.visibleIf(supportsSummaryAdapter)
        if (supportsSummaryAdapter) {
            // Passing null to each formatter renders its empty-value text; forceSameWidth keeps
            // the placeholder tiles aligned.
            val summaryTiles: MutableList<TitleDescIconItem> = ActivitySummaryMetric.sortedValues().map {
                TitleDescIconItem(
                    title = it.getAlternativeDisplayTitle(nonNullContext),
                    description = it.getCorrectFormatterWithValue(null).getFormattedStringWithUnit(
                        nonNullContext
                    ),
                    minDescriptionWidth = App.getInstance().resources.getDimensionPixelSize(R.dimen.min_top_post_run_metric_width)
                )
            }.toMutableList()
            fragmentPostRunBinding.summarySpreadOutRecycler.updateWithItems(
                list = summaryTiles,
                forceSameWidth = true
            )
        }

    }

    private fun setupDetailedMetricsAdapterLoader(detailedMetrics: List<ActivityMetric>, unitMeasurement: MeasurementUnit) {
        metricsAdapter.submitList(detailedMetrics.map { activityMetric ->
            TitleDescIconItem(
                title = activityMetric.getDisplayName(nonNullContext).orEmpty(),
                description = activityMetric.metricValue(null, unitMeasurement).getFormattedStringWithUnit(
                    nonNullContext
                ),
                iconRes = activityMetric.iconRes ?: 0,
                iconColor = activityMetric.colorRes ?: android.R.color.white,
                minDescriptionWidth = App.getInstance().resources.getDimensionPixelSize(R.dimen.min_top_post_run_metric_width)
            )
        })
    }

    /**
     * Used only when the fragment has no selections yet. With empty shared selections, they are
     * built from the stored preferences, and the shared view model receives the same map instance.
     * Otherwise this fragment works on a clone, and later writes go to both maps through
     * updateViewModelMetricSelectionsToShow.
     */
    private fun initializeMainChartMetricChoicesIfNeeded() {
        if (viewModel.metricSelectionsToShow.isEmpty()) {
            if (sharedViewModel.metricSelectionsToShow.isEmpty()) {
                val duoPresentMetrics = getDuoPresentMetrics()
                ActivityMetric.postRunMetricsSorted(duoPresentMetrics).forEach {
                    viewModel.metricSelectionsToShow[it] = GlobalVar.isPostRunPreferenceSelected(it)
                }
                updateMetricSelectionToShowIfEmpty()
                sharedViewModel.metricSelectionsToShow = viewModel.metricSelectionsToShow
                viewModel.showCriticalPower = GlobalVar.drawCriticalPowerInPostRunChart()
            } else {
                viewModel.metricSelectionsToShow = sharedViewModel.metricSelectionsToShow.clone()
                viewModel.showCriticalPower = sharedViewModel.showCriticalPower
            }
        }
    }

    private fun updateMetricSelectionToShowIfEmpty() {
        //If there are no selected metrics for the chart, choose the default ones
        if (viewModel.metricSelectionsToShow.filterValues { show -> show }.isEmpty()) {
            viewModel.metricSelectionsToShow[ActivityMetric.POWER] = true
            viewModel.metricSelectionsToShow[ActivityMetric.ELEVATION] = true
        }
    }


    open fun fetchLoadDetailedMetricsChart(savedInstanceState: Bundle? = null) {
        arguments?.apply {
            val runIdKey = getLong(KEY_RUN_ID)
            setSummaryHeaderWithTimestamp(arguments?.getLong(KEY_SELECTED_DATE))
            val movingTime = arguments?.getDouble(MOVING_TIME)
            // Starts the detail load with the run id and moving time from the arguments; Bundle
            // returns 0 for keys that are missing.
            sharedViewModel.fetchActivityDetail(
                runId = runIdKey,
                movingTime = movingTime
            )  { activityDetail, error ->
                    if (isAdded && error == null) {
                        setupMap(savedInstanceState)
                        setSummaryHeaderWithTimestamp(activityDetail?.timestamp)
                        fillDataWithActivityDetail()
                    } else if (error != null) {
                        showSnackBarDefaultError(error)
                    }
                }
        }
    }

    /**
     * Hook that runs after the splits work has been started and before firstDataLoadedDone is
     * posted. The base version does nothing.
     */
    protected open suspend fun doAnyAdditionalSetupAfterActivityDetailLoaded() {}

    open fun setSummaryHeaderWithTimestamp(selectedDate: Long?) {
        selectedDate?.let {
            fragmentPostRunBinding.summaryHeader.textString = (
                DateUtil.timestampToLocalDateTime(it).format(
                    DateTimeFormatter.ofPattern(
                        "EEE, MMM d, yyyy"
                    )
                )
            )
        }
    }

    fun fillDataWithActivityDetail() {
        launch {
            sharedViewModel.activityDetail?.also { activityDetail ->
                if (activityDetail.hasFootpathData() && viewModel.metricSelectionsToShow[ActivityMetric.VERTICAL_RATIO] == null) {
                    viewModel.metricSelectionsToShow[ActivityMetric.VERTICAL_RATIO] = GlobalVar.isPostRunPreferenceSelected(ActivityMetric.VERTICAL_RATIO)
                }

                if (!activityDetail.groundTimeBalanceList.isNullOrEmpty() && viewModel.metricSelectionsToShow[ActivityMetric.GROUND_CONTACT_TIME_BALANCE] == null) {
                    updateViewModelMetricSelectionsToShow(ActivityMetric.GROUND_CONTACT_TIME_BALANCE,
                        GlobalVar.isPostRunPreferenceSelected(ActivityMetric.GROUND_CONTACT_TIME_BALANCE))
                }
                if (!activityDetail.impactLoadingRateBalanceList.isNullOrEmpty() && viewModel.metricSelectionsToShow[ActivityMetric.IMPACT_LOADING_RATE_BALANCE] == null) {
                    updateViewModelMetricSelectionsToShow(ActivityMetric.IMPACT_LOADING_RATE_BALANCE,
                        GlobalVar.isPostRunPreferenceSelected(ActivityMetric.IMPACT_LOADING_RATE_BALANCE))
                }
                if (!activityDetail.legSpringStiffnessBalanceList.isNullOrEmpty() && viewModel.metricSelectionsToShow[ActivityMetric.LSS_BALANCE] == null) {
                    updateViewModelMetricSelectionsToShow(ActivityMetric.LSS_BALANCE,
                        GlobalVar.isPostRunPreferenceSelected(ActivityMetric.LSS_BALANCE))
                }
                if (!activityDetail.verticalOscillationBalanceList.isNullOrEmpty() && viewModel.metricSelectionsToShow[ActivityMetric.VERTICAL_OSCILLATION_BALANCE] == null) {
                    updateViewModelMetricSelectionsToShow(ActivityMetric.VERTICAL_OSCILLATION_BALANCE,
                        GlobalVar.isPostRunPreferenceSelected(ActivityMetric.VERTICAL_OSCILLATION_BALANCE))
                }

                val sorted = getOnlyDisplayedMetricsInSortingOrder()
                // The first displayed metric becomes the base for split averages and the step
                // line, falling back to POWER.
                val baseChartActivityMetric = sorted.firstOrNull() ?: ActivityMetric.POWER
                viewModel.rawBaseActivity = baseChartActivityMetric
                // A cancelled coroutine is logged and swallowed, so the remaining steps, including
                // posting firstDataLoadedDone, are skipped without an error.
                try {
                    val graphDataPoints = sharedViewModel.getGraphDataSaveActivityIfNeeded(nonNullContext)
                    launch {
                        logDataPointsLoaded(graphDataPoints, baseChartActivityMetric, sorted, activityDetail)
                    }
                    updateAllOtherThanChart(graphDataPoints, baseChartActivityMetric)
                    doAnyAdditionalSetupAfterActivityDetailLoaded()
                    fullScreenSharedViewModel.copy(viewModel)
                    sharedViewModel.firstDataLoadedDone.postValue(true)
                } catch (ex: CancellationException) {
                    Log.d(this.javaClass.simpleName, "Cancelled coroutine")
                }
            }
        }
    }

    fun updateTopMetricsSummaryMetricsAverageMetrics() {
        updateScreensTopMetricAdapter()
        updateSummaryMetrics()
        updateAverageMetrics()
    }

    private fun updateAllOtherThanChart(dataPoints: Map<ActivityMetric, LordezaLineDataSet>, rawBaseActivity: ActivityMetric) {
        launch {
            Log.d("TAG", "STARTING WITH ANALYSIS OTHERS INFO")
            // Builds the whole-run segment from index 0 up to the number of duration points,
            // counting only points accepted by hasMovingData. With no duration data set, the range
            // is 0 to 0.
            val fullRunSegment = ActivityAnalysysUtil.getActivitySegment(
                segmentIndex = null,
                startIndex = 0,
                endIndex = dataPoints[ActivityMetric.DURATION]?.values?.size ?: 0,
                dataPoints = dataPoints,
                pointValidityHandler = { dataSet, i ->
                    ActivityAnalysysUtil.hasMovingData(dataSet, i)
                }
            )
            sharedViewModel.fullRunSegment = fullRunSegment
            // The full-run segment is stored before this check, so it stays available even when
            // the fragment detaches during the computation.
            if (!isAdded) return@launch

            loadWorkoutInfo()

            // Generate splits data if activity detail is available
            if (sharedViewModel.activityDetail != null) {
                sharedViewModel.generateSplitsData()
            }
            // The blocks are computed before the flag is posted and before updateSplitsInfo reads
            // them.
            sharedViewModel.calculateManualAndSummaryAnalysisBlocks()
            sharedViewModel.splitsDataManualAndSummaryAnalysisFilled.postValue(true)
            updateSplitsInfo(rawBaseActivity = rawBaseActivity)
            updateTopMetricsSummaryMetricsAverageMetrics()
        }
    }

    open fun updateSplitsInfo(rawBaseActivity: ActivityMetric) {
        launch {
            withContext(Dispatchers.Main) {
                prepareSplitsOnMain()
            }
            // A null result from an override counts as false and leads to the workout-analysis
            // path.
            val isDistanceOrManualSplit = isDistanceOrManualSplit() == true
            if(isDistanceOrManualSplit){
                updateSplits()
            }
            else{
                updateManualAnalysisBlocks()
            }

            if (showSplitsAvgsLine) {
                //Show CPSegments
                val cpLineEntries = arrayListOf<Entry>()
                // Produces a stepped average line with one point per split at its start index. A
                // last point repeats the final value at the end index of the last split. For
                // example, splits 0–100 at 250 and 100–220 at 260 give (0,250), (100,260),
                // (220,260).
                getCorrectSplitsSegments().forEach {
                    it.stats.metricStats.get(rawBaseActivity)?.let { metricStats ->
                        cpLineEntries.add(
                            Entry(
                                it.startIndex.toFloat(),
                                metricStats.averageval.toFloat()
                            )
                        )
                    }
                }
                getCorrectSplitsSegments().lastOrNull()?.also { activityCorrectSplitSegment ->
                    cpLineEntries.lastOrNull()?.let { lastEntry ->
                        cpLineEntries += lastEntry.copy().apply { x = activityCorrectSplitSegment.endIndex.toFloat() }
                    }
                }
                viewModel.cpSegmentsDataSet = LordezaLineDataSet(cpLineEntries, "").apply {
                    mode = LineDataSet.Mode.STEPPED
                    setDrawCircles(false)
                    setHighlightEnabled(false)
                    color = Color.WHITE
                    // PACE is drawn against the right axis and every other base metric against the
                    // left.
                    axisDependency = if( rawBaseActivity == ActivityMetric.PACE ){
                        YAxis.AxisDependency.RIGHT
                    }
                    else {
                        YAxis.AxisDependency.LEFT
                    }
                }
            }
            // Target bands are drawn only for the DETAIL and SUMMARY types. They are built from
            // every segment of the manual blocks, even when SUMMARY is selected, and segments
            // without target entries are skipped. Each band is colored by its intensity class.
            val selectedWorkoutTargetDataSet = when( selectedOptionType ){
                SplitOptionType.DETAIL,
                SplitOptionType.SUMMARY -> {
                    val workoutIndependentFixedPace = sharedViewModel
                        .activityDetail?.criticalPower?.toFloat()
                    sharedViewModel.manualAnalysisBlocks?.flatMap { analysisBlock ->
                        analysisBlock.segments
                    }?.flatMap { segmentToDraw ->
                        (segmentToDraw.getTargetEntries( workoutIndependentFixedPace )?.let { listOf(it) } ?: listOf())
                            .map { currentTargetWorkout ->
                                getWorkoutTargetDataSetFrom(
                                    it = currentTargetWorkout,
                                    colorInt = segmentToDraw.workoutSegment?.intensityClass.colorInt
                                )
                            }
                    }
                }
                else ->{
                    null
                }
            } ?: listOf()
            viewModel.workoutTargetDataSets = selectedWorkoutTargetDataSet
            withContext(Dispatchers.Main) {
                postSplitsInfoOnMain(rawBaseActivity)
            }
        }
    }

    internal fun showCorrectSplitAdapter() {
        // Only an explicit false or true changes the divider decoration; null leaves it as it is.
        // The table button is shown in every case.
        if (isDistanceOrManualSplit() == false) {
            fragmentPostRunBinding.metricAveragesRecycler.invalidateItemDecorations()
        } else if (isDistanceOrManualSplit() == true) {
            // Adds the divider only when the list has none, so repeated calls do not stack
            // decorations.
            if (fragmentPostRunBinding.metricAveragesRecycler.itemDecorationCount < 1) {
                fragmentPostRunBinding.metricAveragesRecycler.addDividerItemDecorator(R.dimen.margin_item_decorator_metrics)
            }
        }
        fragmentPostRunBinding.viewAsTable.visible()
        fragmentPostRunBinding.viewAsTableDivider.visible()
    }

    /**
     * Returns if the selected split option is manual or distance based
     */
    protected open fun isDistanceOrManualSplit() : Boolean? {
        // Never returns null here; the nullable type lets overrides return null.
        return selectedOptionType == SplitOptionType.MANUAL
                || selectedOptionType == SplitOptionType.DISTANCE
    }

    override fun onNothingSelected() {
        updateScreensTopMetricAdapter()
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        launch {
            // Each extra tile marked FRONT is inserted at index 0, so several FRONT tiles end up
            // in reverse order; tiles marked LAST are appended.
            val selectedTopViewItems = getTopOfChartMetricItems(e)
            getExtraTitleDescIconItemsWhenChartValueSelectedFrom( e )?.forEach {
                when( it.first ){
                    TilePlaceToAdd.FRONT -> {
                        selectedTopViewItems.add( 0, it.second )
                    }
                    TilePlaceToAdd.LAST -> {
                        selectedTopViewItems.add( it.second )
                    }
                }
            }

            withContext(Dispatchers.Main) {
                postTopOfChartItems(selectedTopViewItems)
            }
        }
    }

    protected open fun getExtraTitleDescIconItemsWhenChartValueSelectedFrom(
        entry: Entry?,
    ): List<Pair<TilePlaceToAdd, TitleDescIconItem>>? {
        // Finds the first workout target data set whose x range contains the highlighted x and
        // takes the y of its first entry. For example, x = 130 inside a band from 120 to 180 whose
        // values start at y 250 gives a target-power tile of 250 in that band's color. Returns an
        // empty list with no entry or no matching band.
        return entry?.let { correctEntry ->
            val timeStampHighlighted = correctEntry.x
            val currentPower = viewModel.workoutTargetDataSets
                .find { timeStampHighlighted >= it.xMin && timeStampHighlighted <= it.xMax }
                ?.takeIf {
                    it.values?.isNotEmpty() == true
                }?.let {
                    val power = it.values.first()
                    Pair(power.y, it.color)
                }
            currentPower?.let { powers ->
                val currentPowerItem = TitleDescIconItem(
                    title = getStringFromRes(R.string.event_target_power),
                    description = ActivityMetric.POWER.metricValue(powers.first.toDouble(), MeasurementUnit.globalVarUnit).getFormattedStringWithUnit(nonNullContext),
                    iconRes =  ActivityMetric.POWER.iconRes ?: 0,
                    iconColor =  powers.second,
                    minDescriptionWidth = App.getInstance().resources.getDimensionPixelSize(R.dimen.min_top_post_run_metric_width)
                )
                listOf(Pair(TilePlaceToAdd.FRONT, currentPowerItem))
            }

        } ?: listOf()
    }

    /**
     * Wraps ready-made stats in a segment with zero indices, zero distance and zero moving points,
     * for callers that only need the stats.
     */
    fun getActivitySegmentWithStats(segmentIndex: Int, actSegmentStats: ActivitySegmentStats): ActivitySegment {

        val activitySegment = ActivitySegment(
            segmentIndex = segmentIndex,
            startIndex = 0,
            endIndex = 0,
            fixedDistance = 0.0,
            numMovingPoints = 0,
            stats = actSegmentStats
        )
        return activitySegment
    }

    /**
     * Stepped target band with no markers or values. With a color, it is drawn as a thin line with
     * a translucent fill at alpha 50; without one, it keeps the data set's default color and no
     * fill.
     */
    fun getWorkoutTargetDataSetFrom(it: List<Entry>, colorInt: Int?) = LordezaLineDataSet(
            it,
            ""
        ).apply {
            mode = LineDataSet.Mode.STEPPED
            setDrawCircles(false)
            setDrawValues(false)
            setHighlightEnabled(false)
            colorInt?.also {
                color = colorInt
                lineWidth = 1f
                fillColor = colorInt
                this.fillAlpha = 50
                setDrawFilled( true )
            }
            axisDependency = YAxis.AxisDependency.LEFT
        }


    //Map
    //region

    open fun setupMap(savedInstanceState : Bundle? = null) {
        if (supportsMap) {
            // The list keeps null entries as gaps. The card is hidden only when no entry is
            // non-null.
            val myRouteList: List<LatLng?> = getAllRunLocationsList()
            sharedViewModel.mapLatLongs.postValue(myRouteList)
            val mapRangesToColor = getMapRangesToColor()
            if (myRouteList.filterNotNull().isEmpty()) {
                fragmentPostRunBinding.mapViewCard.gone()
            } else {
                MapBoxUtil.setupPostRunMap(
                    fragmentPostRunBinding.mapView,
                    allRunLocationList = myRouteList,
                    colorInts = sharedViewModel.getRangedMapColors(mapRangesToColor.size),
                    indexRangesToColor = mapRangesToColor
                )
                fragmentPostRunBinding.mapViewCard.visible()
            }
        }

    }

    private fun getAllRunLocationsList(): List<LatLng?> {
        return sharedViewModel.activityDetail?.getLocationListWithGaps()
                ?: arrayListOf()
    }

    /**
     * Empty by default; the map click then falls back to the chart's background bar ranges.
     */
    open fun getMapRangesToColor(): List<Int> {
        return arrayListOf()
    }

    //endregion

    private fun updateScreensTopMetricAdapter() {
        // Top tiles are built from the selected chart metrics for the current segment, and the
        // first build is logged once.
        launch{
            correctSegmentForSummaries?.let {
                val topMetricItems = getTopOfViewInfoOfSelectedMetricsToChart(it)
                if(logAnalyticMetricDisplayed) {
                    logAnalyticMetricDisplayed = false
                    launch {
                        logTopMetricsDisplayed(topMetricItems)
                    }
                }
                withContext(Dispatchers.Main)  {
                  postTopMetricItems(topMetricItems)
                }
            }
        }
    }

    /**
     * Both setters write the fragment's and the shared view model together, so the fragments
     * sharing the activity see the same choices.
     */
    private fun updateViewModelCriticalPower(showCPLine: Boolean) {
        viewModel.showCriticalPower = showCPLine
        sharedViewModel.showCriticalPower = showCPLine
    }

    private fun updateViewModelMetricSelectionsToShow(it: ActivityMetric, showMetric: Boolean) {
        viewModel.metricSelectionsToShow[it] = showMetric
        sharedViewModel.metricSelectionsToShow[it] = showMetric
    }

    protected open fun updateSharedMetricSelection() {
        // Shares this fragment's map instance and flag with the activity view model.
        sharedViewModel.metricSelectionsToShow = viewModel.metricSelectionsToShow
        sharedViewModel.showCriticalPower = viewModel.showCriticalPower
    }

    /**
     * Does nothing unless the host activity is a PostRunActivity.
     */
    fun unPairWorkoutFromRun(run: RunSummary) {
        (activity as? PostRunActivity)?.pairOrUnPairWorkout(null, run)
    }

    open val onFilterMetricsButtonClicked: (() -> Unit)? = {
        if (sharedViewModel.dataPointsAreInitialized()) {
            DefaultBottomSheetFragment().also { tempBottomSheet ->
                tempBottomSheet.items = PostRunFilterOption.entries.map {
                    LordezaBottomSheetOptionsAdapterItem(
                        text = it.getDisplayName(nonNullContext),
                        itemObject = it
                    )
                }
                tempBottomSheet.setOnOptionClickListener { adapterItemView ->
                    when (adapterItemView.itemObject as? PostRunFilterOption) {
                        PostRunFilterOption.VIEW_FULL_SCREEN -> goToFullScreenChart()
                        PostRunFilterOption.EDIT_METRIC -> goToEditMetrics()
                        else -> {

                        }
                    }
                    // Runs after every option, even one that matched no branch, recomputing the
                    // splits for the current base metric.
                    updateSplitsHeader()
                    updateSplitsInfo(rawBaseActivity = viewModel.rawBaseActivity)

                }

                tempBottomSheet.show(parentFragmentManager, tempBottomSheet.tag)
            }
        }
    }

    private fun launchAddEditNotes() {
        val addEditNotes = Intent(requireActivity(), EditTextActivity::class.java)
        addEditNotes.putExtra("EDIT_TEXT_TEXT", sharedViewModel.runSummary?.description ?: "")
        registerOnNotesChanged.launch(addEditNotes)
    }

    internal fun updateNotes() {
        // The container follows supportsNotes. When notes are unsupported, nothing else is
        // touched.
        fragmentPostRunBinding.notesContainer.visibleIf(supportsNotes)
        if (!supportsNotes) return
        val notes = sharedViewModel.runSummary?.description
        fragmentPostRunBinding.notesText.visibleIf(visible = notes.isNotNullOrEmpty())
        fragmentPostRunBinding.notesText.text = notes

        //Workout description
        val workoutDescription = sharedViewModel.workout?.workout?.description
        // A missing workout description shows as empty text, and its view and divider are hidden.
        fragmentPostRunBinding.workoutDescription.text = if (workoutDescription == null) "" else workoutDescription
        fragmentPostRunBinding.workoutDescription.visibleIf(visible = workoutDescription.isNotNullOrEmpty())
        fragmentPostRunBinding.workoutDescriptionDivider.visibleIf(visible = workoutDescription.isNotNullOrEmpty())
        fragmentPostRunBinding.summaryNotesDivider.visibleIf(visible = notes.isNotNullOrEmpty())
        // The label checks isNullOrBlank, so notes made of whitespace still show the add label
        // while the text itself is visible.
        fragmentPostRunBinding.editAddNotes.setText(
            getString(
                if (notes.isNullOrBlank())
                    R.string.action_add_notes
                else
                    R.string.action_edit_notes
            )
        )
    }


    private suspend fun loadWorkoutInfo() {
        // A workout already in the shared view model is reused, so the workout is loaded at most
        // once across these calls.
        if( sharedViewModel.workout == null ) {
            updateWorkoutInfoWith(workoutId)
        }
    }

    /**
     * Without workout-analysis access, the shared view model loads with id -1, and the real id is
     * stored back after the load. A null id is passed through as it stands.
     */
    suspend fun updateWorkoutInfoWith(id: Long?, resetSplitOptionType: Boolean = false) {
        workoutId = id
        //Before loading workout, set the workout id
        sharedViewModel.workoutId = if (hasWorkoutAnalysisAccess) workoutId else -1
        sharedViewModel.loadWorkoutInfo()
        sharedViewModel.workoutId = workoutId

        //Default split type depends on whether a workout is loaded
        if (sharedViewModel.workout == null) {
            // With resetSplitOptionType, the type is forced to MANUAL when there is no workout and
            // to SUMMARY when there is one. Otherwise a chosen type is kept and only a missing one
            // gets that default.
            viewModel.selectedSplitOptionType = if (resetSplitOptionType) SplitOptionType.MANUAL else (viewModel.selectedSplitOptionType ?: SplitOptionType.MANUAL)
        } else {
            viewModel.selectedSplitOptionType = if (resetSplitOptionType) SplitOptionType.SUMMARY else (viewModel.selectedSplitOptionType ?: SplitOptionType.SUMMARY)
        }
        withContext(Dispatchers.Main) {
            applyWorkoutSplitsOnMain()
        }

    }

    private fun updateMetricsToShowFromPickerResult(result: ActivityResult) {
        // Every metric the fragment already tracks is overwritten from the picker result under its
        // toString() key, in both view models.
        viewModel.metricSelectionsToShow.keys.forEach { activityMetric ->
                updateViewModelMetricSelectionsToShow(activityMetric, result.getBooleanExtra(activityMetric.toString()))
        }

        updateMetricSelectionToShowIfEmpty()
        // The updated selections and critical-power flag are also shared with the activity view
        // model.
        updateViewModelCriticalPower(result.getBooleanExtra(KEY_CRITICAL_POWER))
        updateSharedMetricSelection()
    }

}

/**
 * Builds one split item from a segment. The title uses index + 1, so index 0 is shown as the first
 * segment. The average and min/max text come from mainAveragesMetric's stats, which may be absent.
 */
fun ActivitySegment.toItemSplit(
    index: Int,
    unit: MeasurementUnit,
    context: Context,
    mainAveragesMetric: ActivityMetric,
    onSplitsAdapterItemClicked: ((Any, SplitOptionType?) -> Unit)? = null,
    splitOptionType: SplitOptionType? = null
): ItemSplit {
    val duration = stats.totals[ActivitySummaryMetric.DURATION]
    val segmentTitleShort = context.getString(R.string.title_abbreviated_segment, index + 1)
    val timeString = DurationMetric(seconds = duration).getFormattedString()
    val distanceString = DistanceMetric(stats.totals[ActivitySummaryMetric.DISTANCE], unit, 2).getFormattedStringWithUnit(context)
    val avgMetricString = mainAveragesMetric.getFormattedAverageAttributedText(stats.metricStats[mainAveragesMetric], unit, context)
    val minMaxMetricString = mainAveragesMetric.getMinMaxFormattedStringForMetricStats(stats.metricStats[mainAveragesMetric], unit, context)
    return ItemSplit(segmentTitleShort, timeString, distanceString, avgMetricString, minMaxMetricString, this, splitOptionType, onSplitsAdapterItemClicked)
}

fun List<AnalysisBlock>.getSegmentRows(
    context: Context,
    onItemClickedListener: ((SegmentRow) -> Unit)? = null,
    unit: MeasurementUnit = MeasurementUnit.getGlobalVarUnit(),
    mainAveragesMetric: ActivityMetric = ActivityMetric.POWER,
    onSplitsAdapterItemClicked: ((Any, SplitOptionType?) -> Unit)? = null,
    parentSplitType: SplitOptionType? = null
): List<DefaultAdapterItem> {
    // rowNumber counts only workout segment rows. segmentNumber counts every activity segment, so
    // plain splits keep numbering after the workout segments before them.
    var rowNumber = 0
    var segmentNumber = 0
    val rowList = this.flatMap { networkSegment ->
        val loneSegment = networkSegment.segments.size == 1
        // Index of the block's last segment, used for the bottom connector and the divider.
        val lastRepeatBlockIndex = networkSegment.segments.indices.last
        networkSegment.segments.mapIndexed { repeatSegmentIndex, analysisSegment ->
            // Segments without a workout segment are shown as plain splits
            if (analysisSegment.workoutSegment == null) {
                // A segment without a workout segment turns into one plain split per activity
                // segment. For example, after a workout segment with 3 repeats, two plain segments
                // get indices 3 and 4, shown as the 4th and 5th.
                return@mapIndexed analysisSegment.segments.map { ActivitySegment ->
                    segmentNumber += 1
                    val splitType = parentSplitType?.let {
                        // A SUMMARY parent becomes DETAIL, so the plain splits open in detail; a
                        // null parent gives MANUAL and other types are kept.
                        if (it == SplitOptionType.SUMMARY) SplitOptionType.DETAIL else it
                    } ?: SplitOptionType.MANUAL
                    ActivitySegment.toItemSplit(
                        segmentNumber - 1,
                        unit,
                        context,
                        mainAveragesMetric,
                        onSplitsAdapterItemClicked,
                        splitType
                    )
                }
            }
            segmentNumber += analysisSegment.segments.size
            val powerStats = analysisSegment.stats.metricStats[ActivityMetric.PERCENT_CRITICAL_POWER]
            val workoutSegment = analysisSegment.workoutSegment
            val percent = workoutSegment.getIntensityPercentToDisplay()
            // Converts the average fraction of critical power to a percentage, for example 0.95 to
            // 95. It is null when there are no stats.
            val powerPercent = powerStats?.run {
                averageval * 100
            }

            var percentColor: Int? = ColorUtil.getColor(R.color.colorText)
            var targetMinPercent: Float? = null
            var targetMaxPercent: Float? = null
            var pin: Float? = null
            var graphMin: Float? = null

            // Without an intensity target, the subheader shows the min and max fractions as whole
            // percentages, for example 0.8 and 1.1 as 80 and 110, or "-" when there are no stats.
            // With a target, the subheader is null and the target gauge values are computed
            // instead.
            val powerPercentTargetRange = if (percent == null) {
                powerStats?.run {
                    val formatter = NumberFormat.getInstance().apply {
                        maximumFractionDigits = 0
                    }
                    "${context.getString(R.string.title_min, formatter.format(minval * 100))} · ${context.getString(R.string.title_max, formatter.format(maxval * 100))}"
                } ?: "-"
            } else {
                var min = percent.min
                var max = percent.max
                val isZone = min == 0 && max == 0 // min == max does not tell you that you are on a zone on its own
                // A missing bound, or a zone, is replaced by value × 0.975 or value × 1.025, for
                // example 195 and 205 for a value of 200.
                if (min == null || isZone) {
                    min = (percent.value * 0.975).roundToIntOrZero()
                }
                if (max == null || isZone) {
                    max = (percent.value * 1.025).roundToIntOrZero()
                }
                val tMin = min.toFloat()
                val tMax = max.toFloat()
                val tRange = tMax - tMin
                // The gauge runs two target widths beyond each bound, and positions are fractions
                // of that span. For example, min 90 and max 100 give a span of 70 to 120. Then
                // targetMin is (90−70)/50 = 0.4, targetMax is 0.6, and an average of 95 pins at
                // 0.5. A zero span leaves the three positions null.
                val graphMinRaw = tMin - (tRange * 2f)
                val graphMaxRaw = tMax + (tRange * 2f)
                val graphRange = graphMaxRaw - graphMinRaw
                val isZero = graphRange == 0f
                graphMin = graphMinRaw
                targetMinPercent = if (isZero) null else ((if (percent.min == percent.max) percent.value else min) - graphMin) / graphRange
                targetMaxPercent = if (isZero) null else ((if (percent.min == percent.max) percent.value else max) - graphMin) / graphRange
                pin = if (isZero) null else (((powerPercent?.toFloat() ?: 0f) - graphMin) / graphRange)
                // The text color comes from where the rounded average falls in the target range,
                // and is null when no pin was computed.
                percentColor = pin?.let {
                    ValueInRangeType.getValueInRangeType(tMin, tMax, powerPercent?.roundToIntOrZero()?.toFloat() ?: 0f).color
                }
                null
            }
            // Duration and distance are per repeat: the block totals are divided by the number of
            // segments and rounded, for example 600 s over 3 repeats gives 200 s. An empty block
            // gives 0.
            val segmentDuration = if (analysisSegment.segments.isNotEmpty()) {
                (analysisSegment.stats.totals[ActivitySummaryMetric.DURATION]
                    ?: 0.0).div(analysisSegment.segments.size).roundToIntOrZero().toDouble()
            } else {
                0.0
            }
            val segmentDistance = if (analysisSegment.segments.isNotEmpty()) {
                (analysisSegment.stats.totals[ActivitySummaryMetric.DISTANCE]
                    ?: 0.0).div(analysisSegment.segments.size).roundToIntOrZero().toDouble()
            } else {
                0.0
            }
            val loneRepeatUnit = analysisSegment.segments.size == 1
            // LONE_SEGMENT only when the block has a single entry that also has a single activity
            // segment; everything else is drawn as part of a repeat block.
            val segmentRowType = if (loneSegment && loneRepeatUnit) SegmentRowType.LONE_SEGMENT else SegmentRowType.SEGMENT_IN_REPEAT_BLOCK

            return@mapIndexed arrayListOf(
                SegmentRow(
                    rowType = segmentRowType,
                    segmentType = workoutSegment.intensityClass,
                    durationText = workoutSegment.getFormattedDuration(
                        context = context,
                        inputDuration = segmentDuration,
                        inputDistance = DistanceMetric.Unit.fromMetresToUnit(segmentDistance, DistanceMetric.Unit.distanceUnitToUnit(workoutSegment.distanceUnit))
                    ),
                    targetText = PowerPercentMetric(powerPercent).getFormattedAttributedStringWithUnit(context, percentColor),
                    targetSubHeader = powerPercentTargetRange,
                    targetMin = targetMinPercent,
                    targetMax = targetMaxPercent,
                    targetValue = pin,
                    isFlexible = workoutSegment.flexible,
                    hasTopConnector = repeatSegmentIndex == 0 && !loneSegment,
                    hasBottomConnector = lastRepeatBlockIndex == repeatSegmentIndex && !loneSegment,
                    showBottomDivider = lastRepeatBlockIndex != repeatSegmentIndex,
                    index = rowNumber++,
                    repeatHeaderText = if (repeatSegmentIndex == 0 && (!loneSegment || !loneRepeatUnit)) "x${analysisSegment.segments.size}" else null,
                    analysisSegment = analysisSegment,
                    onItemClickedListener = onItemClickedListener
                )
            )
        }.flatten()
    }

    return rowList
}

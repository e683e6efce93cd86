/*
 * Renders the analysis tab as one recycler list built from two view-model streams. The chart
 * stream maps summary chart data into adapter items. The combine in onViewCreated pairs those
 * items with the analysis data and hands each pair to updateUI. updateUI then builds either the
 * full insight list or a locked membership card, and submits it. Menu choices and activity results
 * write both GlobalVar values and view-model state, which the streams then reflect. viewModel must
 * be assigned in onViewCreated before the lazy chart flow is first read.
 */
package com.lordeza.pioneer.analysis.alldata

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.FilterBottomSheetOption
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.filter.RunFilterActivity
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.extensions.addLogToAnalyticsWhenResumed
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.goneIfNot
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.replaceOrAdd
import com.lordeza.pioneer.extensions.toNiceNameIfPossible
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.filter.DateRangeSelector
import com.lordeza.pioneer.insights.effort.PerceivedEffortChartInsight
import com.lordeza.pioneer.insights.feelInsight.FeelInsight
import com.lordeza.pioneer.insights.timeinzone.TimeInZoneInsight
import com.lordeza.pioneer.insights.trends.ActivityTrendInsight
import com.lordeza.pioneer.insights.trends.SelectTrendMetricActivity
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.items.SimpleTitleDescriptionIcon
import com.lordeza.pioneer.membership.BlockedMembershipCardItem
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.model.filter.ViewFilterType
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.model.summary.SummaryRange
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.summary.summary_chart.SummaryChartHeaderButtonItem
import com.lordeza.pioneer.summary.summary_chart.SummaryChartHeaderItem
import com.lordeza.pioneer.summary.summary_chart.SummaryChartItem
import com.lordeza.pioneer.util.AlertDialogUtil
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.util.getNewCopy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * A recycler fragment that is also a bottom-tab screen. Its whole list is rebuilt and resubmitted
 * on every combined emission rather than patched item by item.
 */
class AnalysisFragment : LordezaRecyclerFragment(), BaseTabSetupableFragment {

    /**
     * Turned on because onRefresh below drives the swipe spinner and redownloads runs.
     */
    override var swipeToRefreshEnabled: Boolean = true
    /**
     * Assigned only in onViewCreated. Reading it earlier, including through summaryChartFlow,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewModel: AnalysisViewModel

    /**
     * Lazy because it reads viewModel, which does not exist at construction. The first read
     * happens inside the combine after the assignment. mapLatest drops an unfinished mapping as
     * soon as newer chart data arrives.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val summaryChartFlow: Flow<ArrayList<DefaultAdapterItem>> by lazy {
        viewModel.summaryChartData.mapLatest { data ->
            val summarySet = data.summarySet
            // Comparing with true makes a null flag behave like false, so null takes the branch
            // that adds the range header.
            val showMembershipLock = data.isAnalysisTabMembershipEnabled == true
            val dateRange = summarySet.dateRange
            val chosenSummaryMetric = data.chosenSummaryMetric
            val context = nonNullContext
            // The number of summary metrics in the set is passed as the horizontal room the chart
            // reserves for its bars.
            val totalRuns = summarySet.summaryMetrics.size
            val title = if (showMembershipLock) getStringFromRes(R.string.title_run_history) else null
            val firstSummary = if (showMembershipLock) data.bounds?.first else null
            // When the flag is false, or bounds or their second value is null, the end date falls
            // back to today. The start date is null in the same cases.
            val lastSummary = (if (showMembershipLock) data.bounds?.second else null) ?: LocalDate.now()
            // The parentheses make the if-expression yield a nullable function value. Null means
            // the chart item gets no metric-selection tap handler.
            val tapToSelectNewMetric = if (showMembershipLock) ({ onSelectHistoryChartMetricTap() }) else null
            arrayListOf<DefaultAdapterItem>(
                SummaryChartItem(
                    summarySet = summarySet,
                    chosenSummaryRange = dateRange,
                    chosenSummaryMetric = chosenSummaryMetric,
                    context = context,
                    titleString = title,
                    verticalBarsSpaceNeeded = totalRuns,
                    endDate = lastSummary,
                    startDate = firstSummary,
                    onFilterFragmentClicked = tapToSelectNewMetric
                ),
            ).apply {
                // Only the non-flagged layout gets the row of range buttons. The flagged layout
                // instead carries a title, bounds and its own tap handler on the chart item.
                if (!showMembershipLock) {
                    // add the range selector at the top
                    val ranges = SummaryRange.entries
                    // Inserting at index 0 puts the header above the chart item already in the
                    // list.
                    add(
                        0,
                        SummaryChartHeaderItem(
                            title =
                            data.chosenSummaryMetric.getDisplayName(context),
                            buttons =
                            ranges.mapIndexed { index, summaryRange ->
                                SummaryChartHeaderButtonItem(
                                    title =
                                    summaryRange.getRangeButtonString(
                                        context
                                    ),
                                    isHighlighted =
                                    summaryRange ==
                                        summarySet.dateRange,
                                    forcedMarginEnd =
                                    if (ranges.lastIndex == index) {
                                        // The last button gets no end margin; every earlier one
                                        // gets a quarter margin. With four ranges, indices 0 to 2
                                        // get marginQuarter and index 3 gets 0.
                                        0
                                    } else {
                                        DrawUtil.marginQuarter
                                    },
                                    onClick = {
                                        GlobalVar.chartSummaryRange = summaryRange
                                        viewModel.nonAnalysisAccessHistoryChartRange
                                            .value = summaryRange
                                    },
                                )
                            },
                            0,
                            onFilterIconClicked = { onSelectHistoryChartMetricTap() },
                        ),
                    )
                }
            }
        }
    }

    /**
     * Sets up the view model, disables item animation, shows the spinner, then starts the single
     * collector that feeds updateUI.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before the launch below, because the combine reads summaryChartFlow, which
        // reads viewModel.
        viewModel = ViewModelProvider(this)[AnalysisViewModel::class.java]

        // Without an item animator, the full list resubmitted on each emission does not play
        // change animations.
        recyclerBinding.recyclerView.itemAnimator = null
        // Stays visible until the first updateUI call hides it, so it covers the time before both
        // streams have emitted.
        recyclerBinding.loadingProgressBar.visible()
        // combine emits only after each stream has produced at least once, then again whenever
        // either emits. collectLatest cancels an updateUI still running when a newer pair arrives.
        launch {
            // show or hide the loading bar based on if all the data is here
            combine(
                summaryChartFlow,
                viewModel.analysisData
            ) { chartSection, analysisData ->
                chartSection to analysisData
            }.collectLatest {
                // The pair is chart items first and analysis data second, so the arguments are
                // swapped to match updateUI.
                updateUI(it.second, it.first)
            }
        }
    }

    /**
     * Takes the date window from GlobalVar, not from analysisData, converts both ends to
     * timestamps, and then does all view work on the main dispatcher.
     */
    private suspend fun updateUI(
        analysisData: AnalysisData,
        chartSection: ArrayList<DefaultAdapterItem>? = null
    ) {
        // The pair holds the lower date first and the upper date second.
        val analysisSelectedDateRange = GlobalVar.analysisTabRange
        val upperDate = analysisSelectedDateRange.second
        val lowerDate = analysisSelectedDateRange.first
        // The upper bound goes through localDateToTimestamp with the flag set. The lower bound is
        // the timestamp of that day's start.
        val upperBoundTimestamp = DateUtil.localDateToTimestamp(upperDate, true)
        // Switches to the main dispatcher because the adapter and views are changed here.
        withContext(Dispatchers.Main) {
            // put all the data together and render it out
            if (analysisData.userCanSeeAnalysisData == true) {
                // Users with access get the full insight list. A null access flag counts as no
                // access and falls to the else branch.
                fillRecyclerWithRunAnalysis(
                    historyChartItem = chartSection,
                    runs = analysisData.runs,
                    selectedMetric = analysisData.trendMetricSelected,
                    upperBound = upperDate,
                    upperBoundTimeStamp = upperBoundTimestamp,
                    lowerBoundTimeStamp =
                    DateUtil.localDateTimeToTimestamp(
                        localDateTime = lowerDate.atStartOfDay()
                    ),
                    calendarFilter = analysisData.calendarFilter,
                    hasCustomFilter = analysisData.hasCustomFilter,
                )
            } else {
                // Without access, the list is the membership card. Tapping it starts the purchase
                // flow, tagged with the analysis tab as the sign-up source.
                val list =
                    arrayListOf<DefaultAdapterItem>(
                        BlockedMembershipCardItem(
                            title =
                            getStringFromRes(R.string.title_feature_analysis),
                            description = getStringFromRes(R.string.msg_feature_description_analysis),
                            onMembershipClicked = {
                                MembershipUtil.startMembershipPurchaseFlow(
                                    requireBaseActivity(),
                                    SubscriptionSignUpSource.FEATURE_ANALYSIS_TAB
                                )
                            }
                        )
                    )
                // Chart items are inserted ahead of the card so the history chart still shows
                // above the lock.
                chartSection?.let {
                    list.addAll(0, it)
                }
                // Runs on the main dispatcher, like the progress bar change that follows.
                adapter.submitList(list)
            }

            // once the data is rendered, hide the loading view
            recyclerBinding.loadingProgressBar.goneIfNot()
        }
    }

    /**
     * Writes today's date into the view model on each resume. onRefresh writes the same value
     * after a download.
     */
    override fun onResume() {
        super.onResume()

        viewModel.today.value = LocalDate.now()
    }

    override fun updateScreenContent() {
    }

    /**
     * Logs only when the host is MainActivity and its current tab is ANALYSIS. Any other host or
     * tab logs nothing.
     */
    override fun logAnalyticScreenView() {
        launch {
            (activity as? MainActivity)?.let {
                if (it.currentTab == BottomTab.ANALYSIS) {
                    addLogToAnalyticsWhenResumed()
                }
            }
        }
    }

    /**
     * Opens a bottom sheet listing every SummaryMetric in sort order, each with a copy of its icon
     * tinted with the metric's color.
     */
    fun onSelectHistoryChartMetricTap() {
        DefaultBottomSheetFragment().apply {
            items =
                SummaryMetric.valuesBySortOrder().map {
                    // The drawable is copied before tinting. getNewCopy receives the resolved
                    // color int, not the resource id.
                    val color = ColorUtil.getColor(it.colorRes)
                    LordezaBottomSheetOptionsAdapterItem(
                        it.getDisplayName(this@AnalysisFragment.nonNullContext),
                        startDrawable = DrawUtil.getDrawable(it.iconRes).getNewCopy(color),
                        itemObject = it
                    )
                }
            // Items whose object is not a SummaryMetric are ignored. A valid pick is stored in
            // GlobalVar and also set on the view model.
            setOnOptionClickListener {
                (it.itemObject as? SummaryMetric)?.let { metric ->
                    GlobalVar.setAnalysisRunHistoryMetricChosenValue(metric)
                    viewModel.selectedSummaryMetric.value = metric
                }
            }
            // Shown through the activity's fragment manager using the sheet's own tag. The filter
            // sheet below uses parentFragmentManager and a fixed tag instead.
            show(this@AnalysisFragment.requireBaseActivity().supportFragmentManager, tag)
        }
    }

    /**
     * Registered as a property initializer, so registration happens when the fragment is
     * constructed, as the Activity Result API requires before the fragment starts.
     */
    val changeSelectedMetricResponse: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The key must match the extra read from the result Intent. Non-OK results, a
                // missing Intent or a missing extra leave the metric unchanged.
                result.data?.getSerializableWithSupport(
                    "SELECT_TREND_METRIC",
                    ActivityMetric::class.java
                )?.let {
                    // Stores the pick in GlobalVar first, then pushes it to the view model.
                    GlobalVar.saveSelectedAnalysisTrend(it)
                    viewModel.trendMetricLiveData.value = it
                }
            }
        }

    /**
     * Builds the list in this order: run history title; then, when chart items are given, the
     * chart items, a Trends heading with a filter icon and an optional calendar-filter note; then
     * one card per insight type.
     */
    private fun fillRecyclerWithRunAnalysis(
        historyChartItem: List<DefaultAdapterItem>? = null,
        runs: List<RunSummary>,
        selectedMetric: ActivityMetric,
        upperBound: LocalDate,
        upperBoundTimeStamp: Long,
        lowerBoundTimeStamp: Long,
        calendarFilter: CalendarFilter?,
        hasCustomFilter: Boolean?,
    ) {
        val context = nonNullContext
        // One shared opener passed to the trends, feel and perceived-effort insights, so every
        // card opens a run the same way.
        val openRun = { run: RunSummary ->
            PostRunActivity.openRun(run, requireActivity())
        }
        // Walks AnalysisInsightType entries in declaration order. mapNotNull lets a branch drop
        // its card by returning null.
        val list =
            AnalysisInsightType.entries
                .mapNotNull { type ->
                    AnalysisInsights(
                        analysisInsightType = type,
                        insight =
                        when (type) {
                            // Gets a filter-icon callback that opens SelectTrendMetricActivity.
                            // The result comes back through changeSelectedMetricResponse.
                            AnalysisInsightType.TRENDS -> {
                                ActivityTrendInsight.getActivityTrendInsight(
                                    acts = runs,
                                    upperBound = upperBound,
                                    upperBoundTimeStamp = upperBoundTimeStamp,
                                    nonNullContext = context,
                                    lowerBoundTimeStampParam =
                                    lowerBoundTimeStamp,
                                    selectedMetric = selectedMetric,
                                    onFilterIconPressed = {
                                        val intent =
                                            Intent(
                                                requireActivity(),
                                                SelectTrendMetricActivity::class
                                                    .java,
                                            ).apply {
                                                // Sends the current metric under the same key the
                                                // result handler reads.
                                                putExtra(
                                                    "SELECT_TREND_METRIC",
                                                    selectedMetric
                                                )
                                            }
                                        changeSelectedMetricResponse.launch(intent)
                                    },
                                    onViewRunClicked = { run ->
                                        openRun(run)
                                    },
                                )
                            }

                            AnalysisInsightType.FEEL -> {
                                FeelInsight(
                                    lowerBoundDate = lowerBoundTimeStamp,
                                    upperBoundDate = upperBoundTimeStamp,
                                    runSummaries = runs,
                                    context = context,
                                    onButtonClicked = { run ->
                                        openRun(run)
                                    },
                                )
                            }

                            // Adds up seconds per zone index across all runs. Runs with null
                            // secondsInZones add nothing.
                            AnalysisInsightType.TIME_IN_ZONE -> {
                                // With no runs there is no time-in-zone card. Runs that all lack
                                // zone data still produce a card, with an empty list.
                                if (runs.isEmpty()) {
                                    return@mapNotNull null
                                }
                                val timeInZones = arrayListOf<Int>()
                                // For each index, the stored total (0 when getSafe finds nothing)
                                // plus the run's seconds is written back. A total of 20 plus 5
                                // writes 25.
                                runs.forEach { run ->
                                    run.secondsInZones?.forEachIndexed { index, seconds ->
                                        timeInZones.replaceOrAdd(
                                            index,
                                            (timeInZones.getSafe(index)
                                                ?: 0) +
                                                seconds
                                        )
                                    }
                                }
                                TimeInZoneInsight(
                                    secondsInZones = timeInZones,
                                    context = context,
                                    0f,
                                    extraTopOffset = 30f,
                                )
                            }

                            // The trailing lambda is the run-opening callback.
                            AnalysisInsightType.PERCEIVED_EFFORT -> {
                                PerceivedEffortChartInsight(
                                    lowerBoundDate = lowerBoundTimeStamp,
                                    upperBoundDate = upperBoundTimeStamp,
                                    runs = runs,
                                    context = context
                                ) { run ->
                                    openRun(run)
                                }
                            }
                        },
                        context = context,
                        title =
                        if (type == AnalysisInsightType.TRENDS) {
                            null
                        } else {
                            type.getDisplayName(context)
                        }
                    )
                }
        val items =
            arrayListOf<DefaultAdapterItem>(
                SimpleTitleDescriptionIcon(
                    title =
                    getStringFromRes(R.string.title_run_history)
                        .toSpannableAttributed(
                            textSize = TextSize.titleBigger,
                        ),
                ),
            )
        // A set calendar filter or a custom-filter flag of true counts as filtered. This picks
        // both the filled icon and what tapping the icon does.
        val isFiltered = calendarFilter != null || hasCustomFilter == true
        val buttonIcon =
            if (isFiltered) {
                R.drawable.ic_filter_filled
            } else {
                R.drawable.ic_filter
            }
        // Describes the date window shown under the Trends heading. Every selector except
        // CUSTOM_RANGE supplies its own string.
        val dateRange =
            when (val selector = DateRangeSelector.selectedDateRangeSelector) {
                DateRangeSelector.CUSTOM_RANGE -> {
                    // With no stored custom range, or with either end null, the description
                    // becomes the empty string.
                    GlobalVar.analysisTabAllDataCustomRange?.let {
                        val currentMonth = YearMonth.now()
                        val start = it.first
                        val end = it.second
                        if (start != null && end != null) {
                            // Formats both ends with toNiceNameIfPossible. The year is dropped
                            // depending on whether the start falls in the current year.
                            getStringFromRes(
                                R.string.from_s_to_s_date,
                                start.toNiceNameIfPossible(
                                    context = context,
                                    removeYear = start.year == currentMonth.year
                                ),
                                end.toNiceNameIfPossible(
                                    context = context,
                                    removeYear = start.year == currentMonth.year
                                )
                            )
                        } else {
                            null
                        }
                    } ?: ""
                }
                else -> selector.getString(context)
            }
        // The chart section, Trends heading and filter note appear only when chart items were
        // passed in. updateUI always passes them.
        historyChartItem?.let {
            items.addAll(it)
            items.add(
                SimpleTitleDescriptionIcon(
                    title =
                    getStringFromRes(R.string.title_trends)
                        .toSpannableAttributed(
                            textSize = TextSize.titleBigger,
                        ),
                    paddingTop = DrawUtil.marginTopSectionTitle,
                    description = dateRange,
                    clickableIconDrawable = DrawUtil.getDrawable(buttonIcon),
                    onEndViewClicked = {
                        if (isFiltered){
                            showEditRemoveFilterOptions()
                        } else {
                            startActivity(
                                Intent(
                                    requireActivity(),
                                    RunFilterActivity::class.java
                                )
                            )
                        }
                    }
                ),
            )
            // The "filtered by" note is added only for a calendar filter. Its text uses the user's
            // distance and temperature units.
            calendarFilter?.let {
                SimpleTextItem(
                    text =
                    (
                        getStringFromRes(R.string.calendar_filter_filtered_by) +
                            " " +
                            it.description(
                                unit = MeasurementUnit.globalVarUnit,
                                tempUnit = TemperatureUnitType.userPreferredTemperatureUnit,
                                context = context,
                            )
                    )
                        .toSpannableAttributed(
                            textSize = TextSize.text,
                            colorInt = ColorUtil.getColor(R.color.colorTextSecondary),
                        ),
                    paddingBottom = DrawUtil.marginNormal,
                ).let { data ->
                    items.add(data)
                }
            }
        }
        // Insight cards always come after the title, chart and trend header items.
        items.addAll(list)
        adapter.submitList(items)
        // Runs after submitList, because the scroll is aimed at the new list.
        scrollToTopToShowAnalysisTitleIfNeeded()
    }

    /**
     * Offers one sheet option per FilterBottomSheetOption entry, each with its own title and text
     * color.
     */
    private fun showEditRemoveFilterOptions() {
        DefaultBottomSheetFragment().apply {
            items = FilterBottomSheetOption.entries.map { option ->
                val title = this@AnalysisFragment.getString(option.titleStringRes)
                LordezaBottomSheetOptionsAdapterItem(
                    title,
                    itemObject = option,
                    textColorRes = option.colorRes
                )
            }
            setOnOptionClickListener {
                val type = ViewFilterType.ANALYSIS
                // The safe cast maps any item object that is not a FilterBottomSheetOption to
                // null, which is ignored.
                when (it.itemObject as? FilterBottomSheetOption) {
                    FilterBottomSheetOption.RESET -> {
                        // Reset clears the saved analysis filter id and restores the all-data
                        // range in GlobalVar. The fragment itself does not rebuild the list here.
                        type.helper.saveSelectedFilterUuid(null)
                        GlobalVar.resetAnalysisTabAllDataRange()
                    }

                    FilterBottomSheetOption.EDIT -> {
                        this@AnalysisFragment.startActivity(
                            Intent(
                                this@AnalysisFragment.requireActivity(),
                                RunFilterActivity::class.java
                            )
                        )
                    }

                    null -> doNothing()
                }
            }
            // Shown with parentFragmentManager under a fixed tag.
            show(
                this@AnalysisFragment.parentFragmentManager,
                "analysisFilterBottomSheet"
            )
        }
    }

    /**
     * Acts only when the list sits within 10 pixels of the top, so a user who has scrolled further
     * down keeps their position.
     */
    private fun scrollToTopToShowAnalysisTitleIfNeeded() {
        if (recyclerBinding.recyclerView.computeVerticalScrollOffset() < 10) {
            launch {
                // The 100 ms wait gives the adapter time to apply the submitted list before
                // scrolling to position 0.
                delay(100)
                // The launch's dispatcher is not set here, so the scroll is moved to main.
                withContext(Dispatchers.Main) {
                    recyclerBinding.recyclerView.layoutManager?.scrollToPosition(0)
                }
            }
        }
    }

    override fun onRefresh() {
        // download the runs, then reset the analysis tab range
        recyclerBinding.swipeView.isRefreshing = true
        // The download result is non-null only when there is an error to show. The range reset and
        // today update run either way.
        launch {
            CalendarDownloader().downloadOrUpdateRuns()?.let {
                val errorType = it.first
                val code = it.second
                withContext(Dispatchers.Main) {
                    // The dialog text combines the error title with the returned code, for example
                    // "Error: 500".
                    AlertDialogUtil.showError(
                        errorType,
                        nonNullContext,
                        "${getString(R.string.title_error)}: $code"
                    )
                }
            }
            // reset the value so it updates
            GlobalVar.analysisTabAllDataRunBounds.value =
                GlobalVar.analysisTabRange
            // Setting today again after the download lets the view model recompute with fresh
            // runs.
            viewModel.today.value = LocalDate.now()
            withContext(Dispatchers.Main) {
                // The safe call on swipeView keeps a missing view from throwing when the spinner
                // is stopped.
                recyclerBinding.swipeView?.isRefreshing = false
            }
        }
    }
}

/*
 * Builds the post-run screen for one activity: once the activity detail is loaded it may first
 * open a watch-recognition or run-report screen, then it assembles insight groups (power curve,
 * run type, recovery, zones, surface, feel, effort, tags, weather and finally shoes) into
 * viewModel.insights and hands them, sorted, to a DefaultAdapter. Each group builder returns null
 * to leave its group out, so only groups with enough data appear. Paid access and the
 * insightsReadyToBeShown flag together decide whether the recycler or the blocked-feature view is
 * visible. The adapter must exist before the insights are built, which is why setup creates it
 * first. The file also handles sharing, the more-options sheet, downloading an activity file and
 * sharing files saved to the cache through a FileProvider URI.
 */
package com.lordeza.pioneer.post_run

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.util.Range
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.json.FuelJson
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.TitleDescIconItem
import com.lordeza.pioneer.enums.TemperatureUnitType
import com.lordeza.pioneer.extensions.averageOfInt
import com.lordeza.pioneer.extensions.getColor
import com.lordeza.pioneer.extensions.getDimen
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.getStringWithEmbeddedRes
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.extensions.isNullOrZero
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.replaceNonBreakingSpace
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.formatters.DurationMetric
import com.lordeza.pioneer.formatters.PowerMetric
import com.lordeza.pioneer.formatters.TemperatureMetric
import com.lordeza.pioneer.insights.ActivityInsightGroup
import com.lordeza.pioneer.insights.InsightGroupType
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.RunWalkType
import com.lordeza.pioneer.insights.RunningType
import com.lordeza.pioneer.insights.effort.PerceivedEffortInsight
import com.lordeza.pioneer.insights.feelInsight.FeelInsight
import com.lordeza.pioneer.insights.power.DatasetLabel
import com.lordeza.pioneer.insights.power.PowerCurveInsight
import com.lordeza.pioneer.insights.power.PowerDurationHighlight
import com.lordeza.pioneer.insights.power.TitleSubtitleDescription
import com.lordeza.pioneer.insights.reusable.BarChartGridInsight
import com.lordeza.pioneer.insights.reusable.PieChartDescriptionInsight
import com.lordeza.pioneer.insights.reusable.PieChartGridInsight
import com.lordeza.pioneer.insights.tags.TagInsight
import com.lordeza.pioneer.insights.timeinzone.TimeInZoneInsight
import com.lordeza.pioneer.insights.trends.SelectTrendMetricActivity
import com.lordeza.pioneer.insights.weather.HumidityInsight
import com.lordeza.pioneer.insights.weather.TemperatureInsight
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.ActivityType
import com.lordeza.pioneer.model.ApparelWatch
import com.lordeza.pioneer.model.PowerDurationCurve
import com.lordeza.pioneer.model.SurfaceType
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.activity.ActivityDetailWatchInfo
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivitySegment
import com.lordeza.pioneer.model.activity.ActivitySegmentStats
import com.lordeza.pioneer.model.activity.ActivitySummaryMetric
import com.lordeza.pioneer.post_run.inner.MetricItemFragment
import com.lordeza.pioneer.post_run.inner.SplitItemFragment
import com.lordeza.pioneer.post_run.moreoptions.DownloadOption
import com.lordeza.pioneer.post_run.moreoptions.DownloadRunBottomSheet
import com.lordeza.pioneer.post_run.watch.YourWatchSavedToSettingsActivity
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.run_report.RunReportActivity
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FileStorageUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.MemoryType
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.wizard.watch_setup.SearchWatchModelFragmentViewModel
import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizard
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.launch
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

/**
 * Post-run screen built on PostRunBaseFragment. It uses that base's sharedViewModel (run summary,
 * activity detail, data points, run queries) and viewModel (insight map, selected split option and
 * trend metric).
 */
class PostRunFragment : PostRunBaseFragment() {

    override var logAnalyticMetricDisplayed: Boolean  = true
    override var logAnalyticAverageMetricDisplayed: Boolean = true

    /**
     * Assigned in onViewCreated. handleOpeningOtherScreensOnFragmentOpen uses it to register a
     * recognized watch, so that method must not run before the view is created, or the lateinit
     * read throws.
     */
    lateinit var searchWatchModelFragmentViewModel: SearchWatchModelFragmentViewModel

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is started. It receives the metric picked in SelectTrendMetricActivity
     * under "SELECT_TREND_METRIC". A cancelled result or a missing extra changes nothing.
     */
    val changeSelectedMetricResponse = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.let {
                // The new metric is stored before the rebuild, so getRunTypeInsights reads it when
                // it builds the trend insight again.
                it.getSerializableWithSupport("SELECT_TREND_METRIC", ActivityMetric::class.java )?.let { metric ->
                    viewModel.trendSelectedMetric = metric
                    // With no run summary the metric is still stored, but the list is not rebuilt
                    // until the next updateAllInsightsWith call.
                    sharedViewModel.runSummary?.let { runSummary ->
                        updateAllInsightsWith(runSummary)
                    }
                }
            }
        }
    }

    // region shared fragment methods / variables
    override val onSplitsAdapterItemClicked: ((Any, SplitOptionType?) -> Unit)? = { item, splitOptionType ->
        if (item is ActivitySegment) {
            // Opens the tapped segment. The title is 1-based: segmentIndex 0 gives segment 1, and
            // a null index is treated as 0, so it also gives segment 1.
            val segmentFragment = SplitItemFragment()
            // The adapter's split option wins. When it passes null, the option currently selected
            // in the view model is used. The range is the segment's start and end data indexes as
            // floats.
            segmentFragment.setArgs(
                showSplitsAverage = true,
                splitItemIndex = item.segmentIndex,
                splitOptionType = splitOptionType ?: viewModel.selectedSplitOptionType,
                rangeStart=item.startIndex.toFloat(),
                rangeEnd=item.endIndex.toFloat(),
                title = getStringFromRes(R.string.title_numbered_segment, (item.segmentIndex?:0) + 1)
            )
            navigateToFragment(segmentFragment)
            // Logged after navigation with the current run summary, which may be null.
            App.analytics.logActivityEvent(event = AnalyticsUtil.Event.RunSplitSelected, activity = sharedViewModel.runSummary)
        }
    }

    /**
     * Opens a detail screen for the tapped average metric. Items that are not ActivityMetric are
     * ignored.
     */
    override val onAverageMetricAdapterItemClick : ((Any) -> Unit)? = { item ->
        if (item is ActivityMetric) {
            val metricFragment = MetricItemFragment()
            metricFragment.setArgs(
                showSplitsAverage = true,
                splitOptionType = viewModel.selectedSplitOptionType,
                title = item.getDisplayName(nonNullContext)
            )
            // Adds the metric to the bundle that setArgs filled. Because of the safe call, nothing
            // is stored if arguments is still null.
            metricFragment.arguments?.putSerializable("ACTIVITY_METRIC", item)
            navigateToFragment(metricFragment)
            App.analytics.logActivityEvent(event = AnalyticsUtil.Event.RunMetricSelected, activity = sharedViewModel.runSummary, item)
        }
    }
    // endregion

    // region lifecycle methods
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment, not the activity, so the watch-search state lives only as long
        // as this screen.
        searchWatchModelFragmentViewModel = ViewModelProvider(this).get(SearchWatchModelFragmentViewModel::class.java)
        lordezaFragmentBinding.toolbar.setNavigationIcon(R.drawable.ic_close)
        fragmentPostRunBinding.viewAsTable.setOnClickListener {
            viewSplitsAsTable()
        }

        // The cast to BaseActivity throws if the host activity is of another type.
        fragmentPostRunBinding.blockedFeatureView.setOnClickListener {
            MembershipUtil.startMembershipPurchaseFlow(
                activity = requireLordezaActivity() as BaseActivity,
                source = SubscriptionSignUpSource.FEATURE_POST_RUN_INSIGHTS
            )
        }

        // Tied to the view lifecycle, so callbacks stop when the view is destroyed. Each access
        // change re-applies the visibility rules in updatePaidFeatureUI.
        MembershipUtil.onAccessToPaidFeatureChanged(paidFeature = PaidFeature.INSIGHTS, lifecycleOwner = viewLifecycleOwner) {
            updatePaidFeatureUI(it)
        }
        // The secondary end button is turned into a share button.
        lordezaFragmentBinding.endSecondaryButton.visible()
        lordezaFragmentBinding.endSecondaryButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_outline_share_24, 0)
        lordezaFragmentBinding.endSecondaryButton.setOnClickListener {
            executeShare()
        }
    }

    /**
     * Opens the share screen for the current run. Without a run summary it does nothing.
     */
    internal fun executeShare() {
        sharedViewModel.runSummary?.let {
            val shareRunFragment = ShareRunFragment()
            // A fresh bundle is created first so the following safe call actually stores RUN_ID.
            shareRunFragment.arguments = Bundle()
            shareRunFragment.arguments?.putLong("RUN_ID", it.id)

            navigateToFragment(shareRunFragment)
        }
    }

    /**
     * The end button (the "more" icon) opens the run's options sheet. Assigning the property can
     * replace it.
     */
    override var onEndTextButtonAction: (() -> Unit)? = {
        launch {
            runOptionsOnMain(this@PostRunFragment)
        }
    }


    // endregion

    // region setup methods
    var additionalSetupLoaded = false

    /**
     * Runs after the activity detail is loaded. The adapter is created before the watch and
     * run-report checks. Those checks may make network calls on the caller's dispatcher. Only the
     * recycler binding and the insight build are moved to Main. Insights are built only after the
     * checks return, so a slow watch lookup delays the list.
     */
    override suspend fun doAnyAdditionalSetupAfterActivityDetailLoaded() {
        insightsAdapter = DefaultAdapter()
        handleOpeningOtherScreensOnFragmentOpen()
        withContext(Dispatchers.Main) {
            fragmentPostRunBinding.insightsRecyclerView.adapter = insightsAdapter
            sharedViewModel.runSummary?.let {
                updateAllInsightsWith(it)
            }
        }
    }

    /**
     * Opens at most one extra screen when the post-run screen appears. The watch screen is tried
     * first, and the run report is tried only if the watch screen was not opened. The watch path
     * needs all of the following: the recognition flag set for this activity, a manufacturer that
     * maps to a Brand, a user-watch fetch with no error, and an activity not yet linked to a user
     * watch (userWatchId null or zero).
     */
    private suspend fun handleOpeningOtherScreensOnFragmentOpen() {
        // Set only when the watch screen is launched. It then blocks the run report below, so the
        // two screens never open together.
        var otherScreenOpened = false;
        sharedViewModel.activityDetail?.let {
            val watchInfo = it.watchInfo

            if(GlobalVar.shouldShowPostRunNewRecognizedRunFor(it.id)) {
                val brand = watchInfo?.manufacturer?.let { strVal -> WatchSetupWizard.Brand.getBrandFromString(strVal) }
                val apiWatchesResponse = FuelUtil.getUserWatches()
                // Watches with a null or zero id are dropped before matching. A failed fetch gives
                // an empty list here, but the error check below stops the flow anyway.
                val apiWatches = apiWatchesResponse.first
                    ?.filterNot { it.id.isNullOrZero() }
                    ?: emptyList()

                if (apiWatchesResponse.second == null && brand != null && watchInfo?.userWatchId.isNullOrZero()) {
                    // A non-null brand means watchInfo and its manufacturer were non-null when
                    // brand was computed. The !! here and in the next call rely on that. If one of
                    // the user's watches already matches, nothing else happens.
                    val matchWatch = apiWatches.firstOrNull { watchInfo!!.hasSameCharacteristicsThan(it.toUserWatchDb()) }

                    if (matchWatch == null) {
                        // Searches the brand's catalog. A catalog watch matches on manufacturer
                        // product id when the run has a non-blank productId, or on a fit product
                        // id. A null fitId is compared as 0L.
                        val searchWatchesResponse = FuelUtil.getApparelWatches(watchInfo!!.manufacturer!!)

                        val unregisteredWatch: ApparelWatch? = searchWatchesResponse.first?.firstOrNull { unregWatch ->
                            // we check for productId or for fitProdId
                            (watchInfo?.productId.isNotNullOrBlank() && unregWatch.manufacturerProductId == watchInfo?.productId)
                                    || unregWatch.fitProdIds?.contains(watchInfo?.fitId ?: 0L) == true
                        }

                        // Runs only when the catalog search reported no error. On error nothing
                        // opens and the recognition flag stays set, so the check repeats next
                        // time.
                        if (searchWatchesResponse.second == null) {
                            // Stays true when no catalog watch matched, so the saved-watch screen
                            // still opens, with a null catalog watch.
                            var watchRegistered = true
                            if (unregisteredWatch != null) {
                                val newWatchRegisteredError = searchWatchModelFragmentViewModel.createRecognizedWatchOrError(it.id, unregisteredWatch)

                                if (newWatchRegisteredError == null) {
                                    // The flag is cleared only after a successful registration. If
                                    // registration fails, no screen opens and the flag remains
                                    // set.
                                    GlobalVar.setShouldShowPostRunNewRecognizedRunFor(it.id, false)
                                } else {
                                    watchRegistered = false
                                }
                            }
                            // Switches to Main because starting an activity needs the UI thread.
                            withContext(Dispatchers.Main) {
                                if (watchRegistered && watchInfo != null) {
                                    otherScreenOpened = true
                                    launchSavedWatchToSettingsActivity(watchInfo, unregisteredWatch)
                                }
                            }
                        }
                    }
                }
            }
        }
        sharedViewModel.runSummary?.let { runSummary ->
            val runSummaryId = runSummary.id
            // The run report opens automatically only if all three hold: the launching intent
            // carries TRY_TO_OPEN_RUN_REPORT=true, GlobalVar still allows it for this run, and no
            // watch screen was opened above.
            if (!otherScreenOpened && activity?.intent?.getBooleanExtra("TRY_TO_OPEN_RUN_REPORT", false) == true
                && GlobalVar.shouldAutomaticallyOpenPostRunRunReport(runSummaryId)) {
                activity?.let { activity ->
                    try {
                        // The flag is cleared before starting the activity, so the report opens
                        // automatically at most once, even if startActivity then throws.
                        GlobalVar.shouldAutomaticallyOpenPostRunRunReport(false, runSummaryId)
                        val runReportIntent = Intent(activity, RunReportActivity::class.java)
                        runReportIntent.putExtra("RUN_ID", runSummaryId)
                        activity.startActivity(runReportIntent)
                    }
                    catch (ex: Exception) {
                        // A failure to open the report is only logged, and the post-run screen
                        // stays as it is.
                        logd("Could not open run report: " + (ex.message ?: ""))
                    }
                }
            }
        }
    }

    /**
     * Starts the saved-watch screen. The watch info is sent as a JSON string built with the app's
     * Gson. The return value is what startActivity returns, or null if activity is null at that
     * moment.
     */
    internal fun launchSavedWatchToSettingsActivity(watchInfo: ActivityDetailWatchInfo, registeredWatchFromBE: ApparelWatch?): Unit? {
        val intent = Intent(
            requireActivity(),
            YourWatchSavedToSettingsActivity::class.java
        )
        intent.putExtra("WATCH_INFO", App.instance.gson.toJson(watchInfo))
        intent.putExtra("ACTIVITY_ID", sharedViewModel.activityDetail?.id)
        // APPAREL_WATCH is added only when a catalog watch was found, so the receiving screen has
        // to handle its absence.
        registeredWatchFromBE?.let { registeredWatchFromBE ->
            intent.putExtra(
                "APPAREL_WATCH",
                App.instance.gson.toJson(registeredWatchFromBE)
            )
        }
        return activity?.startActivity(intent)
    }
    // endregion


    // region run label / stats
    override fun getEndButtonIcon(): Int? = R.drawable.ic_baseline_more_vert_24

    /**
     * Opens the run report for the given run, passing its id as RUN_ID, through the fragment's own
     * startActivity.
     */
    internal fun goToRunReport(runSummary: RunSummary) {
        val intent = Intent(requireActivity(), RunReportActivity::class.java)
        intent.putExtra("RUN_ID", runSummary.id)
        startActivity(intent)
    }
    // endregion


    // region insights
    internal var insightsReadyToBeShown = false
    /**
     * Null until doAnyAdditionalSetupAfterActivityDetailLoaded runs. While null,
     * updateInsightsRecycler submits nothing.
     */
    var insightsAdapter: DefaultAdapter? = null

    /**
     * Once insights are ready, access shows the recycler and no access shows the blocked view.
     * Before that, both are hidden whatever the access.
     */
    internal fun updatePaidFeatureUI(hasAccess: Boolean) {
        fragmentPostRunBinding.blockedFeatureView.visibleIf(!hasAccess && insightsReadyToBeShown)
        fragmentPostRunBinding.insightsRecyclerView.visibleIf(hasAccess && insightsReadyToBeShown)
    }

    /**
     * Rebuilds every insight group from scratch. The coroutine clears viewModel.insights and then
     * adds groups one by one. The weather card code after launch runs right away, before the
     * coroutine's work is done. Calling it again, as the trend-metric picker does, repeats the
     * full build. A null activity detail skips all insights but still updates the weather card.
     */
    internal fun updateAllInsightsWith(runSummary: RunSummary) {

        launch {
            val activityDetail = sharedViewModel.activityDetail
            if (activityDetail != null) {
                // Cleared first so groups from an earlier build, such as a previous trend metric
                // or a shoe group, do not linger. Display order comes from the comparator in
                // updateInsightsRecycler, not from the order of adds.
                viewModel.insights.clear()
                viewModel.addToInsights(getPowerDurationCurveInsight(activityDetail))

                // The same query is called with 6 and with 89 as its lookback. The shorter list
                // feeds the run-type, zone and surface groups. The longer one feeds the
                // perceived-effort and weather groups.
                val activitiesFromPreviousWeek = sharedViewModel.getNonExcludedActivitiesFromPrevious(runSummary.timestamp, 6)
                val last90Runs: List<RunSummary> = sharedViewModel.getNonExcludedActivitiesFromPrevious(runSummary.timestamp, 89)

                // A run with a null type gets neither the run-type group nor the recovery group.
                runSummary.type?.let { type ->
                    getRunTypeInsights(activitiesFromPreviousWeek, type, runSummary)?.let {
                        viewModel.addToInsights(it)
                    }
                    getRecoveryInsights(runSummary)?.let {
                        viewModel.addToInsights(it)
                    }
                }

                // zones
                getTimeInZonesInsightsGroup(activitiesFromPreviousWeek, activityDetail)?.let {
                    viewModel.addToInsights(it)
                }

                // surface
                runSummary.surfaceType?.let { surfaceType ->
                    getSurfaceTypeInsightsGroup(activitiesFromPreviousWeek, surfaceType)?.let {
                        viewModel.addToInsights(it)
                    }
                }

                // feel
                getFeelInsights(runSummary)?.let {
                    viewModel.addToInsights(it)
                }

                // perceived effort
                getPerceivedEffortInsight(runSummary, last90Runs)?.let {
                    viewModel.addToInsights(it)
                }

                getTagsInsight(runSummary)?.let {
                    viewModel.addToInsights(it)
                }

                getWeatherInsight(runSummary,last90Runs)?.let {
                    viewModel.addToInsights(it)
                }

                withContext(Dispatchers.Main) {
                    // showInsights sets the ready flag before the recycler update. It is also what
                    // updatePaidFeatureUI checks before showing either the recycler or the blocked
                    // view.
                    showInsights(runSummary)
                }
                // The shoe request runs after the first list is shown. When the run's shoe is
                // among the returned shoes, its insight group is added.
                fetchShoeInsight(runSummary)
            }
        }

        // weather
        fragmentPostRunBinding.mapViewCard.visibleIf(runSummary.filterablePolyline().isNotNullOrBlank())
        fragmentPostRunBinding.weatherMapDetail.text = runSummary.temperature?.let {
            TemperatureMetric(it, TemperatureUnitType.userPreferredTemperatureUnit).getFormattedStringWithUnit(nonNullContext)
        }
        // The weather icon is resized to twice the normal margin and drawn above the text. With no
        // icon the top drawable is cleared.
        val drawable = runSummary.weatherIcon?.let {
            DrawUtil.getResizedDrawableFromRes(it.drawableRes, DrawUtil.marginNormal * 2)
        }
        fragmentPostRunBinding.weatherMapDetail.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
    }

    /**
     * Only RECOVERY and EASY runs get this group, and only when stress data can be computed. In
     * every other case it returns null.
     */
    private suspend fun getRecoveryInsights(currentRunSummary: RunSummary): ActivityInsightGroup? {
        if (currentRunSummary.type == ActivityType.RECOVERY || currentRunSummary.type == ActivityType.EASY) {
            sharedViewModel.getActivityStressData(currentRunSummary, nonNullContext)?.let{
                return ActivityInsightGroup(insights = arrayListOf(it), context = nonNullContext, onInfoClicked = goToArticleId(), insightGroupType = InsightGroupType.RECOVERY)
            }
            return null
        }
        return null

    }

    /**
     * Compares this run's temperature and humidity with averages over the 90-run list, weighted by
     * moving time. Example: runs at 10°C for 1800 s and 20°C for 3600 s give 90000 / 5400 ≈
     * 16.7°C. The run needs a temperature, a humidity and a non-empty summary polyline, or the
     * group is left out.
     */
    private fun getWeatherInsight(runSummary: RunSummary, last90Runs: List<RunSummary>): ActivityInsightGroup? {
        if (runSummary.temperature != null && runSummary.humidity != null && runSummary.map.summaryPolyline.count() != 0) {
            val activities = last90Runs.filter {
                // Only runs with both readings, non-zero moving time and a non-blank polyline
                // count toward the averages.
                it.temperature != null && it.humidity != null && it.movingTime != 0.0 && it.map.summaryPolyline.isNotBlank()

            }
            var vProd: Double? = null
            var hProd: Double? = null
            var totalSum: Double? = null
            activities.forEach {
                vProd = (vProd ?: 0.0) + it.temperature!! * it.movingTime
                hProd = (hProd ?: 0.0) + it.humidity!! * it.movingTime
                totalSum = (totalSum ?: 0.0) + it.movingTime

            }
            // The sums stay null when no earlier run qualifies. In that case the whole group is
            // left out, even though this run has weather data.
            if (vProd == null || hProd == null || totalSum == null || totalSum == 0.0) {
                return null
            }
            val temperatureBoundaries: Range<Double> = Range(-20.0, 50.0)
            // Maps a temperature onto the -20..50 range as a 0..1 fraction. The average of 16.7°C
            // gives (16.7 + 20) / 70 ≈ 0.52, and the clamping below limits values outside the
            // range to 0 or 1.
            val avgTemperatureFraction = ((vProd!! / totalSum!!) - temperatureBoundaries.lower) / (temperatureBoundaries.upper - temperatureBoundaries.lower)
            // The humidity average is not rescaled. It is only checked for zero below, while the
            // humidity insight takes the average itself.
            val avgHumidityFraction = ((hProd!!) / totalSum!!)
            val currentTemperatureFraction = (runSummary.temperature!! - temperatureBoundaries.lower) / (temperatureBoundaries.upper - temperatureBoundaries.lower)


            val temperatureInsight = TemperatureInsight(
                dialPercentage = max(0.0, min(1.0, currentTemperatureFraction)).toFloat(),
                percentageTemperatureFill = max(0.0, min(1.0, avgTemperatureFraction)).toFloat(),
                thisRunTemperature = runSummary.temperature!!,
                preceding90RunsTemp = (vProd!!) / totalSum!!,
                context = nonNullContext)

            var items  = arrayListOf<InsightsTypeAble>(temperatureInsight)
            // The humidity item is added only when both this run's humidity and the weighted
            // average are non-zero. Otherwise the group shows temperature alone.
            if (runSummary.humidity != 0.0 && avgHumidityFraction != 0.0) {
                val humidityInsight = HumidityInsight(
                    thisRunHumidity = runSummary.humidity!!,
                    preceding90RunsHum = (hProd!!) / totalSum!!,
                    context = nonNullContext)
                items.add(humidityInsight)
            }
            return ActivityInsightGroup(insights = items, context = nonNullContext, onInfoClicked = goToArticleId(), insightGroupType = InsightGroupType.WEATHER)

        }
        return null
    }

    /**
     * Any non-null tags value creates the group. A null value leaves it out.
     */
    private fun getTagsInsight(runSummary: RunSummary): ActivityInsightGroup? {
        runSummary.tags?.let { tagString ->
            return ActivityInsightGroup(insights = arrayListOf(TagInsight(tags = tagString)), context = nonNullContext, onInfoClicked = goToArticleId(), insightGroupType = InsightGroupType.TAGS)
        }
        return null
    }

    /**
     * Shows this run's perceived effort against the average effort of same-type runs in the 90-run
     * list that have an effort value. A null type matches other runs whose type is also null. A
     * run with no effort value gets no group.
     */
    private fun getPerceivedEffortInsight(currentRunSummary: RunSummary, last90Runs: List<RunSummary>): ActivityInsightGroup? {
        currentRunSummary.rpe?.let { rpeCurrent ->
            val avgRpeIntValue = last90Runs
                .filter {
                    it.type == currentRunSummary.type
                }
                .mapNotNull {
                    it.rpe?.value
                }
                .averageOfInt()

            return ActivityInsightGroup(
                InsightGroupType.RUN_PERCEIVED_EFFORT,
                subTitle = currentRunSummary.rpe?.getDisplayText(nonNullContext),
                insights = arrayListOf(PerceivedEffortInsight(rpeCurrent.value, avgRpeIntValue.toFloat(), activityType = currentRunSummary.type, context = nonNullContext)),
                onInfoClicked = goToArticleId(),
                context = nonNullContext
                )
        }
        return null
    }

    /**
     * Requests the user's apparel. For each callback, a coroutine builds
     * PostRunFragmentShoeInsightLoader from the run, the returned list and this fragment, then
     * invokes it. This is started after the main list is shown, so the shoe group arrives
     * separately.
     */
    private fun fetchShoeInsight(currentRunSummary: RunSummary) {
        FuelUtil.getApparel({ shoeList ->
            launch {
                PostRunFragmentShoeInsightLoader(currentRunSummary, shoeList, this@PostRunFragment)()
            }
        })
    }


    /**
     * The isAdded check stops late callbacks from touching the adapter after the fragment is
     * detached. The list is sorted by InsightGroupSortOrderComparator on every submit.
     */
    internal fun updateInsightsRecycler() {
        if (isAdded) {
            insightsAdapter?.submitList(viewModel.insights.values.sortedWith(InsightGroupSortOrderComparator()))
        }
    }

    /**
     * Builds the feel group over a 90-day window that ends at the earlier of tomorrow and one
     * month after the run. For a run ten days old, one month later is still in the future, so the
     * window is the 90 days up to tomorrow. For an old run, the window ends a month after it. The
     * window ends at the end of its last day.
     */
    private suspend fun getFeelInsights(runSummary: RunSummary): ActivityInsightGroup? {
        if (runSummary.feel == null) {
            return null
        }
        val runDate = DateUtil.timestampToLocalDate(runSummary.timestamp)
        val utcToday = LocalDate.now().plusDays(1)
        val endDate = DateUtil.min(utcToday, runDate.plusMonths(1))
        val startTime = DateUtil.localDateToTimestamp(endDate.minusDays(90))
        val endTime = DateUtil.localDateToTimestamp(endDate, atEndOfDay = true)
        return ActivityInsightGroup(
            InsightGroupType.FEEL,
            subTitle = runSummary.feel?.getDisplayText(nonNullContext),
            insights = arrayListOf(FeelInsight(
                lowerBoundDate = startTime,
                upperBoundDate =  endTime,
                runSummaries = sharedViewModel.getNonExcludedActivitiesBetween(startTime, endTime),
                context = nonNullContext,
                onButtonClicked = { run: RunSummary ->
                    PostRunActivity.openRun(run, requireActivity())
                }

            )),
            onInfoClicked = goToArticleId(),
            context = nonNullContext
        )
    }


    /**
     * Returns a lambda instead of opening the article now. requireActivity is evaluated only when
     * an info button is tapped, so it throws at that moment if the fragment is detached.
     */
    fun goToArticleId() = { articleId: LordezaArticle ->
        SupportUtil.goToLordezaArticle(requireActivity(), articleId)
    }

    /**
     * Returns null when no runs fell in the previous week. Trail runs get two extra charts that
     * split this run's time and power by terrain.
     */
    private fun getSurfaceTypeInsightsGroup(activitiesFromPreviousWeek: List<RunSummary>, mainSurface: SurfaceType): ActivityInsightGroup? {
        if (activitiesFromPreviousWeek.isNotEmpty()) {
            val itemsList = activitiesFromPreviousWeek

            val primarySurfaceStats = getPrimarySurfaceStats(itemsList, mainSurface)

            var insightsList: ArrayList<InsightsTypeAble> = arrayListOf(primarySurfaceStats)



            if (mainSurface == SurfaceType.TRAIL) {
                insightsList.addAll(getTrailDurationStatsInsight())
            }
            return ActivityInsightGroup(subTitle = mainSurface.getDisplayText(nonNullContext), insights = insightsList, context = nonNullContext, onInfoClicked = goToArticleId(), insightGroupType = InsightGroupType.SURFACE)
        }
        return null
    }

    private fun getTrailDurationStatsInsight(): List<InsightsTypeAble> {
        // Each of the four segments is built from the same data points with a different terrain or
        // walking test. A segment with null stats shows 0 duration and 0 power below.
        val flatSegment = ActivityAnalysysUtil.getActivitySegment(sharedViewModel.dataPoints, { dataSets, index -> ActivityAnalysysUtil.isFlatRunningData(dataSets, index) }, true)
        val uphillSegment = ActivityAnalysysUtil.getActivitySegment(sharedViewModel.dataPoints, { dataSets, index -> ActivityAnalysysUtil.isSteepUphillRunningData(dataSets, index) }, true)
        val downhillSegment = ActivityAnalysysUtil.getActivitySegment(sharedViewModel.dataPoints, { dataSets, index -> ActivityAnalysysUtil.isSteepDownhillRunningData(dataSets, index) }, true)
        val hikingSegment = ActivityAnalysysUtil.getActivitySegment(sharedViewModel.dataPoints, { dataSets, index -> ActivityAnalysysUtil.isWalkingData(dataSets, index) }, true)

        val segments: List<Pair<RunningType, ActivitySegmentStats?>> = listOf(
            RunningType.FLAT to flatSegment.stats,
            RunningType.UPHILL to uphillSegment.stats,
            RunningType.DOWNHILL to downhillSegment.stats,
            RunningType.HIKING to hikingSegment.stats,
        )

        return listOf(
            PieChartGridInsight(
                title = getStringFromRes(R.string.title_duration),
                totals = segments.map { (it.second?.totals?.get(ActivitySummaryMetric.DURATION) ?: 0.0).toFloat().roundToIntOrZero() },
                totalsColorInts = segments.map { it.first.color },
                gridItems = segments.map {
                    val txt = it.first.getDisplayTitle(nonNullContext)
                    val spannable = SpannableString(txt)
                    DrawUtil.colorText(spannable, txt, it.first.color)
                    val duration = DurationMetric(it.second?.totals?.get(ActivitySummaryMetric.DURATION) ?: 0.0).getFormattedString() ?: ""
                    val durationText = SpannableString(duration)
                    // The duration text gets the H5 size and the medium font. The title keeps its
                    // terrain colour.
                    DrawUtil.changeTextFontFamily(DrawUtil.changeTextSize(durationText, duration, getDimen(R.dimen.text_size_H5)), duration, DrawUtil.trimMedium)
                    return@map TitleDescIconItem(spannable, durationText)
                },
                context = nonNullContext
            ),
            BarChartGridInsight(
                title = getStringFromRes(R.string.title_power),
                totals = segments.map { (it.second?.metricStats?.get(ActivityMetric.POWER)?.averageval ?: 0.0).toFloat().roundToIntOrZero() },
                totalsColorInts = segments.map { it.first.color },
                gridItems = segments.map {
                    val txt = it.first.getDisplayTitle(nonNullContext)
                    val spannable = SpannableString(txt)
                    DrawUtil.colorText(spannable, txt, it.first.color)

                    val value = (it.second?.metricStats?.get(ActivityMetric.POWER)?.averageval ?: 0.0)
                    val power = PowerMetric(value).getFormattedAttributedStringWithUnit(nonNullContext)
                    DrawUtil.changeTextFontFamily(DrawUtil.changeTextSize(power, power.toString(), getDimen(R.dimen.text_size_H5)), power.toString(), DrawUtil.trimMedium)
                    return@map TitleDescIconItem(spannable, power)
                },
                context = nonNullContext
            )
        )
    }

    /**
     * Share of the week's moving time spent on the main surface. Example: 3000 s in total with
     * 2000 s on trail gives 2000 / 3000 × 100 ≈ 66.7, which rounds to about 67.
     */
    private fun getPrimarySurfaceStats(itemsList: List<RunSummary>, mainSurface: SurfaceType): InsightsTypeAble {
        val totalTime = itemsList.map { it.movingTime }.sum()
        val mainSurfaceTime = itemsList.filter { it.surfaceType == mainSurface }.map { it.movingTime }.sum()
        val primarySurfacePercentage = ((mainSurfaceTime / totalTime) * 100).toFloat().roundToIntOrZero()
        return PieChartDescriptionInsight(
            percentage = primarySurfacePercentage,
            percentageColorInts = listOf(getColor(R.color.colorBlue)),
            description = getStringFromRes(R.string.activity_insight_primary_surface_percentage_msg,
                mainSurface.getDisplayText(nonNullContext).lowercase(Locale.ROOT))
        )
    }

    /**
     * The first item is the share of the week's moving time spent on this run type, calculated
     * like the surface share. Run-walk runs add run and walk charts, and long runs add a stress
     * share. Long, recovery and easy runs can also add a trend item.
     */
    private suspend fun getRunTypeInsights(allRuns: List<RunSummary>, runningType: ActivityType, currentRun: RunSummary): ActivityInsightGroup? {
        val totalTime = allRuns.map { it.movingTime }.sum()
        val mainSurfaceTime = allRuns.filter { it.type == runningType }.map { it.movingTime }.sum()
        val runsPercentage = ((mainSurfaceTime / totalTime) * 100).toFloat().roundToIntOrZero()
        val runTypeInsight = PieChartDescriptionInsight(
            percentage = runsPercentage,
            percentageColorInts = listOf(getColor(R.color.colorBlue)),
            description = getStringWithEmbeddedRes(R.string.activity_insight_type_percentage_msg,runningType.displayTextStringRes)
        )
        val insights = arrayListOf<InsightsTypeAble>(runTypeInsight)

        when (currentRun.type) {
            ActivityType.RUNWALK -> {
                insights.addAll(getRunWalkInsight())
            }
            ActivityType.LONG -> {

                // For long runs this is the current run's stress as a share of the week's total.
                // Example: 120 out of 400 gives 30. The item is skipped when the week's stress
                // total is 0.
                val totalStressOnAllRuns = allRuns.map { it.stress }.sum()
                if (totalStressOnAllRuns != 0.0) {
                    val stressPercentageCurrent = ((currentRun.stress / totalStressOnAllRuns) * 100).toFloat().roundToIntOrZero()
                    val stressInsight = PieChartDescriptionInsight(
                        percentage = stressPercentageCurrent,
                        percentageColorInts = listOf(getColor(R.color.colorGreen)),
                        description = getStringFromRes(R.string.activity_insight_long_run_stress_msg)
                    )
                    insights.add(stressInsight)
                }
            }
            else -> { /* nothing to do here */ }
        }

        val currentType = currentRun.type
        // Only these three types get a trend insight. It uses the metric currently chosen in
        // viewModel.trendSelectedMetric.
        if (currentType == ActivityType.LONG || currentType == ActivityType.RECOVERY || currentType == ActivityType.EASY) {
            val selectedMetric = viewModel.trendSelectedMetric
            // Opens the metric picker with the current metric. The result comes back through
            // changeSelectedMetricResponse, which rebuilds every insight.
            val changeMetricClicked = {
                val intent = Intent(requireActivity(), SelectTrendMetricActivity::class.java)
                intent.putExtra("SELECT_TREND_METRIC" ,viewModel.trendSelectedMetric)
                changeSelectedMetricResponse.launch(intent)
            }
            val action = { run: RunSummary ->
                PostRunActivity.openRun(run, requireActivity())
            }
            // When the trend builder returns null, the group keeps only its other items.
            val able = sharedViewModel.getActivityTrendInsights(currentRun, nonNullContext, selectedMetric, changeMetricClicked, action)
            able?.let { insights.add(it) }
        }

        return ActivityInsightGroup(
            insightGroupType = InsightGroupType.ACTIVITY_TYPE,
            subTitle = runningType.getDisplayText(nonNullContext),
            insights = insights,
            onInfoClicked = goToArticleId(),
            context = nonNullContext
        )
    }


    /**
     * Splits the run into running and walking parts and charts each part's share of the combined
     * time and its average power.
     */
    private fun getRunWalkInsight(): List<InsightsTypeAble> {
        val runFlatSegmentData = ActivityAnalysysUtil.getActivitySegment(sharedViewModel.dataPoints, { dataSets, index -> ActivityAnalysysUtil.isRunningData(dataSets, index) }, true)
        val walkFlatSegmentData = ActivityAnalysysUtil.getActivitySegment(sharedViewModel.dataPoints, { dataSets, index -> ActivityAnalysysUtil.isWalkingData(dataSets, index) }, true)

        val segments: List<Pair<RunWalkType, ActivitySegmentStats?>> = listOf(
            RunWalkType.RUN to runFlatSegmentData.stats,
            RunWalkType.WALK to walkFlatSegmentData.stats,
        )
        // The sum of the two rounded durations, used as the base for the percentages. Example:
        // 1800 s running and 600 s walking give 2400, so the grid shows 75% and 25%.
        val totalRunTime = ((runFlatSegmentData.stats?.totals?.get(ActivitySummaryMetric.DURATION)?.toFloat() ?: 0f).roundToIntOrZero() +
                (walkFlatSegmentData.stats?.totals?.get(ActivitySummaryMetric.DURATION)?.toFloat() ?: 0f).roundToIntOrZero())
        return listOf(
            PieChartGridInsight(
                title = getStringFromRes(R.string.title_duration),
                totals = segments.map { (it.second?.totals?.get(ActivitySummaryMetric.DURATION) ?: 0.0).toFloat().roundToIntOrZero() },
                totalsColorInts = segments.map { it.first.color },
                gridItems = segments.map {
                    val txt = it.first.getDisplayTitle(nonNullContext)
                    val spannable = SpannableString(txt)
                    DrawUtil.colorText(spannable, txt, it.first.color)

                    // The grid shows each part's percentage instead of its formatted duration,
                    // while the pie totals above still use raw durations.
                    val duration = "${((it.second?.totals?.get(ActivitySummaryMetric.DURATION) ?: 0.0) / totalRunTime.toFloat() * 100).roundToIntOrZero()}%"
                    val durationText = SpannableString(duration)
                    DrawUtil.changeTextFontFamily(DrawUtil.changeTextSize(durationText, duration, getDimen(R.dimen.text_size_H5)), duration, DrawUtil.trimMedium)
                    return@map TitleDescIconItem(spannable, durationText)
                },
                context = nonNullContext
            ),
            BarChartGridInsight(
                title = getStringFromRes(R.string.title_power),
                totals = segments.map { (it.second?.metricStats?.get(ActivityMetric.POWER)?.averageval ?: 0.0).toFloat().roundToIntOrZero() },
                totalsColorInts = segments.map { it.first.color },
                gridItems = segments.map {
                    val txt = it.first.getDisplayTitle(nonNullContext)
                    val spannable = SpannableString(txt)
                    DrawUtil.colorText(spannable, txt, it.first.color)

                    val value = (it.second?.metricStats?.get(ActivityMetric.POWER)?.averageval ?: 0.0)
                    val power = PowerMetric(value).getFormattedAttributedStringWithUnit(nonNullContext)
                    DrawUtil.changeTextFontFamily(DrawUtil.changeTextSize(power, power.toString(), getDimen(R.dimen.text_size_H5)), power.toString(), DrawUtil.trimMedium)
                    return@map TitleDescIconItem(spannable, power)
                },
                context = nonNullContext
            )
        )

    }

    /**
     * Returns null when this activity has no zone data. Otherwise it shows this run's time in
     * zones and, when the previous week has runs, the week's share of zone time spent in the first
     * zone.
     */
    private fun getTimeInZonesInsightsGroup(activitiesFromPreviousWeek: List<RunSummary>,
                                            activityDetail: ActivityDetail): ActivityInsightGroup? {
        activityDetail.secondsInZones?.let { secondsInZones ->
            val insights = arrayListOf<InsightsTypeAble>(
                TimeInZoneInsight(secondsInZones, context = nonNullContext)
            )
            if (activitiesFromPreviousWeek.isNotEmpty()) {
                var totalTimeOnZones = 0
                var totalTimeOnZone1 = 0
                // The map calls are used only for their side effects on the two totals. A run with
                // null zone data adds 0 to both.
                activitiesFromPreviousWeek.map { it.secondsInZones }.map {
                    totalTimeOnZones += it.orEmpty().sum()
                    totalTimeOnZone1 += it?.getOrNull(0) ?: 0
                }

                // Example: zone lists [600, 1200, 300] and [300, 900] give 3300 in total, of which
                // 900 is in zone 1, so 900 / 3300 × 100 ≈ 27.
                val timeInFirstZonePercent = (totalTimeOnZone1.toFloat() / totalTimeOnZones * 100).roundToIntOrZero()
                insights.add(PieChartDescriptionInsight(
                    percentage = timeInFirstZonePercent,
                    percentageColorInts = listOf(getColor(R.color.colorZone1)),
                    description = getStringFromRes(R.string.activity_insight_time_in_zone_percentage_msg).replaceNonBreakingSpace()
                ))
            }

            return ActivityInsightGroup(
                insightGroupType = InsightGroupType.TIME_IN_ZONE,
                subTitle = getStringFromRes(R.string.title_this_run),
                insights = insights,
                context = nonNullContext,
                onInfoClicked = goToArticleId(),
            )
        }
        return null
    }

    /**
     * Charts two curves: the user's stored best curve (an empty curve when none is stored) and
     * this activity's curve. The labels and colours come from PowerDurationCurveInsight.entries,
     * whose order has to match the order of the two curves.
     */
    private fun getPowerDurationCurveInsight(activityDetail: ActivityDetail): ActivityInsightGroup {
        val userCurve = GlobalVar.getPowerDurationCurve()
        val colorsAndLabels = PowerDurationCurveInsight.entries.map {
            DatasetLabel(
                title = getStringFromRes(it.stringRes),
                colorRes = it.colorRes
            )
        }
        val powerCurve = listOf(userCurve ?: PowerDurationCurve(), activityDetail.powerDurationCurve)
        val chartData = PowerCurveInsight.generateDataForPowerDurationCurves(
            powerDurationCurves = powerCurve,
            markerTitles = colorsAndLabels.map { it.title.toString()},
            context = nonNullContext
        )

        // Finds the stretches of the user's best curve held by this activity. They become shaded
        // sections on the chart and, when there are any, a highlight card.
        val highlights = generatePowerImpactfulSectionHighlights(userPowerDurationCurve =  userCurve, activityId = activityDetail.id)
        val insights = arrayListOf<InsightsTypeAble>(
            PowerCurveInsight(
                dataForPowerDurationCurves = chartData,
                datasetColorInts = PowerDurationCurveInsight.entries.map { it.colorInt },
                datasetLabels = colorsAndLabels,
                context = nonNullContext,
                impactfulSectionIndexes = listOf<Float>().toMutableList().apply {
                    // The section list starts with 0, followed by a start and end chart index for
                    // each highlight.
                    add(0f)
                    addAll(highlights.mapNotNull { it.second }.flatMap {
                        listOf(PowerCurveInsight.durationToIndex(it.start), PowerCurveInsight.durationToIndex(it.end))
                    })
                })
        )

        // The highlight card is added only when this activity holds at least one point of the
        // user's best curve.
        if (highlights.isNotEmpty()) {
            insights.add(
                PowerDurationHighlight(
                    items = highlights.map { it.first },
                    context = nonNullContext,
                )
            )
        }

        return ActivityInsightGroup(insightGroupType = InsightGroupType.POWER_CURVE, subTitle = null, insights = insights, onInfoClicked = goToArticleId(), context = nonNullContext)
    }

    /**
     * Scans the user's best curve, where idList[i] names the activity holding the best power at
     * index i. Each unbroken run of indexes owned by activityId becomes one highlight, with the
     * lowest and highest power in that run. Example: ids [5,7,7,7,5], activity 7, powers
     * [400,350,330,300,280] give one section from 1 to 3 with powers 300..350. With no user curve
     * the result is empty.
     */
    fun generatePowerImpactfulSectionHighlights(
        userPowerDurationCurve: PowerDurationCurve?,
        activityId: Long?): List<Pair<TitleSubtitleDescription, ImpactfulSectionTime?>> {
        userPowerDurationCurve?.let { curve ->
            val highlights = ArrayList<Pair<TitleSubtitleDescription, ImpactfulSectionTime>>()
            var startIndex: Int? = null
            var endIndex: Int? = null

            var startPow: Double? = null
            var endPow: Double? = null

            curve.powerList?.let { powers ->
                powers.forEachIndexed { i, power ->
                    if (curve.idList?.getOrNull(i) == activityId) {
                        if (startIndex == null) {
                            startIndex = i
                        }
                        endIndex = i

                        startPow = min(startPow ?: power, power)
                        endPow = max(endPow ?: power, power)

                    } else {
                        // A foreign index closes any open section. getImpactfulSectionHighlight
                        // returns null when none was open, so nothing is added.
                        this.getImpactfulSectionHighlight(startIndex, endIndex, startPow, endPow)?.let { hightlight ->
                            highlights.add(hightlight)
                        }

                        startIndex = null
                        endIndex = null
                        startPow = null
                        endPow = null
                    }
                }
            }

            // Closes a section that runs to the last index, because no foreign index follows to
            // close it in the loop.
            this.getImpactfulSectionHighlight(startIndex, endIndex, startPow, endPow)?.let { hightlight ->
                highlights.add(hightlight)
            }

            return highlights

        } ?: kotlin.run {
            return listOf()
        }    }

    /**
     * Returns null unless all four values are set. Indexes are read as seconds. The section 1..3
     * gives the title "1 s - 3 s" in duration format, a length of 2 s, and the power range written
     * highest first.
     */
    fun getImpactfulSectionHighlight(startIndex: Int?, endIndex: Int?, startPow: Double?, endPow: Double?): Pair<TitleSubtitleDescription, ImpactfulSectionTime>? {
        if (startIndex != null && endIndex != null && startPow != null && endPow != null) {
            return Pair(
                TitleSubtitleDescription(
                    title = "${DurationMetric(startIndex.toDouble()).getFormattedString()} - ${DurationMetric(endIndex.toDouble()).getFormattedString()}",
                    subtitle = DurationMetric((endIndex - startIndex).toDouble()).getFormattedStringWithUnit(nonNullContext),
                    decription = "${PowerMetric(endPow).getFormattedStringWithUnit(nonNullContext)} - ${PowerMetric(startPow).getFormattedStringWithUnit(nonNullContext)}"
                ),
                ImpactfulSectionTime(
                    start = Duration.ofSeconds(startIndex.toLong()),
                    end = Duration.ofSeconds(endIndex.toLong())
                )
            )
        }
        return null
    }
    // endregion

    // region file saving / opening
    internal suspend fun downloadShareFitFile(it: FuelJson, downloadOption: DownloadOption) {
        if (it.content.isNotNullOrEmpty() && !it.obj().isNull("url")) {
            val downloadFileUrl = it.obj().getString("url")
            MemoryType.CACHE.getFilesDir(downloadOption.extension)?.let { appFilesDir ->
                if (appFilesDir.exists().not()) {
                    // mkdir creates only the last folder level, and its result is not checked. A
                    // failed download then reaches the null-file branch below.
                    appFilesDir.mkdir()
                }

                // The file name is the last path segment with the query removed. Example:
                // "a/b/run.fit?x=1" gives "run.fit".
                val fileName: String? = downloadFileUrl.split("?").firstOrNull()?.split("/")?.lastOrNull()

                if (fileName == null) {
                    withContext(Dispatchers.Main) {
                        showSnackBarError(SupportUtil.contactUsUnknownErrorLinkedText)
                    }
                    return
                }

                // Runs on the caller's dispatcher, which is IO when called from the download
                // sheet.
                val file = FuelUtil.downloadSaveFileFrom(path = downloadFileUrl, filesDir = appFilesDir, fileName = fileName)
                if (file == null) {
                    withContext(Dispatchers.Main) {
                        showSnackBarError(SupportUtil.contactUsUnknownErrorLinkedText)
                    }
                    return
                }
                // using FileProvider
                val uri = FileProvider.getUriForFile(
                    App.instance,
                    App.instance.getString(R.string.file_provider),
                    file
                )
                withContext(Dispatchers.Main) {
                    Util.shareFileIntent(activity, uri)
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                showSnackBarError(SupportUtil.contactUsUnknownErrorLinkedText)
            }
        }
    }

     /**
      * Writes the string to the cache under baseFolder/fileName, then shares that same file. Only
      * IOException is caught and reported with a snackbar, so other exceptions reach the caller.
      * If the folder is missing after the write, nothing is shared and no message is shown.
      */
     internal suspend fun saveSaveShareFile(stringToSave: String, fileName: String, baseFolder: String) {
        try {
            FileStorageUtil.saveStringToFile(
                baseFolder = baseFolder,
                fileName = fileName,
                stringToSave = stringToSave,
                memoryType = MemoryType.CACHE
            )

            MemoryType.CACHE.getFilesDir(baseFolder)?.let {
                if (it.exists()) {
                    val file = File(it, fileName)

                    // using FileProvider
                    val uri = FileProvider.getUriForFile(
                        App.instance,
                        App.instance.getString(R.string.file_provider),
                        file
                    )
                    withContext(Dispatchers.Main) {
                        Util.shareFileIntent(activity, uri)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            withContext(Dispatchers.Main) {
                showSnackBarError(SupportUtil.contactUsUnknownErrorLinkedText)
            }
        }
    }

    /**
     * Shows the download sheet for a run. Tapping an option whose object is not a DownloadOption
     * does nothing. The loading indicator is shown before the request and hidden on both outcomes.
     * On success it is hidden in a finally block, so an exception thrown while saving still hides
     * it.
     */
    fun showDownloadOptionsBottomSheet(runId: Long ) {
        val downloadRunBottomSheet = DownloadRunBottomSheet()
        downloadRunBottomSheet.setOnOptionClickListener { itemClicked ->
            (itemClicked.itemObject as? DownloadOption)?.let { downloadOption ->
                showLoading()
                // Download the activity file
                FuelUtil.downloadActivityFile(runId, downloadOption) { request: Request, response: Response, result: com.github.kittinunf.result.Result<FuelJson, FuelError> ->
                    when(result) {
                        is com.github.kittinunf.result.Result.Success -> {
                            // The download and the file write run on IO. Loading is hidden on
                            // Main once they finish.
                            launch(Dispatchers.IO) {
                                try {
                                    downloadShareFitFile(result.value, downloadOption)
                                } finally {
                                    withContext(Dispatchers.Main) {
                                        hideLoading()
                                    }
                                }
                            }
                        }
                        is com.github.kittinunf.result.Result.Failure -> {
                            // On failure the error is logged, loading is hidden and the default
                            // error snackbar is shown, all inside the Fuel callback.
                            Log.d("FUEL ERROR:", "FUEL JSON ACT ERROR: ${result.error.message ?: ""}")
                            hideLoading()
                            showSnackBarDefaultError(result.error)
                        }
                    }
                }
            }
        }
        // Shown through the activity's fragment manager rather than this fragment's child manager.
        downloadRunBottomSheet.show(requireActivity().supportFragmentManager, downloadRunBottomSheet.tag)
    }
    // endregion

}

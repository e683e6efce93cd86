/*
 * Builds the flows behind an analysis screen: run summaries read from the repository over a date
 * window, optionally filtered, and per-interval bar-chart totals. Users with analysis access get
 * the window from GlobalVar.analysisTabAllDataRunBounds and have the selected filter applied.
 * Other users get a window ending at the date in today and reaching back the number of days
 * suggested by the chart range. Changes to today, the chart range, the metric, the trend or
 * feature access re-run the pipelines. getRunSummaryChartMetrics merges runs into daily totals,
 * and getSummarySetFrom spreads those totals over dated buckets.
 */
package com.lordeza.pioneer.analysis.alldata

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.pioneer.App
import com.lordeza.pioneer.analysis.filter.AnalysisFilterHelper
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.summary.SummaryChartMetrics
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.model.summary.SummaryRange
import com.lordeza.pioneer.model.summary.SummarySet
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.summary.SummaryChartData
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import kotlin.math.roundToInt
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.transformLatest
import org.threeten.bp.LocalDate

class AnalysisViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: LordezaRepository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())


    /**
     * These three flows are seeded from GlobalVar once, at construction, and later changes are
     * made by emitting into them.
     */
    val trendMetricLiveData: MutableStateFlow<ActivityMetric> = MutableStateFlow(GlobalVar.selectedAnalysisTabTrend)
    val selectedSummaryMetric: MutableStateFlow<SummaryMetric> = MutableStateFlow(GlobalVar.analysisRunHistoryMetricChosenValue)
    val nonAnalysisAccessHistoryChartRange: MutableStateFlow<SummaryRange> = MutableStateFlow(GlobalVar.chartSummaryRange)

    /**
     * Emitting a new date restarts both date-windowed queries below, so their window moves with
     * it.
     */
    val today: MutableStateFlow<LocalDate> = MutableStateFlow(LocalDate.now())

    @OptIn(ExperimentalCoroutinesApi::class)
    val runsFilteredToShow: Flow<AnalysisData> by lazy {
        // The access flow's own value is ignored; each emission re-reads MembershipUtil. Because
        // transformLatest is used, an access or date change cancels the inner query and starts the
        // other branch.
        today.combine(App.userFeatureAccessStateFlow) { date, _ -> date to MembershipUtil.userHasAccessToPaidFeature(PaidFeature.ANALYSIS_TAB) }.transformLatest {
                    emitAll(
                            if (it.second) {
                                val dateRange = GlobalVar.analysisTabAllDataRunBounds.transformLatest { range ->
                                    val start = DateUtil.localDateTimeToTimestamp(range.first.atStartOfDay())
                                    val stop = DateUtil.localDateToTimestamp(range.second, true)
                                    // The third element of the bounds is carried along and passed
                                    // as the last AnalysisData argument.
                                    emitAll(repository.flowSummariesBetween(start, stop, excludeExcludedRuns = false).mapLatest { runs -> runs to range.third })
                                }
                                dateRange
                            } else {
                                val dateRange = nonAnalysisAccessHistoryChartRange.transformLatest { range ->
                                    val start = DateUtil.localDateTimeToTimestamp(it.first.minusDays(range.getSuggestedDaysAmount()).atStartOfDay())
                                    val stop = DateUtil.localDateToTimestamp(it.first, true)
                                    emitAll(repository.flowSummariesBetween(start, stop, excludeExcludedRuns = false).mapLatest { lr -> lr to false })
                                }
                                dateRange
                            }
                    )
                }.combine(
                repository.flowSelectedFilter(App.instance, AnalysisFilterHelper)
        ) { unfilteredRuns, selectedFilter ->
            var runsFiltered: List<RunSummary> = unfilteredRuns.first
            // Access is re-checked here, so a filter stays saved but is not applied while the user
            // lacks access.
            val hasAnalysisAccess = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.ANALYSIS_TAB)
            if (selectedFilter.selectedFilter != null && hasAnalysisAccess) {
                runsFiltered = runsFiltered.filter { selectedFilter.selectedFilter?.doesItemPassFilter(it) ?: true }
            }
            // The trend taken from GlobalVar here is overwritten by analysisData, which also fills
            // in the access flag.
            AnalysisData(runsFiltered, selectedFilter.selectedFilter, GlobalVar.selectedAnalysisTabTrend, null, unfilteredRuns.second)
        }
    }

    /**
     * Callers should observe this flow rather than runsFilteredToShow, which lacks the live trend
     * and access values.
     */
    val analysisData: Flow<AnalysisData> by lazy {
        runsFilteredToShow.combine(
                trendMetricLiveData
        ) { data, trend ->
            data.copy(trendMetricSelected = trend)
        }.combine(App.userFeatureAccessStateFlow) { it, _ ->
            it.copy(userCanSeeAnalysisData = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.ANALYSIS_TAB))
        }
    }
    /**
     * !!NOTE : We do not need to account for analysis filter here
     * as Analysis filters do not affect the History Chart Values
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val summaryChartRunsWithSelectedMetric: Flow<List<RunSummary>> by lazy {
        // Unlike runsFilteredToShow, this window ignores membership and always uses today plus the
        // chart range.
        today.transformLatest { todayValue ->
            val dateRange = nonAnalysisAccessHistoryChartRange.transformLatest { range ->
                val start = DateUtil.localDateTimeToTimestamp(todayValue.minusDays(range.getSuggestedDaysAmount()).atStartOfDay())
                val stop = DateUtil.localDateToTimestamp(todayValue, true)
                emitAll(repository.flowSummariesBetween(start, stop, excludeExcludedRuns = false))
            }
            emitAll(dateRange)
        }
    }


    /**
     * Data for showing a Bar Chart representing all the Runs organized by a range of days
     */
    val summaryChartData: Flow<SummaryChartData> by lazy {
        // The range is read from GlobalVar at each emission, not from the
        // nonAnalysisAccessHistoryChartRange flow that shaped the query window.
        selectedSummaryMetric.combine(summaryChartRunsWithSelectedMetric) { metric, runs ->

            val range = GlobalVar.chartSummaryRange
            val summaryChartMetrics = getRunSummaryChartMetrics(runs)
            val summarySet = getSummarySetFrom(range, summaryChartMetrics)
            SummaryChartData(
                    chosenSummaryMetric = metric,
                    recentSummaries = summaryChartMetrics,
                    summarySet = summarySet
            )
        }
    }

    /**
     * Merges runs into one entry per date, but only when runs with the same date arrive next to
     * each other, so input grouped by date is expected. A null list returns null.
     */
    private fun getRunSummaryChartMetrics(runSummaries: List<RunSummary>?): List<SummaryChartMetrics>? {
        val now = LocalDate.now()
        if (runSummaries == null) return null
        val runSummaryMetrics = runSummaries
            .filter {
                val localDate = DateUtil.timestampToLocalDate(it.timestamp)
                // Excluded and future-dated runs are dropped here, even though the query fetched
                // them with excludeExcludedRuns set to false.
                !it.excluded && localDate <= now
            }
            .fold(mutableListOf<SummaryChartMetrics>()) { curList, runSummary ->

                val localDate = DateUtil.timestampToLocalDate(runSummary.timestamp)
                // Stress is rounded per run before summing, so two runs of 1.4 give 2.0, not 3.0.
                val stress = runSummary.stress.roundToInt().toDouble()
                val distance = runSummary.distance
                val time = runSummary.movingTime
                val gain = runSummary.gain
                val lowerBodyStress = runSummary.lowerBodyStress


                // See if we can append additional metrics to an already existing summary
                if (curList.isNotEmpty() && localDate.isEqual(curList[curList.lastIndex].localDate)) {
                    val curRunSummary = curList[curList.lastIndex]
                    curRunSummary.stress += stress
                    curRunSummary.distance += distance
                    curRunSummary.duration += time
                    curRunSummary.gain += gain
                    curRunSummary.runCount += 1
                    // A missing lower-body stress counts as zero.
                    curRunSummary.lowerBodyStress += lowerBodyStress ?: 0.0
                } else {
                    curList.add(SummaryChartMetrics(
                            localDate,
                            stress,
                            distance,
                            time,
                            gain,
                            1,
                            lowerBodyStress ?: 0.0
                    ))
                }
                curList
            }

        return runSummaryMetrics
    }


    /**
     * When both dates are given, the bucket count is derived from them; otherwise the range's
     * fixed itemsNeeded is used. An endDate given alone still sets the latest bucket.
     */
    fun getSummarySetFrom(
        summaryRange: SummaryRange,
        recentSummaries: List<SummaryChartMetrics>?,
        startDate: LocalDate? = null,
        endDate: LocalDate? = null
    ): SummarySet {
        val recentTotalSummary = SummaryChartMetrics()
        val summariesDesc = mutableListOf<SummaryChartMetrics>()

        // either use number of items needed for iterations, or number to match the date range passed in
        val numberOfIterations = if (startDate != null && endDate != null) {
            summaryRange.getSuggestedItemsNeededForChart(startDate, endDate)
        } else {
            summaryRange.itemsNeeded
        }

        // Buckets step backward from this anchor by the range's interval type.
        val latestDate = summaryRange.getLatestDate(endDate ?: LocalDate.now())

        // Shared across all buckets, so each summary is consumed once. This expects
        // recentSummaries ordered newest first.
        var summaryIndex = 0
        for (i in 0 until numberOfIterations) {
            val curDate = latestDate.minus(i.toLong(), summaryRange.intervalType)
            summariesDesc.add(SummaryChartMetrics(curDate))
            when {
                // Every bucket is still created, and left at zero, when there are no summaries or
                // all have been consumed.
                recentSummaries.isNullOrEmpty() -> continue
                summaryIndex > recentSummaries.lastIndex -> continue
                else -> {
                    var curSummary = recentSummaries[summaryIndex]

                    // Takes every remaining summary dated on or after this bucket's date. Take
                    // three daily buckets D, D-1, D-2 and summaries for D and D-2. Bucket D takes
                    // D. Bucket D-1 takes nothing, because D-2 is earlier. Bucket D-2 takes D-2.
                    // Summaries newer than latestDate fall into the first bucket.
                    while (curSummary.localDate!!.isAfter(curDate) || curSummary.localDate == curDate) {
                        summariesDesc[summariesDesc.lastIndex].apply {
                            stress += curSummary.stress
                            distance += curSummary.distance
                            duration += curSummary.duration
                            gain += curSummary.gain
                            runCount += curSummary.runCount
                            this.lowerBodyStress += curSummary.lowerBodyStress
                        }
                        // The grand total only includes summaries that landed in a bucket; ones
                        // older than the oldest bucket are left out.
                        recentTotalSummary.apply {
                            stress += curSummary.stress
                            distance += curSummary.distance
                            duration += curSummary.duration
                            gain += curSummary.gain
                            runCount += curSummary.runCount
                            this.lowerBodyStress += curSummary.lowerBodyStress
                        }

                        // Stops before reading past the end, leaving later buckets empty.
                        summaryIndex++
                        if (summaryIndex > recentSummaries.lastIndex) {
                            break
                        }
                        curSummary = recentSummaries[summaryIndex]
                    }
                }
            }

        }
        // Buckets were built newest first, so reversing makes the list run from the oldest bucket
        // to the newest.
        summariesDesc.reverse() // oldest items first
        return SummarySet(summaryRange, summariesDesc, recentTotalSummary)
    }


}

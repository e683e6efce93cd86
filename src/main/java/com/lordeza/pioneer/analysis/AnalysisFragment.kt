/*
 * Shows an analysis screen of insight cards built from the runs in a 90-day window that ends
 * tomorrow. After a one-second delay the fragment subscribes to a view model stream whose values
 * pair the run list with an access flag. With access, it adds a title and an insight item for each
 * AnalysisInsightType, puts a run-count header (and a title when a filter is selected) in front,
 * submits the list and may scroll to the top. Without access, it shows one blocked-membership card
 * that opens the purchase flow. The adapter and view model are set in onViewCreated before the
 * delayed subscription can deliver anything.
 */
package com.lordeza.pioneer.analysis

import android.os.Bundle
import android.view.View
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.filter.FilterHelper
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.replaceNonBreakingSpace
import com.lordeza.pioneer.extensions.replaceOrAdd
import com.lordeza.pioneer.insights.InsightsTypeAble
import com.lordeza.pioneer.insights.effort.PerceivedEffortChartInsight
import com.lordeza.pioneer.insights.feelInsight.FeelInsight
import com.lordeza.pioneer.insights.timeinzone.TimeInZoneInsight
import com.lordeza.pioneer.insights.trends.ActivityTrendInsight
import com.lordeza.pioneer.membership.BlockedMembershipCardItem
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.SubscriptionSignUpSource
import kotlinx.android.synthetic.main.fragment_recycler.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class AnalysisFragment : LordezaFragment(), BaseTabSetupableFragment {
    override val fragmentLayoutRes: Int = R.layout.fragment_recycler
    lateinit var insightsAdapter: AnalysisInsightsAdapter
    /**
     * Holds the current subscription so that subscribing again first detaches the old observers.
     * It stays null until the delayed block runs.
     */
    var observeRunObserver: MediatorLiveData<Pair<List<RunSummary>,Boolean>>? = null
    lateinit var viewModel: AnalysisViewModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(this).get(AnalysisViewModel::class.java)

        insightsAdapter = AnalysisInsightsAdapter()
        recyclerView.adapter = insightsAdapter
        // With no item animator, submitted lists swap rows in without change animations.
        recyclerView.itemAnimator = null

        // Observation starts one second after the view is created. It is switched to the main
        // dispatcher because LiveData.observe must be called on the main thread.
        launch {
            delay(1000) // wait one second before observing runs
            withContext(Dispatchers.Main) {
                val endDateRange = LocalDate.now().plusDays(1)
                // Example: on 10 June the end is 11 June and the start is 13 March, so today's
                // runs fall inside the range.
                val startDateRange = endDateRange.minusDays(90)
                val timeStampLower = DateUtil.localDateToTimestamp(startDateRange)
                val timeStampUpper = DateUtil.localDateToTimestamp(endDateRange, true)

                // Clears the previous subscription so that a repeated run does not leave two
                // observers feeding the adapter.
                observeRunObserver?.removeObservers(viewLifecycleOwner)
                observeRunObserver = viewModel.observeRuns(timeStampLower, timeStampUpper, nonNullContext)
                observeRunObserver?.observe(viewLifecycleOwner, Observer { runAccessPair ->
                    if(runAccessPair.second) {
                        fillRecyclerWithRunAnalysis(runAccessPair, endDateRange, timeStampUpper, timeStampLower)
                    }else{
                        // Without access, the whole list is replaced by this single card. Its
                        // action starts the purchase flow tagged with the analysis-tab source.
                        insightsAdapter.submitList(arrayListOf(
                            BlockedMembershipCardItem(
                            title = getStringFromRes(R.string.title_feature_analysis),
                            message = getStringFromRes(R.string.msg_feature_description_analysis),
                            callToAction = {
                                MembershipUtil.startMembershipPurchaseFlow(requireActivity(),
                                    SubscriptionSignUpSource.FEATURE_ANALYSIS_TAB)
                            })
                        ))
                    }
                })

            }
        }
    }

    /**
     * Builds the list for the access case. Each insight receives the same runs, range end and
     * timestamps that the observed query used.
     */
    private fun fillRecyclerWithRunAnalysis(runAccessPair: Pair<List<RunSummary>, Boolean>, endDateRange: LocalDate, timeStampUpper: Long, timeStampLower: Long) {
        val completeAdapterItems = mutableListOf<ArrayList<DefaultAdapterItem>>()

        val runList = runAccessPair.first
        // Cards follow the order of the enum's values. The time-in-zone pair is skipped entirely
        // when there are no runs.
        AnalysisInsightType.values().forEach {
            val insight: InsightsTypeAble = when (it) {
                AnalysisInsightType.TRENDS -> {
                    ActivityTrendInsight.getActivityTrendInsight(runList, endDateRange, timeStampUpper, nonNullContext)
                }
                AnalysisInsightType.TIME_IN_ZONE -> {
                    // no time in zone section without runs
                    if (runList.isEmpty()) return@forEach
                    // Zone seconds are summed by index across runs, and a slot not yet present
                    // counts as 0. Runs with null secondsInZones add nothing. For example,
                    // [60,120] and [30,0,45] give [90,120,45].
                    val secondsInZoneSum = arrayListOf<Int>()

                    runList.forEach { run ->
                        run.secondsInZones?.forEachIndexed { index, secInZone ->
                            secondsInZoneSum.replaceOrAdd(index, (secondsInZoneSum.getSafe(index) ?: 0) + secInZone)
                        }
                    }
                    TimeInZoneInsight(
                            secondsInZoneSum,
                            nonNullContext
                    )
                }
                AnalysisInsightType.PERCEIVED_EFFORT -> {
                    PerceivedEffortChartInsight(timeStampLower, timeStampUpper, runList, nonNullContext)
                }
                AnalysisInsightType.FEEL -> {
                    FeelInsight(timeStampLower, timeStampUpper, runList, nonNullContext)
                }
            }

            // Each insight type adds a heading item followed by its insight item.
            val adapterItems = arrayListOf<DefaultAdapterItem>(
                    AnalysisTitle(it),
                    AnalysisInsights(it, insight, nonNullContext)
            )
            completeAdapterItems.add(adapterItems)
        }
        val items = completeAdapterItems.flatten()
        // The header text is formatted with the number of runs in the window.
        val headerItems = mutableListOf<DefaultAdapterItem>(
                AnalysisInsightTextItem(getStringFromRes(R.string.calendar_insight_header_msg, runList.size).replaceNonBreakingSpace()))

        // When a filter is selected, a title item flagged true is placed above the run-count
        // header.
        if (FilterHelper.selectedFilterMutableLiveData.value != null) {
            headerItems.add(0, AnalysisInsightTextItem(getStringFromRes(R.string.title_analysis), true))
        }

        insightsAdapter.submitList(headerItems + items)
        scrollToTopToShowAnalysisTitleIfNeeded()
    }

    private fun scrollToTopToShowAnalysisTitleIfNeeded() {
        // The list only scrolls back to the top when it is within 10 pixels of it already, so a
        // user who has scrolled down is left in place. The 100 ms delay is followed by a jump to
        // position 0 on the main thread.
        if (recyclerView.computeVerticalScrollOffset() < 10) {
            launch {
                delay(100)
                withContext(Dispatchers.Main) {
                    val rv = recyclerView
                    rv.layoutManager?.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * Left empty, because the content is refreshed by the run observer set up in onViewCreated.
     */
    override fun updateScreenContent() {
    }
}

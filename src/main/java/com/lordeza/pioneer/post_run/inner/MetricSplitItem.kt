/*
 * Shows the averages of a single split, picked by the "SPLIT_ITEM" index argument, instead of the
 * whole activity. onViewCreated resolves the segment in a way that depends on the view model's
 * split option type, stores it in viewModel.splitSegment, and posts the matching average items
 * into metricsToShow. metricsToShow is also exposed as averageMetricItems, and an observer
 * forwards it to summaryMetricAdapter. Six parent hooks are overridden as no-ops, and the splits
 * header and card are hidden, so the base screen only renders this split's data.
 */
package com.lordeza.pioneer.post_run.inner

import android.os.Bundle
import android.view.View

import androidx.lifecycle.MutableLiveData

import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.items.TwoLineDescriptionItem
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.ActivitySegment
import com.lordeza.pioneer.post_run.ActivityAnalysysUtil
import com.lordeza.pioneer.post_run.SplitOptionType

import java.util.EnumMap

class MetricSplitItem : MetricItemFragment() {

    /**
     * This one list backs both the adapter observer and averageMetricItems, so base-class code
     * that reads averages sees this split's filtered items.
     */
    var metricsToShow: MutableLiveData<List<TwoLineDescriptionItem>> = MutableLiveData()

    override var supportsNotes: Boolean = false

    override val onFilterMetricsButtonClicked: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an arguments bundle, no split is resolved, viewModel.splitSegment is left
        // untouched and no observer is attached; the views below are still hidden.
        arguments?.let { bundle ->
            val splitIndex = bundle.getInt("SPLIT_ITEM")
            var splitToSearch: ActivitySegment? = null
            when (viewModel.selectedSplitOptionType) {
                SplitOptionType.DETAIL -> {
                    sharedViewModel.manualAnalysisBlocks.getSafe(splitIndex)?.let {
                        // Only the first segment group's inner segments are merged into the stats
                        // for this block.
                        val segment = it.segments.first().segments
                        splitToSearch = getActivitySegmentWithStats(
                            splitIndex, ActivityAnalysysUtil.mergeStatsFromSegments(
                                segment
                            )
                        )
                    }
                }
                SplitOptionType.SUMMARY -> {
                    (sharedViewModel.summaryAnalysisBlocks ?: emptyList()).flatMap { it.segments }
                        .getSafe(splitIndex)?.let {
                            splitToSearch = getActivitySegmentWithStats(
                                splitIndex,
                                ActivityAnalysysUtil.mergeStatsFromSegments(it.segments)
                            )
                        }
                }
                SplitOptionType.DISTANCE, SplitOptionType.MANUAL -> {
                    // These types match on segmentIndex rather than list position. If there is no
                    // match, the first split is used instead, so splitToSearch is null only for an
                    // empty list.
                    splitToSearch = getCorrectSplitsSegments().find { it.segmentIndex == splitIndex }
                    if (splitToSearch == null) {
                        splitToSearch = getCorrectSplitsSegments().firstOrNull()
                    }
                }
                else -> {}
            }
            // This is assigned even when null, which clears any earlier split for other option
            // types.
            viewModel.splitSegment = splitToSearch
            viewModel.splitSegment?.let { activitySegment ->
                metricsToShow.postValue(getAverageMetricItemsFor(activitySegment).filter { it.item == mainAveragesMetric })
            }
            // The observer is attached after postValue, but LiveData still delivers the latest
            // value once the owner is active, so the posted list reaches the adapter.
            metricsToShow.observe(viewLifecycleOwner) {
                summaryMetricAdapter.submitList(it)
            }
        }

        fragmentPostRunBinding.splitsHeader.gone()
        fragmentPostRunBinding.splitsCard.gone()

        updateTopMetricsSummaryMetricsAverageMetrics()
    }

    override fun setupSummaryAdapterLoader() {
        // do nothing
    }

    override fun updateAverageMetrics() {
        // do nothing
    }

    override fun updateSummaryMetrics() {
        // do nothing
    }

    override val averageMetricItems: MutableLiveData<List<TwoLineDescriptionItem>>
        get() = metricsToShow

    override fun fetchLoadDetailedMetricsChart(savedInstanceState: Bundle?) {
        // The header call is a no-op in this class, so only the activity detail fill has an
        // effect.
        setSummaryHeaderWithTimestamp(sharedViewModel.activityDetail?.timestamp)
        fillDataWithActivityDetail()
    }

    override val filterMetricsToShow: EnumMap<ActivityMetric, Boolean>
        get() = itemsToDisplay

    override fun showCriticalPower(): Boolean {
        return false
    }

    override fun setSummaryHeaderWithTimestamp(selectedDate: Long?) {
        // do nothing
    }

    override fun isDistanceOrManualSplit(): Boolean? {
        return null
    }

    override fun setupAverageMetricAdapterEmptyView() {
        // do nothing
    }

    override fun updateSharedMetricSelection() {
        // do nothing
    }
}

/*
 * Shows the post-run chart full screen in landscape and lets the user toggle which metrics are
 * plotted. Selections, line data and the split segment live in fullScreenSharedViewModel, and
 * activity detail and graph data live in sharedViewModel; the overrides point the base chart
 * fragment at that shared state. Tapping a metric item flips its flag and rebuilds the chart.
 * Picking a chart value fills the item list with values at that point, and clearing it brings back
 * the segment summaries. Work runs in coroutines, and list submissions and bar drawing switch to
 * Dispatchers.Main.
 */
package com.lordeza.pioneer.post_run.fullscreen

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.base.adapter.reusable.VerticalIconTitleDescriptionAdapter
import com.lordeza.pioneer.databinding.FragmentFullScreenChartBinding
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.activity.sortByPostRunSortOrder
import com.lordeza.pioneer.post_run.PostRunChartFragment
import java.util.EnumMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostRunChartFullScreenFragment : PostRunChartFragment(), OnChartValueSelectedListener {

    /**
     * Evaluated once, when the fragment instance is constructed, not on each read.
     */
    override var forceZeroMin: Boolean = isRangedChart()

    private lateinit var fragmentFullScreenChartBinding: FragmentFullScreenChartBinding
    override fun inflateLayoutTo(
        viewContainer: FrameLayout,
        layoutInflater: LayoutInflater
    ) {
        fragmentFullScreenChartBinding =
            FragmentFullScreenChartBinding.inflate(layoutInflater, viewContainer, true)
    }

    override val postRunChart get() = fragmentFullScreenChartBinding.postRunFullViewMetricsChart

    override fun showCriticalPower() = fullScreenSharedViewModel.showCriticalPower

    /**
     * Keeps only metrics whose flag is true; collecting into an EnumMap orders them by enum
     * declaration order.
     */
    override val filterMetricsToShow: EnumMap<ActivityMetric, Boolean>
        get() = fullScreenSharedViewModel.metricSelectionsToShow
            .filterValues { it }
            .toMap(EnumMap(ActivityMetric::class.java))

    override val selectedOptionType get() = fullScreenSharedViewModel.selectedSplitOptionType

    override var lineData: List<LordezaLineDataSet>?
        get() = fullScreenSharedViewModel.lordezaLineData
        set(data) {
            fullScreenSharedViewModel.lordezaLineData = data
        }

    override val allDataSets get() = fullScreenSharedViewModel.getCompleteDataSets()

    /**
     * Reads present metrics from sharedViewModel, not from the full-screen selections.
     */
    override fun getOnlyDisplayedMetricsInSortingOrder() =
        ActivityMetric.displayMetrics(sharedViewModel.getDuoPresentMetrics()).sortByPostRunSortOrder()
    /**
     * With no split segment chosen, summaries use the whole run's segment.
     */
    override val correctSegmentForSummaries get() = fullScreenSharedViewModel.splitSegment
        ?: sharedViewModel.fullRunSegment

    lateinit var adapter: VerticalIconTitleDescriptionAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The tapped item is matched back to its metric by display name; if none matches, no flag
        // changes but the UI still refreshes.
        adapter = VerticalIconTitleDescriptionAdapter { item ->
            ActivityMetric.getMetricByDisplayName(item.title.toString(), nonNullContext)?.let {
                val wasSelected = item.isSelected
                val newSelectedState = !wasSelected

                // Turning on air power also turns on power
                if (it == ActivityMetric.AIR_POWER && !wasSelected) {
                    // Power is only forced on here; turning air power off leaves power as it was.
                    fullScreenSharedViewModel.metricSelectionsToShow[ActivityMetric.POWER] = true
                }
                fullScreenSharedViewModel.metricSelectionsToShow[it] = newSelectedState
            }
            updateUI()
        }

        // With no item animator, each resubmitted list redraws without change animations.
        fragmentFullScreenChartBinding.metricsRecycler.itemAnimator = null

        fragmentFullScreenChartBinding.metricsRecycler.adapter = adapter

        postRunChart.minOffset = 0f
        postRunChart.setExtraRightOffset(8f)
        postRunChart.setExtraTopOffset(24f)

        // Each emission of the first-load flag rebuilds the chart and the item list.
        sharedViewModel.firstDataLoadedDone.observe(viewLifecycleOwner) {
            updateUI()
        }
    }

    private fun updateUI() {
        // Resets the item list to segment summaries before the chart is rebuilt.
        onNothingSelected()

        launch {
            val list =
                fullScreenSharedViewModel.metricSelectionsToShow.filter { it.value }.keys.toList()
                    .sortByPostRunSortOrder()
            // Nothing is drawn until activity detail has loaded.
            val detail = sharedViewModel.activityDetail ?: return@launch
            val dataMap =
                sharedViewModel.getGraphDataSaveActivityIfNeeded(nonNullContext)


            // The first selected metric in post-run sort order becomes the base; an empty
            // selection falls back to POWER.
            fullScreenSharedViewModel.rawBaseActivity = list.firstOrNull() ?: ActivityMetric.POWER

            updateAllChartInfo(
                dataMap,
                rawBaseActivity = fullScreenSharedViewModel.rawBaseActivity,
                onlyDisplayedMetricsInSortingOrder = list,
                detail
            )
            // Background bars are drawn after the chart info is updated, on the main thread.
            withContext(Dispatchers.Main) {
                drawBackgroundBars()
            }
        }
    }


    override fun onStart() {
        super.onStart()
        // Landscape is held only between onStart and onStop.
        requireActivity().requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onStop() {
        super.onStop()
        // Stopping always returns the host activity to portrait, whatever orientation it had
        // before.
        requireActivity().requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        launch {
            // Builds the item list from the selected entry, which may be null.
            val topOfView = getTopOfChartMetricItems(e)
            val selectedItems = getSelectedDisplayNames()
            // Items are marked selected by comparing titles with display names, the same key the
            // click handler uses.
            topOfView.forEach { it.isSelected = it.title in selectedItems }
            withContext(Dispatchers.Main) {
                adapter.submitList(topOfView)
            }
        }
    }

    /**
     * Duplicate display names collapse into one entry of the set.
     */
    private fun getSelectedDisplayNames(): Set<String> {
        return fullScreenSharedViewModel.metricSelectionsToShow.mapNotNull {
            if (it.value) {
                it.key.getDisplayName(nonNullContext)
            } else null
        }.toSet()

    }

    override fun onNothingSelected() {
        launch {

            // With no segment available, the list is left unchanged.
            correctSegmentForSummaries?.let { segmentForSummaries ->
                val summaries =
                    getTopOfViewInfoOfSelectedMetricsToChart(segmentForSummaries)
                val selectedItems = getSelectedDisplayNames()
                summaries.forEach {
                    it.isSelected = it.title in selectedItems
                }
                withContext(Dispatchers.Main) {
                    adapter.submitList(summaries)
                }
            }

        }
    }

}

package com.lordeza.pioneer.post_run

import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.model.activity.ActivityMetric
import kotlin.math.max

/**
 * Updates the Splits/Info chart with the current data sets.
 */
internal fun PostRunBaseFragment.postSplitsInfoOnMain(rawBaseActivity: ActivityMetric) {
    // update the chart with the current active list of data sets.
    fragmentPostRunBinding.postRunMetricsChart.data = viewModel.getCompleteDataSets()

    // make sure we're showing the max power on the chart if we're showing power data.
    if (viewModel.metricSelectionsToShow[ActivityMetric.POWER] == true) {
        when (viewModel.selectedSplitOptionType) {
            // Only summary and detail views raise the axis; other split views keep the chart's own
            // maximum.
            SplitOptionType.SUMMARY, SplitOptionType.DETAIL -> {
                // only do this if we're displaying power data on the chart.
                if (rawBaseActivity == ActivityMetric.POWER) {
                    // init to current axis max.
                    var currentMaxPower =
                        fragmentPostRunBinding.postRunMetricsChart.axisLeft.axisMaximum

                    // search workout targets for max value
                    val maxNonCpSegmentedAxisValue = viewModel.workoutTargetDataSets.maxOfOrNull { targetsDataSet ->
                        targetsDataSet.yMax
                    }
                    if (maxNonCpSegmentedAxisValue != null) {
                        // The axis only grows. With an axis max of 300 and a target yMax of 350,
                        // it becomes 350, and never drops below its old value.
                        currentMaxPower = max(currentMaxPower, maxNonCpSegmentedAxisValue)
                    }

                    // search cp segments
                    viewModel.cpSegmentsDataSet?.yMax?.let {
                        // Skipped when there is no CP segment data set.
                        val maxCpSegmentedAxisValue = it
                        currentMaxPower = max(currentMaxPower, maxCpSegmentedAxisValue)
                    }

                    // set the max axis value.
                    fragmentPostRunBinding.postRunMetricsChart.axisLeft.axisMaximum =
                        currentMaxPower
                }
            }
            else -> doNothing()
        }
    }

    // make sure the correct adapter is displayed (splits or info).
    showCorrectSplitAdapter()

    // redraw the background bars now that our dataSets might have changed.
    drawBackgroundBars()

    // make sure the chart picks up the data set changes.
    fragmentPostRunBinding.postRunMetricsChart.notifyDataSetChanged()
    // Invalidate after notifyDataSetChanged so the redraw uses the recalculated data and axis.
    fragmentPostRunBinding.postRunMetricsChart.invalidate()
}

/*
 * Hands the loaded chart data sets to updateAllChartInfo, then hides the chart progress bar on the
 * main dispatcher, with a debug log before and after.
 */
package com.lordeza.pioneer.post_run

import android.util.Log

import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.activity.ActivityMetric

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PostRunBaseFragment.logDataPointsLoaded(dataPoints: Map<ActivityMetric, LordezaLineDataSet>,
                                              timeActivityMetric: ActivityMetric,
                                              sortedByDisplayOrder: List<ActivityMetric>,
                                              currentActivityDetail: ActivityDetail) {
    Log.d("TAG", "STARTING WITH CHART INFO")
    // This runs on the caller's context, and the chart progress bar stays visible until it
    // returns.
    updateAllChartInfo(dataPoints, timeActivityMetric, sortedByDisplayOrder, currentActivityDetail)

    // The progress bar is a view, so it is hidden on Main, and withContext suspends until that is
    // done, so the second log comes after it.
    withContext(Dispatchers.Main) {
        // generic hide
        hideChartProgressIfAdded()
    }

    Log.d("TAG", "STARTING WITH CHART INFO")
}

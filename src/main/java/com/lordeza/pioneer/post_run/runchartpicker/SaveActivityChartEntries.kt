/*
 * Saves an activity's chart data under its id. Each metric's line data set becomes a list copy of
 * its values, still keyed by that metric.
 */
package com.lordeza.pioneer.post_run.runchartpicker

import com.lordeza.chart.line.LordezaLineDataSet
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.util.FileStorageUtil

internal suspend fun saveActivityGraphData(
    activityDetail: ActivityDetail,
    generateGraphData: Map<ActivityMetric, LordezaLineDataSet>
) {
    FileStorageUtil.saveActivityChartEntries(
        activityDetail.id,
        generateGraphData.map { it.key to it.value.values.toList() }.toMap()
    )
}

/*
 * Builds the list of stream keys for a run and passes it, with the run's id and filterable
 * duration, to the download helper, returning its result pair unchanged.
 */
package com.lordeza.pioneer.analysis.currentplan

import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.FuelUtil

/**
 * Downloads the timestamp, power, distance and elevation streams of a run.
 */
suspend fun fetchRunActivityDetail(summary: RunSummary): Pair<ActivityDetail?, FuelError?> {
    // Each key names one stream to request, so a key left out here is never asked for.
    val runFetchList = ArrayList<String>().apply {
        add("TimestampKey")
        add("TotalPowerKey")
        add("DistanceKey")
        add("ElevationKey")
    }
    return FuelUtil.downloadActivity(summary.id, summary.filterableDuration(), runFetchList)
}

package com.lordeza.pioneer.analysis.alldata

import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.model.filter.CalendarFilter
import com.lordeza.pioneer.room.RunSummary

/** Used as a single object to pass around the list of run summaries. */
data class AnalysisData(
    val runs: List<RunSummary>,
    val calendarFilter: CalendarFilter? = null,
    val trendMetricSelected: ActivityMetric,
    val userCanSeeAnalysisData: Boolean? =null,
    val hasCustomFilter: Boolean? =null
)

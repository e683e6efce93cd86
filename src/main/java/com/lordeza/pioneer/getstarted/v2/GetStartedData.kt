package com.lordeza.pioneer.getstarted.v2

import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

/**
 * Data class that keeps basic information about the get started flow
 */
data class GetStartedData(
    // it will begin with 3 days per week
    var daysPerWeek: Int = 3,
    // and 30 minutes how long to train
    var howLongToTrainFor: Duration = Duration.ofMinutes(30),
    // empty list of easy runs to schedule
    var easyRunsToScheduleDates: List<LocalDate> = mutableListOf()
)

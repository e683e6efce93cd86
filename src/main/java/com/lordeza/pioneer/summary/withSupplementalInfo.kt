/*
 * Returns a copy of the day's calendar items with the supplementals replaced.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.trainingplan.SupplementalInfo

internal inline fun DaySummaryCalendarItems.withSupplementalInfo(supplementals: List<SupplementalInfo>) =
    copy(
        supplementals = supplementals
    )

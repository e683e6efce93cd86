/*
 * Holds one date's summary totals and calendar items, and answers a chosen metric either from the
 * stored totals or by summing the day's non-Run items. Both methods convert gain from meters to
 * feet when the unit is not metric.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.calendar.CalendarItem
import com.lordeza.pioneer.model.EventPriority
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.model.summary.SummaryMetric
import com.lordeza.pioneer.model.summary.SummaryMetric.DISTANCE
import com.lordeza.pioneer.model.summary.SummaryMetric.DURATION
import com.lordeza.pioneer.model.summary.SummaryMetric.GAIN
import com.lordeza.pioneer.model.summary.SummaryMetric.LBSS
import com.lordeza.pioneer.model.summary.SummaryMetric.RUN_COUNT
import com.lordeza.pioneer.model.summary.SummaryMetric.STRESS
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import org.threeten.bp.LocalDate

/**
 * Every field is mutable and defaults to zero or empty, so an instance can start blank and be
 * filled in later.
 */
data class WeeklySummaryOfCalendarItems(var localDate: LocalDate? = null,
                                        var stress: Double = 0.0,
                                        var distance: Double = 0.0,
                                        var duration: Double = 0.0,
                                        var gain: Double = 0.0,
                                        var activitiesCount: Int = 0,
                                        var lowerBodyStress: Double = 0.0,
                                        var workoutType: TrainingPlanWorkoutType? = null,
                                        var eventPriority: EventPriority? = null,
                                        var executedRunCount: Int = 0,
                                        var allCalendarItemsForDate: List<CalendarItem> = arrayListOf()) {
    /**
     * Returns the stored total for the metric; the when has no else branch, so it must name every
     * SummaryMetric value.
     */
    fun getValueFor(chosenMetric: SummaryMetric, unit: MeasurementUnit): Double? = when (chosenMetric) {
        STRESS -> stress
        DISTANCE -> distance
        DURATION -> duration
        // Gain is kept in meters and is converted only when the unit is not UNIT_METRIC.
        GAIN -> if (unit == MeasurementUnit.UNIT_METRIC) gain else Util.metersToFeet(gain)
        LBSS -> lowerBodyStress
        RUN_COUNT -> executedRunCount.toDouble()
    }

    /**
     * Computes the value from the day's items instead of the stored fields, e.g. a Run with stress
     * 50 and another item with stress 30 give 30 for STRESS.
     */
    fun getExpectedValueFor(chosenMetric: SummaryMetric, unit: MeasurementUnit): Double? {
        val nonRunActivity = allCalendarItemsForDate.filter { it.itemItemType != CalendarItem.Type.Run }
        return when (chosenMetric) {
            // An item whose metric is null counts as 0.0, so items with missing data don't stop
            // the sum.
            STRESS -> nonRunActivity.sumByDouble { it.filterableStress() ?: 0.0 }
            DISTANCE -> nonRunActivity.sumByDouble { it.filterableDistance() ?: 0.0 }
            DURATION -> nonRunActivity.sumByDouble { it.filterableDuration() ?: 0.0 }
            GAIN -> nonRunActivity.sumByDouble { it.filterableElevationGain() ?: 0.0 }.let {
                if (unit != MeasurementUnit.UNIT_METRIC) Util.metersToFeet(it) else it
            }
            // Lower-body stress is not derived from these items and is always 0.0 here.
            LBSS -> 0.0
            RUN_COUNT -> nonRunActivity.size.toDouble()
        }
    }
}

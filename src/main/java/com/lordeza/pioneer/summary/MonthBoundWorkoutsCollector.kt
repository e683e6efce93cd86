package com.lordeza.pioneer.summary

import com.lordeza.pioneer.extensions.atEndOfDay

import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

/**
 * A collector for the user workouts from the given date through the end of
 * the fourth week after that date's week.
 */
class MonthBoundWorkoutsCollector(
    private val viewModel: SummaryFragmentViewModel
) {
    suspend fun collectFor(
        collector: FlowCollector<List<UserWorkoutInfoWithWorkout>>,
        date: LocalDate
    ) {
        val startDate = date.atStartOfDay()
        // From a Wednesday, nextOrSame gives the following Sunday and then the Sunday four weeks
        // later. A Sunday stays itself, so the range is the rest of that week plus four weeks.
        val endDate =
            // end of the date's week
            date.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY))
                // plus four more weeks
                .plusWeeks(4)
                .atEndOfDay

        viewModel.repository.flowUserWorkoutsBetween(
            startDate,
            endDate
        ).run {
            collector.emitAll(this)
        }
    }
}

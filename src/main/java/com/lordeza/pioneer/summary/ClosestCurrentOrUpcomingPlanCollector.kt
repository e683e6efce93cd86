package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.trainingplan.UserTrainingPlanInfoWithTrainingPlan
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

import org.threeten.bp.LocalDate

/**
 * A collector that emits the closest current or upcoming plan, if present,
 * starting from the beginning of the given date.
 */
class ClosestCurrentOrUpcomingPlanCollector(
    private val viewModel: SummaryFragmentViewModel
) {
    /**
     * The query starts at midnight of date, not the current time of day.
     */
    suspend fun collectFor(
        collector: FlowCollector<UserTrainingPlanInfoWithTrainingPlan?>,
        date: LocalDate
    ) =
        viewModel.repository.observeClosestCurrentOrUpcomingPlanIfPresent(date.atStartOfDay())
            .run {
                // emitAll suspends until the repository flow completes or the caller is cancelled.
                collector.emitAll(this)
            }
}

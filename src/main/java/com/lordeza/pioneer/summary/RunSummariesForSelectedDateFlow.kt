/*
 * Forwards every list from the view model's run-summary flow for the given date into the supplied
 * collector, suspending until that source flow completes.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.room.RunSummary
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import org.threeten.bp.LocalDate

private suspend fun SummaryFragmentViewModel.runSummariesForSelectedDateFlow(
    it: FlowCollector<List<RunSummary>>,
    date: LocalDate,
) {
    it.emitAll(flowRunSummariesFrom(date))
}

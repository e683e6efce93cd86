/*
 * Acts as a suspending flow step that, for a given date, re-emits every supplement list the
 * summary view model's flow for that date produces.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.model.trainingplan.SupplementalInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import org.threeten.bp.LocalDate

class EmitSupplementsOfDate(private val fragment: SummaryFragment) : suspend
    (FlowCollector<List<SupplementalInfo>>, LocalDate) -> Unit {
    override suspend fun invoke(collector: FlowCollector<List<SupplementalInfo>>, date: LocalDate) {
        // emitAll suspends until the view model's flow completes or the collecting coroutine is
        // cancelled.
        collector.emitAll(fragment.summaryFragmentViewModel.flowSupplementsIn(date))
    }
}

package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * The events section with each event's race prediction. It is rebuilt when the events change and
 * when new power calculations arrive.
 */
class EventsSection(private val fragment: SummaryFragment) {

    val flow: Flow<List<DefaultAdapterItem>> =
        fragment.summaryFragmentViewModel.observeAllEventsFlow()
            .combine(fragment.lordezaViewModel.eventPowerCalculationCacheUpdatedStateFlow) { events, updated ->
                SummaryFragmentEventSection(fragment)(events, updated)
            }
}

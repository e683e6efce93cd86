package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * The capabilities section: the race predictions for each race distance.
 */
class CapabilitesSection(private val fragment: SummaryFragment) {

    val flow: Flow<List<DefaultAdapterItem>> = with(fragment.summaryFragmentViewModel) {
        predictionsLiveData.combine(closedTooltipsMapLiveData) { predictions, closedTooltips ->
            fragment.capabilitiesSectionItems(predictions, closedTooltips)
        }
    }
}

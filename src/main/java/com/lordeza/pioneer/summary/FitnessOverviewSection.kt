package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * The fitness section: critical power, training level and the power-duration curve.
 */
class FitnessOverviewSection(private val fragment: SummaryFragment) {

    val flow: Flow<List<DefaultAdapterItem>> = with(fragment.summaryFragmentViewModel) {
        powerDurationLiveData
            .combine(closedTooltipsMapLiveData) { data, closedTooltips -> fitnessSectionPair(data, closedTooltips) }
            .combine(GlobalVar.cpWithWeightState) { pair, cpAndWeight -> fragment.fitnessSectionItems(pair, cpAndWeight) }
    }
}

package com.lordeza.pioneer.summary

import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

/**
 * The running stress balance section. It waits for the first balance, fetched or cached, and is
 * rebuilt when the membership access changes, since the section is a paid feature.
 */
class SummaryRsbSection(private val fragment: SummaryFragment) {

    val flow: Flow<List<DefaultAdapterItem>> = with(fragment.summaryFragmentViewModel) {
        runningStressBalanceLiveData.filterNotNull()
            .combine(closedTooltipsMapLiveData) { rsb, closedTooltips -> SummaryFragmentRsbPair()(rsb, closedTooltips) }
            .combine(App.userFeatureAccessStateFlow) { pair, access -> fragment.rsbSectionTransform(pair, access) }
    }
}

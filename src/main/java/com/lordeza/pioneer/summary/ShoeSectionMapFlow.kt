/*
 * Flow that maps each upstream Apparel, including null, to the shoe section's adapter items on
 * collection.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

class ShoeSectionMapFlow(
    private val flow: kotlinx.coroutines.flow.Flow<com.lordeza.pioneer.model.Apparel?>,
    private val fragment: SummaryFragment,
) : kotlinx.coroutines.flow.Flow<List<DefaultAdapterItem>> {
    /**
     * Each collect call starts a new upstream collection.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<List<DefaultAdapterItem>>) =
        flow.collect(ShoeSectionMapCollector<Any?>(collector, fragment))
}

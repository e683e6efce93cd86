package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

/**
 * Maps each emitted apparel to the items of the shoe section and passes them on
 * to the downstream collector.
 */

class ShoeSectionMapCollector<T>(
    private val collector: kotlinx.coroutines.flow.FlowCollector<List<DefaultAdapterItem>>,
    private val fragment: SummaryFragment,
) : kotlinx.coroutines.flow.FlowCollector<com.lordeza.pioneer.model.Apparel?> {
    /**
     * Each apparel emission yields exactly one list downstream. Emitting suspends until the
     * downstream collector accepts it.
     */
    override suspend fun emit(value: com.lordeza.pioneer.model.Apparel?) {
        val resultList = fragment.getShoeSection(value)
        collector.emit(value = resultList)
    }
}

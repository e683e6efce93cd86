/*
 * Puts the event items into the given section map under EVENTS, changing it and returning the same
 * instance.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

internal class PutEvents {
    suspend operator fun invoke(
        summarySections: MutableMap<SummaryRecyclerItem?, List<DefaultAdapterItem>>,
        events: List<DefaultAdapterItem>
    ): MutableMap<SummaryRecyclerItem?, List<DefaultAdapterItem>> = summarySections.apply {
        // An existing EVENTS entry is replaced, not merged.
        put(SummaryRecyclerItem.EVENTS, events)
    }
}

/*
 * Stores the capability items in the given section map in place and returns that same map
 * instance.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

internal class PutCapabilities {
    suspend operator fun invoke(
        summarySections: MutableMap<SummaryRecyclerItem?, List<DefaultAdapterItem>>,
        capabilities: List<DefaultAdapterItem>
    ): MutableMap<SummaryRecyclerItem?, List<DefaultAdapterItem>> = summarySections.apply {
        // Any list already stored under this key is replaced.
        put(SummaryRecyclerItem.CAPABILITIES, capabilities)
    }
}

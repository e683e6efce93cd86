/*
 * Adds the CP history items to the given section map in place and returns that same map instance.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

internal class PutCpHistory {
    suspend operator fun invoke(
        summarySections: MutableMap<SummaryRecyclerItem?, List<DefaultAdapterItem>>,
        cpHistory: List<DefaultAdapterItem>
    ): MutableMap<SummaryRecyclerItem?, List<DefaultAdapterItem>> = summarySections.apply {
        // An earlier list under this key is overwritten, not merged.
        put(SummaryRecyclerItem.CP_HISTORY, cpHistory)
    }
}

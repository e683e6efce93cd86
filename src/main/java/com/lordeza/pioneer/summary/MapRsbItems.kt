package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

internal class MapRsbItems {
    suspend operator fun invoke(
        normalSummaryListItems: List<DefaultAdapterItem>,
        rsbItems: List<DefaultAdapterItem>
    ) = mutableMapOf<SummaryRecyclerItem?, List<DefaultAdapterItem>>().apply {
        // The null key holds the items that belong to no section.
        this[null] = normalSummaryListItems
        // mutableMapOf keeps insertion order, so iteration gives the null entry before RSB.
        this[SummaryRecyclerItem.RSB] = rsbItems
    }
}

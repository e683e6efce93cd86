/*
 * Wraps the map of section items and the ordered section list into one SummarySections value.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

internal class BuildSummarySections {
    suspend operator fun invoke(
        mapData: Map<SummaryRecyclerItem?, List<DefaultAdapterItem>>,
        sections: List<SummaryRecyclerItem>
    ) = SummarySections(mapData, sections)
}

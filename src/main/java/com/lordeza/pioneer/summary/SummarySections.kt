/*
 * Groups adapter items by summary section, along with the order to display those sections.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

data class SummarySections(val sections: Map<SummaryRecyclerItem?, List<DefaultAdapterItem>>, val sortingOrder: List<SummaryRecyclerItem>)

/*
 * Returns a new list of summaryList1's items followed by summaryList2's, leaving both inputs
 * unchanged.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

internal class ConcatLists {
    suspend operator fun invoke(
        summaryList1: List<DefaultAdapterItem>,
        summaryList2: List<DefaultAdapterItem>
    ) = summaryList1 + summaryList2
}

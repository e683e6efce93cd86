/*
 * Joins two item lists into a new list, with the first list's items before the second's.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

internal class ConcatItemLists {
    suspend operator fun invoke(
        itemList1: List<DefaultAdapterItem>,
        itemList2: List<DefaultAdapterItem>
    ) = itemList1 + itemList2
}

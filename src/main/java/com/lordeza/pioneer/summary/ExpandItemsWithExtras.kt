package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultItemWithAdapter

internal class ExpandItemsWithExtras {
    // Inserts the new items right after a leading workout suggestion or a second item with its own adapter.
    suspend operator fun invoke(
        oldItems: ArrayList<DefaultAdapterItem>,
        newItems: List<DefaultAdapterItem>
    ) = mutableListOf<DefaultAdapterItem>().apply {
        // Builds a new list and leaves oldItems unchanged. If both positions match, newItems
        // appear twice; if neither does, they are left out.
        oldItems.forEachIndexed { index, item ->
            if (index == 0 && item is WorkoutSuggestionItem ||
                index == 1 && item is DefaultItemWithAdapter
            ) {
                add(item)
                addAll(newItems)
            } else add(item)
        }
    }
}

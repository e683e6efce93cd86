/*
 * Sets the shoe items under DEFAULT_SHOE in the passed map, changing that map rather than a copy.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem

internal class PutDefaultShoeItems {
    suspend operator fun invoke(
        chosenShoeController: MutableMap<SummaryRecyclerItem?, List<DefaultAdapterItem>>,
        shoes: List<DefaultAdapterItem>
    ) = chosenShoeController
        .let { map ->
            map[SummaryRecyclerItem.DEFAULT_SHOE] = shoes
            // The same map instance is returned, so the caller sees the new entry through either
            // reference.
            map
        }
}

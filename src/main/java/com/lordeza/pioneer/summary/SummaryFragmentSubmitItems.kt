/*
 * Hands a finished item list to the fragment's adapter, switching to the main thread first because
 * the adapter feeds visible views.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SummaryFragmentSubmitItems(private val fragment: SummaryFragment) {
    suspend operator fun invoke(items: List<DefaultAdapterItem>) {
        withContext(Dispatchers.Main) {
            fragment.adapter.submitList(items)
        }
    }
}

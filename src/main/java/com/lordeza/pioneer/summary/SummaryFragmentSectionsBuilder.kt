/*
 * Turns welcome state and summary sections into adapter items, hiding the loading bar when the
 * welcome screen shows.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.extensions.gone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SummaryFragmentSectionsBuilder(private val fragment: SummaryFragment) {
    /**
     * Outside welcome mode, null-key items lead, then each sortingOrder key's items in order (keys
     * missing from the map add nothing), and the edit button ends the list.
     */
    suspend operator fun invoke(state: WelcomeToLordezaState, sections: SummarySections): List<DefaultAdapterItem> {
        return if (state.shouldShowWelcomeScreen()) {
            fragment.getSummaryFragmentWelcomeState(state).also {
                withContext(Dispatchers.Main) {
                    fragment.recyclerBinding.loadingProgressBar.gone()
                }
            }
        } else {
            (sections.sections[null] ?: emptyList()) +
                    (sections.sortingOrder.flatMap { sections.sections[it] ?: emptyList() }) + fragment.getEditButton()
        }
    }
}

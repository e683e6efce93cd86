/*
 * Forwards each snap position change of a snapping list to the summary view model as the selected
 * non-recommendation index.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.custom_views.recycler.OnSnapPositionChangeListener

class SummaryFragmentSnapPositionListener(private val fragment: SummaryFragment) : OnSnapPositionChangeListener{
    override fun onSnapPositionChange(position: Int) {
        fragment.summaryFragmentViewModel.selectedNonRecommendationIndex.value = position
    }
}

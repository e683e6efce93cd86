package com.lordeza.pioneer.analysis.currentplan

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Adapter that supplies an empty placeholder fragment for each phase.
 */
class DummyPhaseAdapter(fragment: Fragment): FragmentStateAdapter(fragment) {
    /**
     * State
     */
    var phasesCount: Int = 0
    var isEditMode: Boolean = false

    /**
     * Gets the item count
     */
    override fun getItemCount(): Int = phasesCount

    /**
     * Creates an empty placeholder fragment
     */
    override fun createFragment(position: Int): Fragment {
        // Pages carry no content; only phasesCount decides how many exist, and changing it
        // requires notifying the adapter.
        return Fragment()
    }
}

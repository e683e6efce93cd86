/*
 * Gives a ViewPager2 one new PhaseBuilderFragment per position, up to phasesCount, passing the
 * position and the edit flag as arguments.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class PhaseTabAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    var phasesCount = 0
    var isEditMode: Boolean = false

    override fun getItemCount(): Int = phasesCount

    override fun createFragment(position: Int): Fragment {
        val fragment = PhaseBuilderFragment()
        fragment.arguments = Bundle().apply {
            putInt("PHASE_INDEX", position)
            // This is read when the page is created, so pages that already exist keep the old
            // isEditMode.
            putBoolean("IS_EDIT_MODE", isEditMode)
        }
        return fragment
    }
}

/*
 * Feeds a ViewPager2 one fragment per AnalysisTabs constant: the page count is the enum size, and
 * each position maps to its constant, which builds a new fragment.
 */
package com.lordeza.pioneer.analysis

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lordeza.pioneer.R
import com.lordeza.pioneer.analysis.alldata.AnalysisFragment
import com.lordeza.pioneer.analysis.currentplan.CurrentPlanFragment
import com.lordeza.pioneer.extensions.getSafe

class AnalysisPagerAdapter(fragment: Fragment): FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        // Because the count comes from the enum, adding a constant adds a page without changing
        // the adapter.
        return AnalysisTabs.values().size
    }

    override fun createFragment(position: Int): Fragment {
        return AnalysisTabs.getPage(position).createFragment()
    }
    // If adding more tabs just add it to this enum and the order in the UI will always match the order here
    enum class AnalysisTabs(val titleStringRes: Int) {
        CURRENT_PLAN(R.string.title_current_plan),
        ALL_DATA(R.string.title_all_data);


        companion object {
            fun getPage(position: Int): AnalysisTabs {
                // Whenever getSafe yields null for a position, the all-data page is shown instead.
                return values().getSafe(position) ?: ALL_DATA
            }
        }

        /**
         * This when has no else branch, so a new constant won't compile until it gets a fragment
         * here.
         */
        fun createFragment(): Fragment = when(this) {
            ALL_DATA -> AnalysisFragment()
            CURRENT_PLAN -> CurrentPlanFragment()
        }
    }
}

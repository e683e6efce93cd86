/*
 * Supplies a ViewPager2 with one preview page per position, up to tpsCount. Each page gets its
 * index as an argument so it can pick its plan.
 */
package com.lordeza.pioneer.training_plans.createflow.steps

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class PreviewTwoPlanTrainingPlanAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    /**
     * While this is 0, the pager shows no pages.
     */
    var tpsCount = 0

    var isEditMode = false

    override fun getItemCount(): Int = tpsCount

    override fun createFragment(position: Int): Fragment {
        return SugTrainingPlanSinglePreviewPageFragment().also { f ->
            val bundle = Bundle()
            // The page reads this key to find which plan to preview.
            bundle.putInt("TP_PREVIEW_INDEX", position)
            f.arguments = bundle
        }
    }

}

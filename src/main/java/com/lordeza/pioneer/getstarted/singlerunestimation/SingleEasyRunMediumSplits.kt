/*
 * Shows the medium-effort splits step of the single easy-run estimation, whose only button leads
 * to scheduling the easy run. It widens the image margins like its sibling screens. It hides the
 * end icon only when the hosting activity's intent asks for that.
 */
package com.lordeza.pioneer.getstarted.singlerunestimation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.util.DrawUtil

class SingleEasyRunMediumSplits : GetStartedBaseFragment() {

    override fun getTitleText(): CharSequence? = getStringFromRes(R.string.title_one_easy_run_estimation_medium_effort_splits)
    override fun getSubTitleText(): CharSequence? = getStringFromRes(R.string.description_one_easy_run_estimation_medium_effort_splits)
    override var imageRes: Int? = R.drawable.easy_run_single_estimation_step_three
    override var primaryButtonText: CharSequence? = getStringFromRes(R.string.action_continue)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val layoutParams: ViewGroup.MarginLayoutParams = fragmentSuggestedPlanFlowViewBinding.topImage.layoutParams
                as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = DrawUtil.marginNormal * 2
        layoutParams.bottomMargin = DrawUtil.marginNormal * 2
        fragmentSuggestedPlanFlowViewBinding.topImage.layoutParams = layoutParams

        // A null activity, a null intent or a missing extra all count as false, which leaves the
        // end icon visible.
        if (activity?.intent?.getBooleanExtra(HIDE_CANCEL_END_BUTTON, false) == true) {
            fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        }
    }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }

    override var onPrimaryButtonClicked: (() -> Unit)? = {
        navigateToFragment(ScheduleEasyRunFragment())
    }
}

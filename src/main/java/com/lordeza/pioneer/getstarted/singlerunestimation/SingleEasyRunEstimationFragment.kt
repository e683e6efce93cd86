/*
 * Shows the opening screen of the single easy-run estimation within the get-started flow. Continue
 * moves to the conversational pace step, and dismiss moves to building without an estimation. Only
 * the exit icon is hidden here.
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

class SingleEasyRunEstimationFragment : GetStartedBaseFragment() {

    override fun getTitleText(): CharSequence? = getStringFromRes(R.string.title_one_easy_run_estimation)
    override fun getSubTitleText(): CharSequence? = getStringFromRes(R.string.description_one_easy_run_estimation)
    override var imageRes: Int? = R.drawable.easy_run_single_estimation
    override var secondaryButtonTextSequence: CharSequence? = getStringFromRes(R.string.action_dismiss)
    override var primaryButtonText: CharSequence? = getStringFromRes(R.string.action_continue)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.gone()

        // The image margin is doubled above and below, with the same layout-params cast and
        // reassignment as the other estimation screens.
        val layoutParams: ViewGroup.MarginLayoutParams = fragmentSuggestedPlanFlowViewBinding.topImage.layoutParams
                as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = DrawUtil.marginNormal * 2
        layoutParams.bottomMargin = DrawUtil.marginNormal * 2
        fragmentSuggestedPlanFlowViewBinding.topImage.layoutParams = layoutParams
    }

    /**
     * The hook only enables subtitle scrolling, because this screen offers no selectable options.
     */
    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }

    override var onPrimaryButtonClicked: (() -> Unit)? = {
        navigateToFragment(SingleEasyRunConversationalPaceFragment())
    }

    /**
     * Declining the estimation does not end the flow. It routes to a fragment that continues
     * without an estimation.
     */
    override var onSecondaryButtonClicked: (() -> Unit)? = {
        navigateToFragment(GenerateCpWithoutEstimationFragment())
    }
}

/*
 * Shows the conversational-pace step of the single easy-run estimation, with a fixed image, title
 * and subtitle. Its continue button moves on to the medium-splits step. When the view is created,
 * it doubles the top image's vertical margins and hides the end button if the host intent asks for
 * that. The options hook only makes the subtitle scrollable.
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

class SingleEasyRunConversationalPaceFragment : GetStartedBaseFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set the top image's vertical margins to twice the normal margin
        fragmentSuggestedPlanFlowViewBinding.topImage.run {
            // This cast requires MarginLayoutParams. Reassigning layoutParams applies the new
            // margins; for example, a marginNormal of 16 becomes 32 above and 32 below.
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = DrawUtil.marginNormal * 2
                bottomMargin = DrawUtil.marginNormal * 2
            }
        }

        if (activity?.intent?.getBooleanExtra(
                HIDE_CANCEL_END_BUTTON,
                false
            ) == true
        ) {
            fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        }
    }

    /**
     * The super implementation is not called. This step has no selectors, and a scrollable
     * subtitle keeps long text readable.
     */
    override fun updateOptionsSelectors() {

        makeSubtitleScrollable()
    }
    override var imageRes: Int? = R.drawable.easy_run_single_estimation_step_two
    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_one_easy_run_estimation_conversational_pace)
    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_one_easy_run_estimation_conversational_pace)

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_continue)
    /**
     * Each click builds a new medium-splits fragment.
     */
    override var onPrimaryButtonClicked: () -> Unit = {
        navigateToFragment(SingleEasyRunMediumSplits())
    }


}

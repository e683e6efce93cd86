/*
 * Reuses the plan-creation template layout as a final "steps done" screen. updateOptionsSelectors
 * first applies the get-started setup, then fills the template's views with a large title, a
 * description, an image and a finish button. No view model is created, and continuing simply
 * finishes the hosting activity.
 */
package com.lordeza.pioneer.summary

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.TextSize
import android.text.SpannableStringBuilder

class AllSetFragment : BaseCreationTemplateFragment() {

    override fun initializeViewModel() {
        // DO nothing
    }

    /**
     * This public alias only delegates to onContinueClicked.
     */
    fun onContinueClicked_2() {
        onContinueClicked()
    }

    override fun updateOptionsSelectors() {
        // Runs before the view edits below, so those edits overwrite anything it sets on the same
        // views.
        setupForGetStarted()

        // The exit image becomes invisible and keeps its space, while the end image is gone and
        // drops out of the layout.
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.invisible()
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()

        val textForSubtitle =
            getStringFromRes(R.string.screen_welcome_steps_done_title).toSpannableAttributed(
                TextSize.titleSuperSuperBig
            )

        val descriptionText =
            getStringFromRes(R.string.screen_welcome_steps_done_description).toSpannableAttributed(
                TextSize.title
            )

        fragmentSuggestedPlanFlowViewBinding.subtitleAboveImageDescription.text = descriptionText
        fragmentSuggestedPlanFlowViewBinding.subtitleAboveImageDescription.visible()

        // Unlimited lines keep the super-big title from being cut off.
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.maxLines = Int.MAX_VALUE
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            SpannableStringBuilder().append(
                textForSubtitle
            )
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.invisible()
        fragmentSuggestedPlanFlowViewBinding.topImage.setImageResource(R.drawable.ic_onboarding_start_running)
        fragmentSuggestedPlanFlowViewBinding.topImage.visible()

        fragmentSuggestedPlanFlowViewBinding.continueButtonText.setText(R.string.action_finish)
    }

    @Suppress("MemberVisibilityCanBePrivate")
    override fun onContinueClicked() {
        // If the fragment is detached, activity is null and nothing happens.
        activity?.finish()
    }
}

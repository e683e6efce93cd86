/*
 * Turns the shared creation template into the builder welcome screen, with a headline, an intro
 * subtitle on a card and a secondary opt-out button. Both the opt-out button and continue reach
 * onContinueClicked, which passes the plan library id from the launching intent on to plan
 * creation and then closes this activity.
 */
package com.lordeza.pioneer.training_plans.createflow

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.GlobalVar

class WelcomeTrainingPlanBuilderFragment : BaseCreationTemplateFragment() {

    companion object {
        const val PLAN_LIBRARY_ID = "PLAN_LIBRARY_ID"
    }

    override fun initializeViewModel() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(R.string.title_welcome_to_training_plan_builder)
        makeSubtitleScrollable()
        // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            App.instance.resources.getDimensionPixelSize(R.dimen.text_headline).toFloat())
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getStringFromRes(R.string.intro_custom_training_plan)
        fragmentSuggestedPlanFlowViewBinding.signupSubtitleContainer.setCardBackgroundColor(ColorUtil.getColor(R.color.colorTrainingPlanCard))
        // The params object is assigned back to the button so that the new WRAP_CONTENT height
        // takes effect.
        val layoutParams = fragmentSuggestedPlanFlowViewBinding.secondaryButton.layoutParams
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.layoutParams = layoutParams
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()
        // The opt-out button gets half-alpha secondary text and a transparent stroke, so it shows
        // as plain text.
        val transparentTextColor = ColorUtil.getColorWithAlphaFromRes(R.color.colorTextSecondary, 0.5)
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.setTextColor(transparentTextColor)
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.never_see_this_message_again)
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            App.instance.resources.getDimensionPixelSize(R.dimen.text_subhead).toFloat())
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.strokeColor = Color.TRANSPARENT

        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            // Stores false first so that startCorrectBuilderActivity skips this screen on later
            // launches, then continues the same way as the main action.
            GlobalVar.showTrainingPlanBuilderWelcomeScreen(false)
            onContinueClicked()
        }
    }

    override fun updateOptionsSelectors() {

    }

    override fun onContinueClicked() {
        // The library id comes from the intent that startCorrectBuilderActivity filled, and it may
        // be null. Finishing afterwards removes the welcome screen, so pressing back does not
        // return to it.
        TrainingPlanCreateActivity.goToTrainingPlanCreateActivityIfPossible(requireActivity(), activity?.intent?.getStringExtra(PLAN_LIBRARY_ID))
        activity?.finish()
    }
}

/*
 * Builds the welcome screen on the shared plan-creation layout as the entry to the get-started
 * path. Continue replaces this activity with the easy-run estimation activity. The secondary
 * "later" button just closes it, so neither choice leaves the welcome screen on the back stack.
 * All text and images are set once in onViewCreated, and no view model or option selectors are
 * used.
 */
package com.lordeza.pioneer.getstarted

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil

class WelcomeToLordezaFragment : BaseCreationTemplateFragment() {

    override fun initializeViewModel() {
    }

    override fun updateOptionsSelectors() = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called right after the base setup and before the lines below, so the settings below
        // override any that setupForGetStarted applies.
        setupForGetStarted()
        fragmentSuggestedPlanFlowViewBinding.flowContainer.setBackgroundColor(ColorUtil.getColor(R.color.colorBackgroundSecondary))
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            getStringFromRes(R.string.title_welcome_to_lordeza_improve_running)
        makeSubtitleScrollable()
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            App.getInstance().resources.getDimensionPixelSize(R.dimen.text_headline).toFloat()
        )
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.setImageDrawable(DrawUtil.getDrawable(R.drawable.ic_close))
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()


        fragmentSuggestedPlanFlowViewBinding.topImage.setImageDrawable(DrawUtil.getDrawable(R.drawable.ic_welcome_to_lordeza))
        fragmentSuggestedPlanFlowViewBinding.topImage.visible()

        val titleBody = getStringFromRes(R.string.description_welcome_to_lordeza_improve_running)
        // Plain text here; unlike the get-started screen, no part of it is bolded.
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = titleBody
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(R.string.title_get_started)

        // Only visibility and text are set on the secondary button, so its colors stay as the
        // earlier setup left them.
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()

        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.action_get_started_later)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            requireActivity().finish()
        }
    }

    override fun onContinueClicked() {
        openEasyRunEstimation()
    }

    fun openEasyRunEstimation() {
        val intent = Intent(activity, EasyRunEstimationActivity::class.java)
        activity?.startActivity(intent)
        // Finishing after starting the next activity removes the welcome screen, so back from the
        // estimation screen does not return here.
        activity?.finish()
    }
}

/*
 * Screen in the plan-creation flow that tells the user to complete testing first and offers two
 * ways forward. The primary button opens the intro plan schedule and keeps this screen on the back
 * stack. The secondary button passes the race choice from the hosting activity's intent on to the
 * schedule plan screen and then closes the current activity.
 */
package com.lordeza.pioneer.training_plans.schedule

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.introplan.LordezaIntroPlanScheduleActivity
import com.lordeza.pioneer.util.ColorUtil

class ScheduleDoTestingPlanFirstFragment: BaseCreationTemplateFragment() {
    companion object {
        /**
         * Extra key for the RaceChoice read from the hosting activity's intent.
         */
        const val RACE_CHOICE = "RACE_CHOICE"
    }
    /**
     * This screen has no option selectors, so nothing is refreshed here.
     */
    override fun updateOptionsSelectors() {
    }


    override fun initializeViewModel() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(R.string.title_we_think_you_should_do_testing_first)
        makeSubtitleScrollable()
        // The dimension is already in pixels, so the text size is set in PX to avoid scaling it a
        // second time.
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, App.instance.resources.getDimensionPixelSize(R.dimen.text_headline).toFloat())
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getStringFromRes(R.string.description_we_think_you_should_do_testing_first)
        fragmentSuggestedPlanFlowViewBinding.signupSubtitleContainer.setCardBackgroundColor(ColorUtil.getColor(R.color.colorTrainingPlanCard))

        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(R.string.choose_a_testing_protocol)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.action_continue_to_training_plans)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            // This is null when the intent lacks the extra, and it is passed on unchanged.
            val raceChoice = requireActivity().intent?.getSerializableWithSupport(RACE_CHOICE, RaceChoice::class.java)
            SchedulePlanActivity.goToSchedulePlanActivity(requireActivity(), raceChoice)
            // Finishing the activity after starting the next one keeps Back from returning to this
            // prompt.
            activity?.finish()
        }
    }

    /**
     * Unlike the secondary button, this leaves the current activity open.
     */
    override fun onContinueClicked() {
        val intent = Intent(activity, LordezaIntroPlanScheduleActivity::class.java)
        activity?.startActivity(intent)
    }

}

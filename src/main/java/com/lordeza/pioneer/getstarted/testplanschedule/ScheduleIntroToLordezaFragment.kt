/*
 * Final scheduling screen of the intro-plan get-started flow, reusing SchedulePlanFragment's
 * layout and view model. On continue it hands a block to tryToSchedule; that block records the
 * intro-plan flow choice on the IO dispatcher and sets a preference flag closing the get-started
 * card.
 */
package com.lordeza.pioneer.getstarted.testplanschedule

import android.os.Bundle
import android.view.View
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.getstarted.GetStartedFlowOption
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanFragment
import com.lordeza.pioneer.training_plans.schedule.steps.tryToSchedule
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.util.FuelUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ScheduleIntroToLordezaFragment : SchedulePlanFragment() {

    override fun onContinueClicked() {
        tryToSchedule(viewModel) {
            // The post runs on Dispatchers.IO so the calling thread is not blocked while it runs.
            launch(Dispatchers.IO) {
                FuelUtil.postGetStartedChosenFlow(GetStartedFlowOption.INTRO_PLAN)
            }

            // apply() writes the preference asynchronously; the flag key is a literal string, so
            // any reader must use the same spelling.
            App.prefs.edit().putBoolean("PREF_NOTIFICATION_GET_STARTED_WITH_LORDEZA_CARD_CLOSED", true)
                .apply()
        }
    }

    /**
     * Binds this screen to the last get-started step so the shared base class shows its title and
     * description.
     */
    override val trainingPlanStep: CreatorStep = LordezaGetStartedStep.SCHEDULE_YOUR_INTRO_PLAN

    /**
     * This screen has no option selectors to refresh.
     */
    override fun updateOptionsSelectors() {
        // no op
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupForGetStarted()

        with (fragmentSuggestedPlanFlowViewBinding) {
            // Appends "!" to the localized schedule action text rather than using a separate
            // string resource.
            continueButtonText.text = "${getStringFromRes(R.string.action_to_schedule)}!"
        }
    }

    /**
     * Forwards to onContinueClicked, so both entry points run the same scheduling block.
     */
    fun onContinueClicked_2() {
        onContinueClicked()
    }
}

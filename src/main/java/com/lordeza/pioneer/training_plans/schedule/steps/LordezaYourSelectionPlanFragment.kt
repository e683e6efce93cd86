/*
 * Shows a training plan the user picked from the view model's other-level plans, reusing the
 * recommended-plan screen with its single-level flag, explanation text and secondary button turned
 * off. The plan is found by the id in the fragment arguments, and its workout translations are
 * loaded before the view is filled.
 */
package com.lordeza.pioneer.training_plans.schedule.steps

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.training_plans.schedule.SchedulePlanStep
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LordezaYourSelectionPlanFragment : LordezaRecommendedPlanFragment() {

    override val trainingPlanStep: CreatorStep = SchedulePlanStep.YOUR_TRAINING_PLAN_SELECTION

    override fun thereIsOnlyOneLevelToChooseFrom(): Boolean = false
    override fun getLordezaPlanExplanationForRecommendation(): SimpleTextItem? = null


    override fun updateOptionsSelectors() {
        super.updateOptionsSelectors()
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.gone()
    }

    override fun fetchUpdatePlanInfo() {
        showLoading(getStringFromRes(R.string.loading_plans_))
        // With no matching plan the loading indicator is dismissed and nothing is drawn.
        val plan = getSelectedTrainingPlan() ?: run { hideLoading(); return }
        launch {
            // Translations load before the main-thread update, so the plan is drawn only after
            // they are in the view model; a plan without a level skips the load.
            plan.level?.let {
                scheduleViewModel.loadPeakWorkoutsTranslations(it)
            }
            withContext(Dispatchers.Main) {
                hideLoading()
                updateViewWithTrainingPlan(plan)
            }
        }
    }

    override fun getSelectedTrainingPlan(): TrainingPlan? {
        // Null when the list is null, empty or has no plan with the argument id; requireArguments
        // throws if the fragment has no arguments.
        return scheduleViewModel.chooseAnotherLevelPlans?.firstOrNull {
            it.id == requireArguments().getLong(USER_SELECTED_TP_ID)
        }
    }

    companion object {
        const val USER_SELECTED_TP_ID = "USER_SELECTED_TP_ID"
    }
}

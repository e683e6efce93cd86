/*
 * Shows the user's selected suggested training plan by reusing the recommended-plan screen, with
 * the plan, levels and peak workouts taken from sugViewModel. Refreshing the plan info shows a
 * loading message and starts a coroutine. The coroutine loads peak-workout translations for the
 * plan's level, then on the main thread hides the loading message and renders the plan. Continue
 * moves to the next creator step's fragment. The secondary button stays hidden and no plan
 * explanation item is shown.
 */
package com.lordeza.pioneer.training_plans.suggestedplancreator.fragments

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.network.model.LevelData
import com.lordeza.pioneer.training_plans.schedule.steps.LordezaRecommendedPlanFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SugYourSelectionPlanFragment : LordezaRecommendedPlanFragment() {

    override val trainingPlanStep: CreatorStep = SugCreatorStep.YOUR_TRAINING_PLAN_SELECTION

    override fun updateOptionsSelectors() {
        super.updateOptionsSelectors()
        // Runs after the base update, so whatever visibility the base sets, the button ends up
        // hidden.
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.gone()
    }

    override fun onContinueClicked() {
        // When the step has no next fragment, tapping continue does nothing.
        trainingPlanStep.getNextStepFragment()?.let {
            navigateToFragment(it)
        }
    }

    override fun fetchUpdatePlanInfo() {
        showLoading(getStringFromRes(R.string.loading_plans_))
        getSelectedTrainingPlan()?.let {
            launch {
                // Translations are loaded only for a plan with a level, but the view is still
                // updated when the level is null.
                it.level?.let {
                    sugViewModel.loadPeakWorkoutsTranslations(it)
                }
                // Switches to the main thread before touching views, since launch may run the
                // block elsewhere.
                withContext(Dispatchers.Main) {
                    hideLoading()
                    updateViewWithTrainingPlan(it)
                }
            }
        }
    }

    override fun getPlanWeeksDescription(recommendedTp: TrainingPlan): SimpleTextItem {
        // Inserts the lowercased plural weeks text for the plan's weeksLength into the
        // optimized_for_but_editable string, as footnote-size text.
        return SimpleTextItem(
            getStringFromRes(
                R.string.optimized_for_but_editable,
                nonNullContext.getPluralsWithAddedText(
                    R.plurals.title_weeks_duration, recommendedTp.weeksLength, false
                ).lowercase()
            ),
            textSizeRes = R.dimen.text_footnote
        )
    }

    override fun getLordezaPlanExplanationForRecommendation(): SimpleTextItem? = null

    override fun getSelectedTrainingPlan(): TrainingPlan? =
        sugViewModel.suggestedPlanSelected

    /**
     * Uses only the first component of levelsData.
     */
    override fun getLevelData(): List<LevelData>? =
        sugViewModel.levelsData.first

    /**
     * Reports that more than one level is available, whatever the level data holds.
     */
    override fun thereIsOnlyOneLevelToChooseFrom(): Boolean = false

    override fun getPeakWorkouts(): List<String>? =
        sugViewModel.peakWorkouts


}

/*
 * Runs the recommended plan step of the testing flow on top of the shared recommended plan screen.
 * It overrides the base item builders so the screen shows the testing title, week count,
 * explanation and note. It leaves out the level choice, the critical power card and the volume
 * item. On continue, it stores the one shown plan in the schedule view model, moves the settings'
 * `startTime` forward to the plan's computed end date, posts the settings and moves to the next
 * step.
 */
package com.lordeza.pioneer.training_plans.introplan

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.toUppercaseLocale
import com.lordeza.pioneer.items.EmptySpace
import com.lordeza.pioneer.items.SimpleTextItem
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.network.model.LevelData
import com.lordeza.pioneer.training_plans.schedule.steps.LordezaRecommendedPlanFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.getNewCopy
import kotlin.math.ceil

/**
 *  A Fragment that shows the recommended fitness testing [com.lordeza.pioneer.model.trainingplan.TrainingPlan]
 *  together with its number of weeks.
 *
 * */

class LordezaTestingRecommendedFragment: LordezaRecommendedPlanFragment() {
    override val trainingPlanStep: CreatorStep = LordezaTestingPlanStep.RECOMMENDED_PLAN


    override fun updateOptionsSelectors() {
        // The base setup runs first, then this step hides the secondary button from the shared
        // layout.
        super.updateOptionsSelectors()
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.gone()
    }

    override fun thereIsOnlyOneLevelToChooseFrom(): Boolean {
        return false
    }

    /**
     * Returns null, so no level data is offered. Together with the `false` above, this flow
     * supplies no level choices.
     */
    override fun getLevelData(): MutableList<LevelData>? {
        return null
    }


    override fun onContinueClicked() {
        val userSelectedDate = scheduleViewModel.scheduleTrainingPlanSettings
        val plan = getSelectedTrainingPlan()
        // Stops here if no plan has loaded yet, leaving the view model unchanged, and asks the
        // user to wait or retry.
        if (plan == null) {
            showSnackBarError(
                getStringFromRes(R.string.please_wait_plan_to_load_or_try_later)
            )
            return
        }
        scheduleViewModel.suggestedPlans = arrayListOf(plan) // with just one plan

        // Example: a `lastDayOfPlan()` of 10 gives ceil(10 / 7.0) = 2 weeks, so the date below is
        // `startTime` + 14 − 1 = 13 days later.
        val numberOfWeeks = ceil(plan.lastDayOfPlan() / 7.0)

        // plan length rounded up to whole weeks, ending the day before the last week boundary
        val lastDateOfPlanTraining = userSelectedDate.startTime.plusDays((7 * numberOfWeeks).toLong()).minusDays(1)
        // The copy keeps every other setting but replaces `startTime` with the computed last date.
        // From here on, `startTime` holds the end of the plan.
        val moddedScheduleFlowSettingV3 = userSelectedDate.copy(startTime = lastDateOfPlanTraining)

        scheduleViewModel.scheduleTrainingPlanSettings = moddedScheduleFlowSettingV3
        scheduleViewModel.selectedPlan = plan
        // `planID` is set after the copy is stored, so it lands on the settings object that is
        // then posted.
        scheduleViewModel.scheduleTrainingPlanSettings.planID = plan.id
        scheduleViewModel.createTrainingPlanSettingsLiveData.postValue(scheduleViewModel.scheduleTrainingPlanSettings)
        // Navigation happens only if a next step fragment is returned.
        trainingPlanStep.getNextStepFragment()?.let {
            navigateToFragment(it)
        }

    }

    /**
     * The `Nothing?` return type allows only null, so no critical power card is ever supplied.
     */
    override fun getCriticalPowerCard(recommendedTp: TrainingPlan?): Nothing? {
        return null
    }

    override fun getPlanWeeksDescription(recommendedTp: TrainingPlan): SimpleTextItem {
        return SimpleTextItem(
            text = getNonNullContext().getPluralsWithAddedText(
                R.plurals.title_weeks_duration,
                recommendedTp.weeksLength.toInt(),
                false),
            textSizeRes = R.dimen.text_footnote
        )
    }

    override fun getLordezaPlanExplanationForRecommendation(): SimpleTextItem? {
        return SimpleTextItem(
            text = this.getStringFromRes(R.string.lordeza_recommended_level_itro_plan_explanation),
            textSizeRes = R.dimen.text_footnote
        )
    }

    override fun getPlanNote(): SimpleTextItem? {
        return SimpleTextItem(
            text = getStringFromRes(R.string.intro_plan_recommended_testing_note),
            textSizeRes = R.dimen.text_footnote
        )
    }

    override fun getRecommendedLevelTitle(recommendedTp: TrainingPlan): SimpleTextItem {
        return SimpleTextItem(
            text = getStringFromRes(R.string.fitness_testing).toUppercaseLocale(),
            textSizeRes = R.dimen.text_title3,
            drawableStart = DrawUtil.getDrawable(R.drawable.ic_square_rounded_edges)
                .getNewCopy(ColorUtil.getColor(R.color.colorTrainingPlanLevelFitness))
        )
    }

    override fun getSugCreationVolumeItem(recommendedTp: TrainingPlan): EmptySpace? {
        // An empty space item is returned in place of a volume item.
        return EmptySpace()
    }


}

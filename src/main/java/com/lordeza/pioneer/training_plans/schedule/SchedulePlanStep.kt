/*
 * Defines the schedule flow for a suggested training plan as a CreatorStep enum: seven linear
 * steps ordered 0 to 6, plus two alternate steps with order ALTERNATE_STEP_NO_ORDER that are used
 * to replace or add steps. Each entry carries the title and optional description string resources
 * for its screen and builds its own fragment. Navigation starts at getFirstStepFragment and moves
 * forward with getNextStepFragment. Both methods drop the alternate steps and rank the rest by
 * order.
 */
package com.lordeza.pioneer.training_plans.schedule

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.training_plans.createflow.steps.SugScheduleExtensionPlanSelectionFragment
import com.lordeza.pioneer.training_plans.schedule.steps.ScheduleChooseAnotherLevelFragment
import com.lordeza.pioneer.training_plans.schedule.steps.SchedulePreviewFragment
import com.lordeza.pioneer.training_plans.schedule.steps.LordezaRecommendedPlanFragment
import com.lordeza.pioneer.training_plans.schedule.steps.LordezaYourSelectionPlanFragment
import com.lordeza.pioneer.training_plans.schedule.steps.TrainingPlanHowManyDaysFragment
import com.lordeza.pioneer.training_plans.schedule.steps.TrainingPlanLongRunPickerFragment
import com.lordeza.pioneer.training_plans.schedule.steps.TrainingPlanRaceDayFragment
import com.lordeza.pioneer.training_plans.schedule.steps.TrainingPlanStartFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorStep

enum class SchedulePlanStep (override val order: Int,
                             override val titleStringRes: Int,
                             override val descriptionStringRes: Int? = null) : CreatorStep {

    /**
     * The orders of the linear steps must stay contiguous from 0 with no repeats, because
     * getNextStepFragment uses a step's order as an index into the sorted list.
     */
    SELECT_HOW_MANY_DAYS(order = 0, titleStringRes = R.string.plan_signup_select_how_many_days, descriptionStringRes = R.string.plan_message_recommendation_based_on_cp),
    RECOMMENDED_PLAN(order = 1, titleStringRes = R.string.plan_lordeza_title_recommends_following_plan, descriptionStringRes = R.string.plan_lordeza_description_recommends_following_plan),
    LONG_RUN_DAY(order = 2, titleStringRes = R.string.plan_title_schedule_long_run_day, descriptionStringRes = R.string.plan_description_schedule_long_run_day),
    WHEN_IS_YOUR_RACE(order = 3, titleStringRes = R.string.plan_signup_when_is_your_race),
    START_TRAINING(order = 4, titleStringRes = R.string.plan_signup_start_training_on),
    EXTENSION_PLAN_SELECTION(order = 5, titleStringRes = R.string.plan_signup_your_bridge_plan, descriptionStringRes = R.string.plan_signup_your_bridge_plan_description),
    PREVIEW_PLAN(order = 6, titleStringRes = R.string.title_training_plan),

    //Steps used for replacing or adding steps
    CHOOSING_A_LEVEL(order = ALTERNATE_STEP_NO_ORDER, titleStringRes = R.string.plan_choosing_a_level,
                     descriptionStringRes = R.string.plan_message_choosing_a_level),
    /**
     * Like CHOOSING_A_LEVEL, this step is filtered out by both navigation methods, so reaching it
     * needs createFragmentForStep called on it directly.
     */
    YOUR_TRAINING_PLAN_SELECTION(order = ALTERNATE_STEP_NO_ORDER,
                                 titleStringRes = R.string.plan_lordeza_title_your_selection,
                                 descriptionStringRes = R.string.plan_lordeza_description_your_selection);

    override fun getValues(): List<SugCreatorStep> {
        return SugCreatorStep.values().toList()
    }

    override fun getNextStepFragment(): LordezaFragment? {
        // Index order + 1 in the sorted linear list is the next step: LONG_RUN_DAY (order 2) gives
        // index 3, which is WHEN_IS_YOUR_RACE. PREVIEW_PLAN gives index 7, past the end of the
        // seven steps. An alternate step (order -1) gives index 0, which is SELECT_HOW_MANY_DAYS.
        return values().filterNot { it.order == ALTERNATE_STEP_NO_ORDER }.sortedBy { it.order }.getSafe(order + 1)?.createFragmentForStep()
    }

    override fun createFragmentForStep(): LordezaFragment {
        // The when covers all nine entries with no else branch, so a new entry will not compile
        // until it gets a branch here.
        return when (this) {
            WHEN_IS_YOUR_RACE -> TrainingPlanRaceDayFragment()
            START_TRAINING -> TrainingPlanStartFragment()
            SELECT_HOW_MANY_DAYS -> TrainingPlanHowManyDaysFragment()
            LONG_RUN_DAY -> TrainingPlanLongRunPickerFragment()
            RECOMMENDED_PLAN -> LordezaRecommendedPlanFragment()
            CHOOSING_A_LEVEL -> ScheduleChooseAnotherLevelFragment()
            PREVIEW_PLAN -> SchedulePreviewFragment()
            EXTENSION_PLAN_SELECTION -> SugScheduleExtensionPlanSelectionFragment()
            YOUR_TRAINING_PLAN_SELECTION -> LordezaYourSelectionPlanFragment()
        }
    }

    companion object {
        fun getFirstStepFragment(): LordezaFragment {
            // The !! can fail only if every entry were alternate. With the current entries, this
            // builds the fragment for SELECT_HOW_MANY_DAYS.
            return values().filterNot { it.order == ALTERNATE_STEP_NO_ORDER }.minBy { it.order }!!.createFragmentForStep()
        }
    }

}

/*
 * Lists the six steps of the suggested plan creator, each with title and description string
 * resources, and maps each step to the fragment that renders it. The first step is the one with
 * the lowest order. CreatorStep's default next-step lookup walks these orders upward over the list
 * returned here, so the flow runs from days per week to the ready screen.
 */
package com.lordeza.pioneer.training_plans.suggestedplancreator

import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugDaysPerWeekFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugLongRunDayFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugRaceTargetFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugReadyToCustomizeFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugWeekStepFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugYourSelectionPlanFragment

//Centralized enum of creator steps.
enum class SugCreatorStep(override val order: Int, @StringRes override val titleStringRes: Int, @StringRes override val descriptionStringRes: Int? = null) : CreatorStep {
    /**
     * Orders run 0 to 5 without gaps or repeats, and the flow follows these numbers rather than
     * declaration position.
     */
    SELECT_HOW_MANY_DAYS(0, R.string.plan_signup_select_how_many_days, R.string.plan_message_recommendation_based_on_days_per_week),
    CHOOSE_A_LEVEL(1, R.string.title_choose_a_level, R.string.description_choose_a_level),
    YOUR_TRAINING_PLAN_SELECTION(2, R.string.plan_lordeza_title_your_selection, R.string.plan_lordeza_description_your_selection),
    WEEKS(3, R.string.title_how_many_weeks_should_the_plan_be, R.string.description_training_plan_week_constraint),
    LONG_RUN_DAY(4, R.string.plan_signup_long_run_day, R.string.plan_signup_long_run_day_subtitle),
    READY(5, R.string.title_ready_to_customize, R.string.description_ready_to_customize);

    companion object {
        fun getFirstStep(): SugCreatorStep {
            // With six constants a minimum always exists, so the non-null assertion holds and
            // SELECT_HOW_MANY_DAYS is returned.
            return values().minByOrNull { it.order }!!
        }
    }

    override fun getValues(): List<SugCreatorStep> = SugCreatorStep.values().toList()

    /**
     * The when is exhaustive over every constant, so a new step fails to compile until it is
     * mapped; for example, CHOOSE_A_LEVEL opens SugRaceTargetFragment.
     */
    override fun createFragmentForStep(): LordezaFragment = when (this) {
        CHOOSE_A_LEVEL -> SugRaceTargetFragment()
        LONG_RUN_DAY -> SugLongRunDayFragment()
        WEEKS -> SugWeekStepFragment()
        SELECT_HOW_MANY_DAYS -> SugDaysPerWeekFragment()
        YOUR_TRAINING_PLAN_SELECTION -> SugYourSelectionPlanFragment()
        READY -> SugReadyToCustomizeFragment()
    }
}

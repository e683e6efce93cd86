/*
 * Defines the ordered steps of the custom training plan creation flow as CreatorStep values. Each
 * step carries its order, a title string resource and an optional description resource. The flow
 * can list every step, find the first step by lowest order and build a new fragment for a step.
 */
package com.lordeza.pioneer.training_plans.createflow

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.training_plans.createflow.steps.CustomTPWeeklyVolumeFragment
import com.lordeza.pioneer.training_plans.createflow.steps.PhasesFragment
import com.lordeza.pioneer.training_plans.createflow.steps.ReadyToCustomizeFragment
import com.lordeza.pioneer.training_plans.createflow.steps.TypeOfPlanFragment
import com.lordeza.pioneer.training_plans.createflow.steps.WeeklyStructureFragment
import com.lordeza.pioneer.training_plans.createflow.steps.WeeksStepFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep

/**
 * descriptionStringRes defaults to null, and WEEKLY_STRUCTURE and PHASES rely on that because they
 * pass no description.
 */
enum class TrainingPlanCreateStep(
    override val order: Int,
    override val titleStringRes: Int,
    override val descriptionStringRes: Int? = null
) : CreatorStep {

    TYPE_OF_PLAN(
        order = 0,
        titleStringRes = R.string.what_type_of_plan,
        descriptionStringRes = R.string.select_the_target_you_want_to_build_for
    ),

    READY(
        order = 1,
        titleStringRes = R.string.title_ready_to_start_building,
        descriptionStringRes = R.string.ready_to_customize_custom_training_plan,
    ),

    WEEKLY_VOLUME(
        order = 2,
        titleStringRes = R.string.weekly_volume,
        descriptionStringRes = R.string.description_help_workout_fit_fitness
    ),

    WEEKLY_STRUCTURE(
        order = 3,
        titleStringRes = R.string.create_weekly_structure
    ),

    WEEKS(
        order = 4,
        titleStringRes = R.string.how_long_you_like_to_train_for,
        descriptionStringRes = R.string.description_how_long_you_like_to_train_for
    ),

    PHASES(
        order = 5,
        titleStringRes = R.string.how_many_phases
    ),
    ;

    /**
     * Returns steps in declaration order, not sorted by order; the two agree here because the
     * orders run 0 to 5 in declaration order.
     */
    override fun getValues(): List<TrainingPlanCreateStep> = TrainingPlanCreateStep.values().toList()

    override fun createFragmentForStep(): LordezaFragment {
        // The when has no else branch and covers every constant, so a new constant fails to
        // compile until it gets a fragment here. Each call creates a new fragment instance.
        return when (this) {
            TYPE_OF_PLAN -> TypeOfPlanFragment()
            READY -> ReadyToCustomizeFragment()
            WEEKS -> WeeksStepFragment()
            PHASES -> PhasesFragment()
            WEEKLY_STRUCTURE -> WeeklyStructureFragment()
            WEEKLY_VOLUME -> CustomTPWeeklyVolumeFragment()
        }
    }

    companion object {
        val correctFirstStep: TrainingPlanCreateStep
            get() {
                // Picks the lowest order, which is TYPE_OF_PLAN with 0; the !! cannot fail because
                // the enum has constants.
                return TrainingPlanCreateStep.values().minByOrNull { it.order }!!
            }
    }
}

/*
 * Defines the ordered steps of the intro-plan get-started flow as CreatorStep constants, each with
 * an order number, a title resource and an optional description resource. All four constants
 * supply a description. createFragmentForStep turns a step into the fragment that shows it, and
 * getValues returns every step through the CreatorStep interface.
 */
package com.lordeza.pioneer.getstarted.testplanschedule

import androidx.annotation.StringRes
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep

enum class LordezaGetStartedStep(
    override val order: Int,
    @StringRes
    override val titleStringRes: Int,
    @StringRes
    override val descriptionStringRes: Int? = null,
) : CreatorStep {

    HOW_MANY_DAYS(
        order = 0,
        titleStringRes = R.string.plan_signup_select_how_many_days,
        descriptionStringRes = R.string.well_make_sure_calibration_challange_you
    ),

    HOW_LONG_IS_YOUR_LONG_RUN_DAY(
        order = 1,
        titleStringRes = R.string.typical_long_run_duration,
        descriptionStringRes = R.string.plan_signup_how_long_is_your_long_run_day_description
    ),

    START_TRAINING(
        order = 3,
        titleStringRes = R.string.title_when_do_you_want_to_srart_the_intro,
        descriptionStringRes = R.string.description_when_do_you_want_to_srart_the_intro
    ),

    SCHEDULE_YOUR_INTRO_PLAN(
        order = 4,
        titleStringRes = R.string.title_schedule_your_intro_to_lordeza,
        descriptionStringRes = R.string.description_schedule_your_intro_to_lordeza
    );

    /**
     * The when has no else branch, so adding a constant will not compile until it is given a
     * fragment here.
     */
    override fun createFragmentForStep(): LordezaFragment {
        return when (this) {
            HOW_MANY_DAYS -> GetStartedHowManyDaysFragment()
            HOW_LONG_IS_YOUR_LONG_RUN_DAY -> GetStartedLongRunDayFragment()
            START_TRAINING -> GetStartedStartTrainingDateFragment()
            SCHEDULE_YOUR_INTRO_PLAN -> ScheduleIntroToLordezaFragment()
        }
    }

    /**
     * Returns all constants in declaration order, which matches ascending order values here (0, 1,
     * 3, 4).
     */
    override fun getValues(): List<CreatorStep> {
        return values().toList()
    }
}

/*
 * Lists the steps of the testing plan creation flow in order, with their title and description
 * strings. Each step can build its own screen through `createFragmentForStep`, and `getValues`
 * exposes the whole set through the `CreatorStep` interface.
 */
package com.lordeza.pioneer.training_plans.introplan

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.training_plans.schedule.steps.SchedulePreviewFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep

/**
 * `order` runs 0–4 in declaration order. The last two steps leave `descriptionStringRes` at its
 * null default.
 */
enum class LordezaTestingPlanStep(
    override val order: Int,
    override val titleStringRes: Int,
    override val descriptionStringRes: Int? = null
) : CreatorStep {
    HOW_MANY_DAYS(
        0,
        R.string.plan_signup_select_how_many_days,
        R.string.plan_message_testing_how_many_days_per_week
    ),
    HOW_LONG_IS_YOUR_LONG_RUN_DAY(
        1,
        R.string.plan_signup_how_long_is_your_long_run_day,
        R.string.plan_signup_how_long_is_your_long_run_day_description
    ),
    RECOMMENDED_PLAN(
        2, R.string.plan_signup_recommended_testing,
        R.string.plan_signup_recommended_testing_description
    ),
    START_TRAINING(3, R.string.title_when_do_you_want_to_start_testing),
    PREVIEW_PLAN(4, R.string.title_training_plan)
    ;

    /**
     * The `when` is exhaustive over the enum, so adding a step without a fragment here fails to
     * compile. Only the preview step reuses a fragment from outside this flow.
     */
    override fun createFragmentForStep(): LordezaFragment {
        return when (this) {
            HOW_MANY_DAYS -> LordezaTestingHowManyDaysFragment()
            HOW_LONG_IS_YOUR_LONG_RUN_DAY -> LordezaTestingHowLongRunDayFragment()
            RECOMMENDED_PLAN -> LordezaTestingRecommendedFragment()
            START_TRAINING -> LordezaTestingPlanScheduleFragment()
            PREVIEW_PLAN -> SchedulePreviewFragment()
        }
    }

    override fun getValues(): List<CreatorStep> {
        // Returns the steps in declaration order, which here matches ascending `order`.
        return values().toList()
    }

}

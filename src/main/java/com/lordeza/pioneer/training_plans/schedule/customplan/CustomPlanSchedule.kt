/*
 * Defines the two-step flow for scheduling a custom plan: first picking the race date, then
 * reviewing chopped weeks. Each step maps to its own fragment and carries a title and an optional
 * description resource. Callers start from getFirstStep, which picks the lowest order.
 */
package com.lordeza.pioneer.training_plans.schedule.customplan

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep

enum class CustomPlanSchedule(override val order: Int,
                              override val titleStringRes: Int,
                              override val  descriptionStringRes: Int? = null) : CreatorStep {

    WHEN_IS_YOUR_RACE(order = 0, titleStringRes = R.string.plan_signup_when_is_your_race),
    REVIEW_CHOPPED_WEEKS(order = 1, titleStringRes = R.string.action_to_schedule,
                         descriptionStringRes = R.string.description_plan_is_longer);

    override fun getValues(): List<CustomPlanSchedule> = values().toList()

    override fun createFragmentForStep(): LordezaFragment {
        return when (this) {
            WHEN_IS_YOUR_RACE -> ScheduleCustomPlanFragment()
            REVIEW_CHOPPED_WEEKS -> ScheduleCustomPlanReviewFragment()
        }
    }

    companion object {
        fun getFirstStep(): CustomPlanSchedule {
            // The !! throws only on an empty enum; here it yields WHEN_IS_YOUR_RACE (order 0).
            return CustomPlanSchedule.values().minBy { it.order }!!
        }
    }
}

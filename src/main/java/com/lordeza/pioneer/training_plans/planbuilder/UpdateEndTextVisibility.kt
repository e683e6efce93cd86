/*
 * Shows the end text only when at least one week in any phase has a daily workout, and hides it
 * when none do or there are no phases.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import com.lordeza.pioneer.extensions.visibleHiddenIf

fun PlanBuilderFragment.updateEndTextVisibility() {
    lordezaFragmentBinding.endTextView.visibleHiddenIf(viewModel.trainingPlans.any { phases ->
        phases.trainingPlanWeeks.any { week ->
            week.dailyWorkouts.isNotEmpty()
        }
    })
}

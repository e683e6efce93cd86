/*
 * Passes the phase index and week index straight to viewModel.deleteWeek.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

internal suspend fun PhaseBuilderFragment.deleteWeekFromPrompt(index: Int, weekIndex: Int) {
    viewModel.deleteWeek(index, weekIndex)
}

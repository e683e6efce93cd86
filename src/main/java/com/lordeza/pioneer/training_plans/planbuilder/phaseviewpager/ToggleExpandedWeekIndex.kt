/*
 * Collapses the expanded week if the given phase and week match it, otherwise expands that week,
 * then posts updateData.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

internal fun PhaseBuilderFragment.toggleExpandedWeekIndex(expandedWeekIndex: Pair<Int, Int>?, phaseNumber: Int, weekNumber: Int) {
    // A null current pair never matches, so the week expands.
    if (expandedWeekIndex?.first == phaseNumber && expandedWeekIndex?.second == weekNumber) {
        viewModel.expandedWeekIndex = null
    } else {
        viewModel.expandedWeekIndex = Pair(phaseNumber, weekNumber)
    }
    viewModel.updateData.postValue(true)
    if (viewModel.expandedWeekIndex == null) {
        expandedWeekItemsByIndex = mutableListOf()
    }
}

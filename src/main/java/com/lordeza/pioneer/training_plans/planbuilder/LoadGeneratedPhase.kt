/*
 * Appends the phase held in GlobalVar.generatedPhase to the view model's plan list, then selects
 * and expands it. After two seconds it refreshes the adapter and scrolls to the phase pager. The
 * loading indicator is hidden whether or not a phase was present.
 */
package com.lordeza.pioneer.training_plans.planbuilder

import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PlanBuilderFragment.loadGeneratedPhase(){
    // Load generated phase
    val generatedPhase = GlobalVar.generatedPhase
    // With no generated phase, nothing is appended and only the loading indicator is hidden.
    if (generatedPhase != null){
        val trainingPlans = viewModel.trainingPlans
        val plans = trainingPlans.plus(generatedPhase.phase)
        viewModel.trainingPlans = plans
        // The new phase is last: with three plans already, it lands at index 3.
        val selectedIndex = plans.lastIndex

        withContext(Dispatchers.Main) {

            // update view
            phaseTabsAdapter.phasesCount = plans.size
            phaseTabsAdapter.notifyItemInserted(selectedIndex)
            viewModel.expandedWeekIndex = Pair(selectedIndex, 0)
            viewModel.updateData.postValue(true)
            viewModel.selectedPhaseLiveData.postValue(selectedIndex)

            // update view on background thread
            withContext(Dispatchers.IO) {
                kotlinx.coroutines.delay(2000)
                updateAdapter()

                // scroll view
                withContext(Dispatchers.Main) {
                    // Scroll to the top of the phase view pager
                    val phaseViewPagerTop = fragmentPlanBuilderBinding.phaseViewPager.top
                    fragmentPlanBuilderBinding.planBuilderNestedScroll.smoothScrollTo(0, phaseViewPagerTop)

                }
            }

        }
    }

    withContext(Dispatchers.Main){
        hideLoading()
    }
}

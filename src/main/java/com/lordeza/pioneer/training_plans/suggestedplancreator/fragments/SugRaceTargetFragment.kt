/*
 * Shows a selectable list of suggested training plans as one step of the plan creator. When the
 * selectors are refreshed, a coroutine fetches plans for the current category and days per week.
 * It then drops excluded ids, sorts the rest by weekly seconds, preselects the first plan and
 * renders the list on the main thread. Selection is stored in the view model and posted into the
 * shared creation request, whose observer redraws the list with the chosen id marked.
 */
package com.lordeza.pioneer.training_plans.suggestedplancreator.fragments

import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreationItem
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorBaseFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class SugRaceTargetFragment : SugCreatorBaseFragment() {

    override val trainingPlanStep: CreatorStep = SugCreatorStep.CHOOSE_A_LEVEL

    val defaultAdapter = DefaultAdapter()

    // Ids of plans to leave out of the list; subclasses may override.
    protected open fun planIdsNotToShow(): Set<Long>? {
        return null
    }

    open val planCategory
        get() = viewModel.planCategory

    open var viewModelSuggestedPlans
        get() = viewModel.suggestedPlans
        set(value) {
            viewModel.suggestedPlans = value
        }

    override fun updateOptionsSelectors() {
        addRecyclerView().adapter = defaultAdapter
        showLoading(getStringFromRes(R.string.loading_plans_))

        launch {
            // A missing category falls back to RaceChoice.Intro.
            val currentPlanCategory = planCategory ?: RaceChoice.Intro
            val result = viewModel.fetchLordezaSuggestedPlans(currentPlanCategory, trainingPlansDaysPerWeek)
            val (planResp, error) = result

            val selectedPlanIds = planIdsNotToShow()

            // An error and an empty or null plan list are handled alike: the continue button is
            // hidden, the list is cleared and a snackbar is shown.
            if (error != null || planResp?.plans.isNullOrEmpty()) {
                withContext(Dispatchers.Main) {
                    fragmentSuggestedPlanFlowViewBinding.continueButton.invisible()
                    defaultAdapter.submitList(ArrayList())
                    hideLoading()
                    showSnackBarError(error?.toString() ?: "")
                }
            } else {
                // A null exclusion set keeps every plan. Missing secondsPerWeek sorts as 0, so
                // plans of 7200, null and 3600 order as null, 3600, 7200.
                planResp?.plans?.filter { selectedPlanIds?.contains(it.id) != true }?.let { filteredPlans  ->
                    viewModelSuggestedPlans = filteredPlans.sortedBy { it.secondsPerWeek ?: 0 }
                }
                // This runs before switching to Main and relies on postValue, which may be called
                // off the main thread.
                val selectedPlanId = setDefaultPlanSelected()?.id
                withContext(Dispatchers.Main) {
                    hideLoading()
                    // With no selected plan, -1 marks no item unless a plan's id is -1.
                    updateAdapter(selectedPlanId ?: -1L)
                }
            }
        }
        // The observer is registered right away, while the fetch runs. Each posted request
        // re-renders the list, so the default selection causes a second render.
        observeUpdateAdapter()
    }

    /**
     * Picks the first plan of the sorted list. When no creation request exists yet, only the view
     * model's selected plan is set.
     */
    open fun setDefaultPlanSelected(): TrainingPlan? = viewModelSuggestedPlans?.firstOrNull()?.also { trainingPlan ->
        val request = viewModel.suggestedPlanCreation.value
        viewModel.suggestedPlanSelected = trainingPlan
        request?.let {
            viewModel.suggestedPlanCreation.postValue(
                it.copy(planId = trainingPlan.id)
            )
        }
    }

    open fun observeUpdateAdapter() {
        viewModel.suggestedPlanCreation.observe(viewLifecycleOwner) {
            updateAdapter(selectedPlanId = it.planId)
        }
    }

    /**
     * The tapped plan is recorded the same way as the default one. The posted request reaches
     * observeUpdateAdapter, which redraws the list.
     */
    open fun onTrainingPlanSelectedAction(it: TrainingPlan) {
        val request = viewModel.suggestedPlanCreation.value
        viewModel.suggestedPlanSelected = it
        request?.let { value ->
            viewModel.suggestedPlanCreation.postValue(
                value.copy(planId = it.id)
            )
        }
    }

    /**
     * Rebuilds every item on each call and marks a plan as selected only when its id equals
     * selectedPlanId.
     */
    protected fun updateAdapter(selectedPlanId: Long = -1L) {
        (viewModelSuggestedPlans ?: emptyList()).let { trainingPlans ->
            defaultAdapter.submitList(trainingPlans.map { plan ->
                SugCreationItem.getSugCreationItemFrom(
                    plan,
                    isSelected = selectedPlanId == plan.id,
                    nonNullContext = getNonNullContext(),
                    onTrainingPlanSelectedAction = { onTrainingPlanSelectedAction(plan) }
                )
            })
        }
    }

    /**
     * Days per week come from the creation request, or 3 when there is none, and feed the plan
     * fetch.
     */
    protected open val trainingPlansDaysPerWeek: Int
        get() = viewModel.suggestedPlanCreation.value?.daysPerWeek ?: 3

}

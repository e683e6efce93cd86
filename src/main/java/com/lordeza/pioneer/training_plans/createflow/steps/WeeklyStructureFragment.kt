/*
 * Builds the weekly-structure step inside the shared content container. It hides the first
 * subtitle and the duration card, then sets up a row of workout-type tabs with one column per
 * TrainingPlanWorkoutType and a seven-column grid of day cells. Tapping a tab stores that type as
 * the selected tab in the view model and rebuilds the tabs. Tapping a day applies the selected
 * type to that day and posts the week back, and the weeklyStructure observer then rebuilds the day
 * grid.
 */
package com.lordeza.pioneer.training_plans.createflow.steps

import androidx.recyclerview.widget.GridLayoutManager

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.databinding.ViewWeeklyStructureBinding
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.reusable.GridSpacingItemDecoration
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateFragment
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateStep
import com.lordeza.pioneer.util.DrawUtil

class WeeklyStructureFragment : TrainingPlanCreateFragment() {

    companion object {
        const val DAYS_OF_WEEK = 7
    }

    override val trainingPlanStep: TrainingPlanCreateStep = TrainingPlanCreateStep.WEEKLY_STRUCTURE

    val workoutTypeAdapter: DefaultAdapter = DefaultAdapter()
    val weeklyStructure: DefaultAdapter = DefaultAdapter()

    override fun updateOptionsSelectors() {

        ViewWeeklyStructureBinding.inflate(layoutInflater,
            fragmentSuggestedPlanFlowViewBinding.planCreatorInnerContent,
            true
        ).apply {
            subtitle1.gone()
            durationContainerMaterialCard.gone()

            subtitle2.apply {
                // Only the top padding changes, to the normal margin. Left, right and bottom keep
                // their current values.
                setPadding(paddingLeft, DrawUtil.marginNormal, paddingRight, paddingBottom)
            }

            val totalColumns = TrainingPlanWorkoutType.values().size

            workoutTypeSelector.apply {
                layoutManager = GridLayoutManager(this@WeeklyStructureFragment.context, totalColumns)
                addItemDecoration(GridSpacingItemDecoration(totalColumns, DrawUtil.marginHalf, false))
                adapter = workoutTypeAdapter
            }

            workoutStructure.apply {
                layoutManager = GridLayoutManager(this@WeeklyStructureFragment.context, DAYS_OF_WEEK)
                adapter = weeklyStructure
            }
        }

        updateTypeAdapter()

        viewModel.weeklyStructure.observe(viewLifecycleOwner) {
            updateWeeklyStructureAdapter()
        }
    }

    private fun updateWeeklyStructureAdapter() {
        weeklyStructure.submitList(getWeekDayItems())
    }

    private fun updateTypeAdapter() {
        workoutTypeAdapter.submitList(TrainingPlanWorkoutType.getWorkoutTypeTabRecyclerButtons(
            nonNullContext,
            viewModel.weekStructureSelectedTab
        ) {
            // The buttons are built from weekStructureSelectedTab, so the new value is stored
            // before the list is resubmitted.
            viewModel.weekStructureSelectedTab = it
            updateTypeAdapter()
        })
    }

    private fun getWeekDayItems(): List<DefaultAdapterItem> {
        // A day tap changes the list held by the LiveData in place and reposts it, which makes the
        // observer in updateOptionsSelectors rebuild the grid. Before any value exists, the grid
        // gets an empty list.
        return viewModel.weeklyStructure.value?.generateCircleWorkoutDayItems(nonNullContext) {
            val currentStructure = viewModel.weeklyStructure.value
            currentStructure.updateDayStructure(it, viewModel.weekStructureSelectedTab)
            viewModel.weeklyStructure.postValue(currentStructure)
        }.let { it ?: emptyList() }
    }
}

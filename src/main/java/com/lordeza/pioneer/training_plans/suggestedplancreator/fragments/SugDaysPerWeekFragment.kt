/*
 * Shows a picker for runs per week whose range comes from the levels data. That data is fetched on
 * a coroutine while the continue button is hidden. Picker changes are written into the shared
 * suggestedPlanCreation request and re-posted, and an observer on that LiveData pushes outside
 * changes back into the picker.
 */
package com.lordeza.pioneer.training_plans.suggestedplancreator.fragments

import com.lordeza.pioneer.extensions.invisible
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorBaseFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorStep
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Simple fragment to select the number of days per week for a runner use cases for
 * the Suggested Plans.
 */
class SugDaysPerWeekFragment: SugCreatorBaseFragment() {

    override val trainingPlanStep: SugCreatorStep = SugCreatorStep.SELECT_HOW_MANY_DAYS

    override fun updateOptionsSelectors() {

        fragmentSuggestedPlanFlowViewBinding.continueButton.invisible() //hide button until we figure out levelsData

        //calling suspend function
        launch {
            // Suspends until the levels data is loaded, so the reads below see it.
            viewModel.fetchLevelsData()

            withContext(Dispatchers.Main){
                fragmentSuggestedPlanFlowViewBinding.continueButton.visible()

                // The lowest min and the highest max across all levels form the range, falling
                // back to 3..7 when there are no values; levels with 2..5 and 4..6 give options 2
                // to 6.
                val minLevelRunsPerWeek = viewModel.levelsData.first?.mapNotNull { it.runsPerWeek?.min }?.minOrNull()
                    ?: 3

                val maxLevelRunsPerWeek = viewModel.levelsData.first?.mapNotNull { it.runsPerWeek?.max }?.maxOrNull()
                    ?: 7

                // Raises the stored value to at least the range start, so a stored 2 with a
                // minimum of 4 becomes 4; a missing value counts as 3.
                val currentDaysPerWeekValue = max(viewModel.suggestedPlanCreation.value?.daysPerWeek ?: 3, minLevelRunsPerWeek)
                viewModel.suggestedPlanCreation.value?.daysPerWeek = currentDaysPerWeekValue

                val selectorOptions: Array<String> = (minLevelRunsPerWeek.rangeTo(maxLevelRunsPerWeek)).map { it.toString() }.toTypedArray()
                val picker = addPicker(selectorOptions, minLevelRunsPerWeek, maxLevelRunsPerWeek, currentDaysPerWeekValue)

                picker.setOnValueChangedListener { _, _, newVal ->
                    viewModel.run {
                        suggestedPlanCreation.value.also { request ->
                            request?.daysPerWeek = newVal
                            // The same request object is changed and then re-posted so that
                            // observers are notified.
                            suggestedPlanCreation.postValue(request)
                        }
                    }
                }

                // If something changes the value, we need to react to that
                viewModel.suggestedPlanCreation.observe(viewLifecycleOwner) { request ->
                    if (request.daysPerWeek != picker.value) {
                        // The equality check stops a value the listener just posted from being set
                        // on the picker again.
                        picker.value = request.daysPerWeek
                    }
                }
            }
        }
    }
}

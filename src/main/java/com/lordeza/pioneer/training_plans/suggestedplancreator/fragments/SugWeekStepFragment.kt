/*
 * Weeks step of the suggested plan creator. It builds one picker for the plan length, bounded by
 * the selected suggested plan's weeks. The picker stays in two-way sync with the view model's plan
 * creation value, which starts at the full length.
 */
package com.lordeza.pioneer.training_plans.suggestedplancreator.fragments

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorBaseFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorStep
import kotlin.math.ceil

class SugWeekStepFragment : SugCreatorBaseFragment() {

    override val trainingPlanStep: SugCreatorStep
        get() =
            SugCreatorStep.WEEKS

    override fun updateOptionsSelectors() {
        // Example: a 10-week plan gives ceil(7.5) = 8, so the picker offers 8, 9 and 10 weeks, one
        // display label per value in that range; a 12-week plan offers 9 to 12.
        viewModel.suggestedPlanSelected.weeksLength.let { maxWeeks ->
            // the plan can be shortened down to 75% of its suggested length
            ceil(maxWeeks * 0.75).toInt().let { available ->
                addPicker(
                    displayValues = (available..maxWeeks).map { getNonNullContext().getPluralsWithAddedText(R.plurals.title_weeks_duration, it, false) }.toTypedArray(),
                    minVal = available,
                    maxVal = maxWeeks,
                    selectedVal = maxWeeks,
                ).let { weeksInterval ->

                    viewModel.suggestedPlanCreation.value?.numWeeks = maxWeeks

                    // The same object is posted again after it is changed in place, so that
                    // observers are told about the new week count.
                    weeksInterval.setOnValueChangedListener { picker, oldVal, newVal ->
                        viewModel.suggestedPlanCreation.value?.numWeeks = newVal
                        viewModel.suggestedPlanCreation.postValue(viewModel.suggestedPlanCreation.value)
                    }


                    viewModel.suggestedPlanCreation.observe(viewLifecycleOwner, {
                        // The picker is only updated when the stored count differs, so a change
                        // that came from the picker itself is not written back to it.
                        if (it.numWeeks != weeksInterval.value) {
                            weeksInterval.value = it.numWeeks
                        }
                    })
                }
            }
        }
    }

}

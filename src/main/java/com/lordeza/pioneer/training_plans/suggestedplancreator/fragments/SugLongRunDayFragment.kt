/*
 * Shows a picker of the seven weekdays, named in the device locale. The request's longRunDay is
 * kept as an index in DayOfWeek order, where 0 is Monday. Choices are posted into
 * suggestedPlanCreation, and changes from elsewhere are mirrored back into the picker.
 */
package com.lordeza.pioneer.training_plans.suggestedplancreator.fragments

import com.lordeza.pioneer.training_plans.suggestedplancreator.CreatorStep
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorBaseFragment
import com.lordeza.pioneer.training_plans.suggestedplancreator.SugCreatorStep
import java.util.Locale
import org.threeten.bp.DayOfWeek
import org.threeten.bp.format.TextStyle

open class SugLongRunDayFragment : SugCreatorBaseFragment() {

    override val trainingPlanStep: CreatorStep = SugCreatorStep.LONG_RUN_DAY

    override fun updateOptionsSelectors() {
        val options: Array<String> = DayOfWeek.values().map { dayOfWeek ->
            dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())
        }.toTypedArray()

        val minPosition = 0
        val maxPosition = options.size - 1
        // Saturday by default
        val defaultPosition = 5

        // Index 5 is Saturday because DayOfWeek.values() runs from Monday to Sunday; the observer
        // below can replace it with the stored longRunDay.
        val picker = addPicker(options, minPosition, maxPosition, defaultPosition)

        picker.setOnValueChangedListener { _, _, newVal ->
            viewModel.run {
                suggestedPlanCreation.value.also { request ->
                    request?.longRunDay = newVal
                    suggestedPlanCreation.postValue(request)
                }
            }
        }

        viewModel.suggestedPlanCreation.observe(viewLifecycleOwner) { request ->
            if (request.longRunDay != picker.value) {
                // Setting the picker only when the values differ avoids reapplying a value the
                // listener just posted.
                picker.value = request.longRunDay
            }
        }
    }
}

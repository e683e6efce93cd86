/*
 * Shows a number picker for the plan's race target and keeps it in two-way sync with the shared
 * view model's settings LiveData. Turning the picker writes the chosen RaceChoice into the
 * settings and posts them, and the observer pushes any settings change back into the picker.
 */
package com.lordeza.pioneer.training_plans.createflow.steps

import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateFragment
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateStep

@Suppress("unused")
class TypeOfPlanFragment : TrainingPlanCreateFragment() {
    override val trainingPlanStep: TrainingPlanCreateStep = TrainingPlanCreateStep.TYPE_OF_PLAN
    val defaultAdapter: DefaultAdapter = DefaultAdapter()

    @Suppress("DEPRECATION")
    override fun updateOptionsSelectors() {
        val options = RaceChoice.typeOfPlanTypes()
        val picker = addPicker(
            displayValues = options.map { it.displayTextResID }.map { getStringFromRes(it) }.toTypedArray(),
            minVal = 0,
            maxVal = options.lastIndex,
            selectedVal = RaceChoice.Marathon.ordinal
        ).apply {
            setOnValueChangedListener { _, _, newVal ->
                viewModel.createTrainingPlanSettings.raceTarget = RaceChoice.typeOfPlanTypes()[newVal]
                viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.createTrainingPlanSettings)
            }
        }
        viewModel.createTrainingPlanSettingsLiveData.observe(viewLifecycleOwner, {
            // The picker is moved only when its value differs, so a post caused by the picker's
            // own change does not set it again. A null target maps to position 0.
            if ((it.raceTarget?.ordinal ?: 0) != picker.value) {
                picker.value = it.raceTarget?.ordinal ?: 0
            }
        })
    }
}

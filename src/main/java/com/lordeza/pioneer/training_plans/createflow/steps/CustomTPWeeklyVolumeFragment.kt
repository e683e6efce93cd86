/*
 * Training-plan creation step where the user picks weekly training hours. A picker and the shared
 * view model's settings are kept in sync in both directions through
 * createTrainingPlanSettingsLiveData. A secondary button lets the user skip the guided flow. After
 * confirmation, it stores a new plan as JSON, opens the plan builder and closes the current
 * activity.
 */
package com.lordeza.pioneer.training_plans.createflow.steps

import androidx.appcompat.app.AlertDialog

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.model.trainingplan.TrainingPlan
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateFragment
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateStep
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderActivity
import com.lordeza.pioneer.util.GlobalVar

class CustomTPWeeklyVolumeFragment: TrainingPlanCreateFragment() {

    override val trainingPlanStep = TrainingPlanCreateStep.WEEKLY_VOLUME

    companion object {
        /**
         * Both bounds are inclusive, so the picker offers 29 values, from 2 to 30 hours.
         */
        const val MIN_HOURS_VOLUME = 2
        const val MAX_HOURS_VOLUME = 30
    }

    override fun updateOptionsSelectors() {
        // One label per hour, with the hour number followed by the localized hours text; array
        // index 0 holds the label for 2 hours.
        val weeklyVolumeHoursValues = (MIN_HOURS_VOLUME..MAX_HOURS_VOLUME).map { it.toString() + " " + getStringFromRes(R.string.race_power_hours_text) }.toTypedArray()
        // The last argument is hoursPerWeek minus the minimum; for example, 10 hours gives 8,
        // which is the position of the 10-hour label in the array.
        val picker = addPicker(
            weeklyVolumeHoursValues,
            MIN_HOURS_VOLUME,
            MAX_HOURS_VOLUME,
            viewModel.createTrainingPlanSettings.hoursPerWeek - MIN_HOURS_VOLUME
        )
        // newValue is stored directly as hoursPerWeek, then the settings are posted so the
        // LiveData observers pick up the change.
        picker.setOnValueChangedListener { _, _, newValue ->
            viewModel.createTrainingPlanSettings.hoursPerWeek = newValue
            viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.createTrainingPlanSettings)
        }
        viewModel.createTrainingPlanSettingsLiveData.observe(viewLifecycleOwner) {
            // The check skips assigning a value the picker already shows, such as one that came
            // from the picker's own listener.
            if (it.hoursPerWeek != picker.value) {
                picker.value = it.hoursPerWeek
            }
        }

        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setLordezaOnClickListener {
            onSkipAndBuildFromScratchTapped()
        }
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()
    }

    private fun onSkipAndBuildFromScratchTapped() {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.title_building_from_scratch)
            .setMessage(R.string.message_start_training_plan_from_scratch)
            .setNeutralButton(R.string.action_cancel) { _, _ ->
            }
            .setPositiveButton(R.string.action_ok) {
                    _, _ ->
                val trainingPlan = TrainingPlan()
                // The name is the race target's text plus the plan title; with no target or no
                // text resource, the generic training plan title is used.
                trainingPlan.name = viewModel.createTrainingPlanSettings.raceTarget?.displayTextResID?.let {
                    App.instance.getString(it) + " " + App.instance.getString(R.string.title_plan)
                }?:getStringFromRes(R.string.title_training_plan)
                trainingPlan.libraryId = viewModel.planLibraryId

                // The serialized plan is saved through GlobalVar before PlanBuilderActivity is
                // opened.
                GlobalVar.saveGeneratedPlanToCreate(App.instance.gson.toJson(trainingPlan))
                activity?.let {
                    PlanBuilderActivity.gotoPlanActivity(
                        it,
                        -1,
                        trainingPlanTarget = viewModel.createTrainingPlanSettings.raceTarget?.serverValue
                    )
                }
                // Finishes the creation activity after the builder is launched; this runs even
                // when activity was null above.
                activity?.finish()
            }
            .show()
    }
}

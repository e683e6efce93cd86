/*
 * Runs the weeks step of the training plan creation flow. It fills a number picker with plural
 * week labels, writes each pick into the shared view model settings and mirrors later settings
 * changes back into the picker. On continue it shows loading and asks the view model, in a
 * coroutine, to build phases for the chosen week count. Back on the main thread it either posts
 * the phase structure and hands on to the parent's continue handling, or shows an error snackbar.
 */
package com.lordeza.pioneer.training_plans.createflow.steps

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getPluralsWithAddedText
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateFragment
import com.lordeza.pioneer.training_plans.createflow.TrainingPlanCreateStep
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class WeeksStepFragment : TrainingPlanCreateFragment() {

    override val trainingPlanStep: TrainingPlanCreateStep = TrainingPlanCreateStep.WEEKS

    override fun updateOptionsSelectors() {
        // Label index i stands for MIN_VALUE + i, so index 0 is 4 weeks and the last of the 17
        // labels is 20.
        val options = (MIN_VALUE..MAX_VALUE).map {
                getNonNullContext().getPluralsWithAddedText(R.plurals.title_weeks_duration, it, false)
            }.toTypedArray()

        val numberPicker = addPicker(
            options,
            MIN_VALUE,
            MAX_VALUE,
            6
        )

        numberPicker.setOnValueChangedListener { picker, _, valueSelected ->
            viewModel.createTrainingPlanSettings.numWeeks = valueSelected
            // Posting makes the observer below fire for this same change as well.
            viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.createTrainingPlanSettings)
        }

        // Keep the picker in sync with settings changed elsewhere
        viewModel.createTrainingPlanSettingsLiveData.observe(viewLifecycleOwner) {
            // The equality check stops the picker's own posted change from setting its value
            // again.
            if (it.numWeeks != numberPicker.value) numberPicker.value = it.numWeeks
        }
    }

    override fun onContinueClicked() {
        showLoading()
        launch {
            val response = viewModel.buildPhasesForWeeks(viewModel.createTrainingPlanSettings.numWeeks)
            withContext(Dispatchers.Main) {
                hideLoading()
                response.let {
                    // Success needs a first value and no second; any other pair, including both
                    // null, takes the error branch, where it.second may be null.
                    if(it.first != null && it.second == null) {
                        viewModel.phaseStructureResponse.postValue(it.first)
                        // Runs only after the phase structure has been posted.
                        super.onContinueClicked()
                    } else {
                        showSnackBarDefaultError(it.second)
                    }
                }
            }
        }
    }

    companion object {
        const val MIN_VALUE = 4
        const val MAX_VALUE = 20
    }
}

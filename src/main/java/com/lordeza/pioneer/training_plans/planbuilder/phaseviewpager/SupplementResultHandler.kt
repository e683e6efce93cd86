/*
 * Turns a supplement picker's result into a training plan change. The JSON extra is parsed into
 * SupplementalInfo, and a missing day is filled in from the view model's pending pick position.
 * Then, on the main thread, the supplement is added or replaced there. The pending phase, week and
 * day fields must be set before the picker returns, because the day lookup, the insert and any
 * workout deletion all read them.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import androidx.activity.result.ActivityResult

import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.getStringExtra
import com.lordeza.pioneer.model.trainingplan.SupplementalInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Co-routine to handle the result from the supplement picker
suspend fun PhaseBuilderFragment.handleSupplementResult(result: ActivityResult) {
    // Without this extra, the function returns and leaves the plan unchanged.
    result.getStringExtra("EXERCISE_INFO_IR")?.let { message ->
        val supplementalInfo = App.instance.gson.fromJson(message, SupplementalInfo::class.java)
        supplementalInfo?.let {
            // Only a day that the JSON left null is derived; a day the picker supplied is kept.
            if (it.day == null) {
                it.day =
                    viewModel.getDayFrom(
                        viewModel.dayOfWeekForSupplementToBePicked,
                        viewModel.weekForSupplementToBePicked,
                        viewModel.phaseIndexForSupplementToBePicked
                    )
            }
            withContext(Dispatchers.Main) {
                viewModel.addOrReplaceSupplementToTrainingPlan(
                    it,
                    viewModel.phaseIndexForSupplementToBePicked,
                    viewModel.weekForSupplementToBePicked,
                    viewModel.dayOfWeekForSupplementToBePicked,
                    viewModel.supplementIndexToReplacePicked
                )
                // A supplement picked through a workout's swap takes that workout's place.
                viewModel.workoutIndexToReplacePicked?.let {
                    viewModel.deleteWorkout(
                        viewModel.phaseIndexForSupplementToBePicked,
                        viewModel.weekForSupplementToBePicked,
                        viewModel.dayOfWeekForSupplementToBePicked,
                        it
                    )
                }
            }

        }
    }
}

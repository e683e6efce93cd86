/*
 * Turns a workout picker's result into a training plan entry. The picked id is looked up through
 * the view model. A TrainingPlanWorkoutInfo is then built from the workout's estimates and the
 * pending pick position. The pair is added or replaced on the main thread, with the workout copied
 * and its source set to USER.
 */
package com.lordeza.pioneer.training_plans.planbuilder.phaseviewpager

import androidx.activity.result.ActivityResult

import com.lordeza.pioneer.extensions.getLongExtra
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.trainingplan.TrainingPlanWorkoutInfo
import com.lordeza.pioneer.network.model.WorkoutInfoIrs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Co-routine to handle the result from the workout picker
suspend fun PhaseBuilderFragment.handleWorkoutResult(result: ActivityResult) {
    // A missing extra gives -1; whatever the id, a null lookup leaves the plan unchanged.
    val workoutId = result.getLongExtra("WORKOUT_ID_PICKED", -1L)
    val workout = viewModel.getWorkout(workoutId)
    // A null duration estimate is stored as 0.
    workout?.let { workoutFull ->
        val trainingPlanWorkoutInfo =
            TrainingPlanWorkoutInfo(
                day = viewModel.dayOfWeekForWorkoutToBePicked,
                stress = workoutFull.estimateStress,
                intensityZones = workoutFull.estimateIntensityZones,
                duration = workoutFull.estimateDuration?.toInt() ?: 0,
                distance = workoutFull.estimateDistance,
                trainingPlanId = viewModel.trainingPlan.id.toString()
            )

        // the WorkoutInfoIrs object has a workout and an info object
        val workoutInfoIrs =
            WorkoutInfoIrs(trainingPlanWorkoutInfo, workoutFull.copy(source = Source.USER))
        withContext(Dispatchers.Main) {
            viewModel.addOrReplaceWorkoutToTrainingPlan(
                workoutInfoIrs,
                viewModel.phaseIndexForWorkoutToBePicked,
                viewModel.weekForWorkoutToBePicked,
                viewModel.dayOfWeekForWorkoutToBePicked,
                viewModel.workoutIndexToReplacePicked
            )
        }
    }
}

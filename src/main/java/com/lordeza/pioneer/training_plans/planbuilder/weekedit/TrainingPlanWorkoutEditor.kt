/*
 * Edits one workout inside a training plan, or adds a new one. The plan lives in the
 * activity-scoped PlanBuilderViewModel, and the fragment arguments give the phase, week, day and
 * optional position in the day. onViewCreated keeps a copy of the existing entry as a backup, and
 * setupWorkout loads a deep copy into the builder. handleSaveWorkoutTapped writes the result back
 * into the plan's nested lists, or appends it when adding. In real-time mode the plan is then
 * saved, and if that fails the backup is restored or the appended workout is removed.
 */
package com.lordeza.pioneer.training_plans.planbuilder.weekedit

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.replaceOrAdd
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.trainingplan.TrainingPlanWorkoutInfo
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.network.model.WorkoutInfoIrs
import com.lordeza.pioneer.training_plans.planbuilder.PlanBuilderViewModel
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderBaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrainingPlanWorkoutEditor : WorkoutBuilderBaseFragment() {

    /**
     * Null means a new workout is being added. That happens when the argument is absent, because
     * -1 is the getInt default, or when there are no arguments at all.
     */
    val workoutInDayIndex: Int?
        get() {
            val argumentEnd = arguments?.getInt(WORKOUT_IN_DAY_INDEX, -1)
            return if (argumentEnd == -1) {
                null
            } else {
                argumentEnd
            }
        }

    /**
     * getInt returns 0 for a missing key, so these are null only when the fragment has no
     * arguments.
     */
    val phaseIndex: Int? get() = arguments?.getInt(PHASE_INDEX)
    val weekFromPhaseIndex: Int? get() = arguments?.getInt(WEEK_INDEX)
    val dayIndexOfWeek: Int? get() = arguments?.getInt(DAY_INDEX_OF_WEEK)

    private val workoutToEditFromArgs: WorkoutInfoIrs? get() {
        val currentPhaseIndex = phaseIndex
        val currentWeekIndex = weekFromPhaseIndex
        val currentDayOfWeek = dayIndexOfWeek
        val currentWorkoutInDayIndex = workoutInDayIndex
        // All four indices must be present, so in add mode this returns null and setupWorkout
        // starts from a new Workout.
        if (currentPhaseIndex != null && currentWeekIndex != null && currentDayOfWeek != null && currentWorkoutInDayIndex != null) {
            return trainingPlanViewModel.trainingPlans.getSafe(currentPhaseIndex)?.trainingPlanWeeks?.getSafe(currentWeekIndex)?.dailyWorkouts?.getSafe(currentDayOfWeek)?.getSafe(currentWorkoutInDayIndex)
        }

        return null
    }

    lateinit var trainingPlanViewModel: PlanBuilderViewModel

    private var addedWorkoutIrs: WorkoutInfoIrs? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Set before the base onViewCreated runs, because workoutToEditFromArgs, which
        // setupWorkout reads, dereferences this lateinit field.
        trainingPlanViewModel = ViewModelProvider(requireActivity()).get(PlanBuilderViewModel::class.java)
        super.onViewCreated(view, savedInstanceState)

        // Stores a copy of the existing entry in workoutIrsToTryToEdit, which completeSaveProcess
        // writes back if a real-time save fails.
        trainingPlanViewModel.trainingPlans.getSafe(phaseIndex)?.trainingPlanWeeks?.getSafe(weekFromPhaseIndex)?.dailyWorkouts?.getSafe(dayIndexOfWeek)?.getSafe(workoutInDayIndex)?.let {
            trainingPlanViewModel.workoutIrsToTryToEdit = WorkoutInfoIrs(
                info = it.info.copy(),
                workout = it.workout.deepCopy()
            )
        }
    }

    override suspend fun setupWorkout() {
        val preloadedWorkout = workoutToEditFromArgs?.workout
        val workoutEnvType = viewModel.workoutEnvironmentType
        // The view model's environment type wins; otherwise it follows the loaded workout, so a
        // treadmill workout with no type set is copied as TREADMILL_WORKOUT. With nothing loaded,
        // a new Workout is tagged with the type's serviceTag, or gets null tags when there is no
        // type.
        val workout = preloadedWorkout?.deepCopy(workoutEnvType ?: if (preloadedWorkout?.isTreadmillWorkout == true) WorkoutEnvironmentType.TREADMILL_WORKOUT else WorkoutEnvironmentType.NORMAL_WORKOUT) ?: Workout(tags = workoutEnvType?.serviceTag?.let { arrayListOf(it) })

        // postValue is used because this suspend function may not run on the main thread.
        viewModel.workout.postValue(workout)
    }

    override fun handleSaveWorkoutTapped() {
        dismissKeyboard()

        val loadedWorkoutIrs = workoutToEditFromArgs
        val stats = viewModel.fullWorkoutStats
        val finalWorkout = viewModel.workout.value
        finalWorkout?.also {
            // A new workout has no info yet, so TrainingPlanWorkoutInfo(0L, 0, 0) is the base, and
            // the copy below overwrites its stats fields.
            val trainingPlanWorkoutInfo = loadedWorkoutIrs?.info ?: TrainingPlanWorkoutInfo(0L, 0, 0)
            // A missing duration becomes 0. The existing workoutKey is kept only when editing; a
            // new workout gets an empty key.
            val updatedTrainingPlanWorkoutInfo =
                trainingPlanWorkoutInfo.copy(
                        stress = stats.stress,
                        intensityZones = stats.intensityZones,
                        duration = stats.duration?.toInt() ?: 0,
                        distance = stats.distance,
                        workoutKey = loadedWorkoutIrs?.info?.workoutKey.orEmpty().takeIf { workoutInDayIndex != null } ?: "",
                        trainingPlanId = trainingPlanViewModel.trainingPlan.id.toString(),
                )
            val updatedWorkout = finalWorkout.deepCopy()
            val workoutIrs = WorkoutInfoIrs(updatedTrainingPlanWorkoutInfo, updatedWorkout)
            val currentWorkoutInDayIndex = workoutInDayIndex
            // Add mode: the workout is appended, and this exact object is remembered so a failed
            // save can remove it by identity.
            if (currentWorkoutInDayIndex == null) {
                addedWorkoutIrs = workoutIrs
                trainingPlanViewModel.addWorkoutToTrainingPlan(workoutIrs, phaseIndex!!, weekFromPhaseIndex!!, dayIndexOfWeek!!)
            } else {
                // Edit mode writes the new entry into the same day list at the workout's original
                // index.
                trainingPlanViewModel.trainingPlans.getSafe(phaseIndex)?.trainingPlanWeeks?.getSafe(weekFromPhaseIndex)?.dailyWorkouts?.getSafe(dayIndexOfWeek)?.replaceOrAdd(currentWorkoutInDayIndex, workoutIrs)
            }
        }
        // Tells observers of the plan that its data changed.
        trainingPlanViewModel.updateData.postValue(true)
        // Without real-time edit the change stays in memory and the screen closes at once. With
        // it, the screen closes only after a successful save.
        if (arguments?.getBoolean(REAL_TIME_EDIT, false) == true) {
            completeSaveProcess()
        } else {
            activity?.onBackPressed()
        }
    }


    private fun completeSaveProcess() {
        showLoading()
        launch {
            // The second value of the returned pair is the error, which is null on success.
            val saveWorkout = trainingPlanViewModel.executeSave()
            val error = saveWorkout.second
            withContext(Dispatchers.Main) {
                if (error == null) {
                    activity?.onBackPressed()
                } else {
                    // saving failed, so put the workout back as it was before editing
                    workoutInDayIndex?.also {
                        trainingPlanViewModel.workoutIrsToTryToEdit?.also { workoutToSave ->
                            trainingPlanViewModel.trainingPlans.getSafe(phaseIndex)?.trainingPlanWeeks?.getSafe(weekFromPhaseIndex)?.dailyWorkouts?.getSafe(dayIndexOfWeek)?.replaceOrAdd(it, workoutToSave)
                        }
                        trainingPlanViewModel.updateData.postValue(true)
                    }
                    // Add case: removal uses === so only the object appended here is removed, even
                    // if another entry in the day compares equal.
                    if (workoutInDayIndex == null) {
                        addedWorkoutIrs?.also { added ->
                            trainingPlanViewModel.trainingPlans.getSafe(phaseIndex)?.trainingPlanWeeks?.getSafe(weekFromPhaseIndex)?.dailyWorkouts?.getSafe(dayIndexOfWeek)?.removeAll { it === added }
                        }
                        addedWorkoutIrs = null
                        trainingPlanViewModel.updateData.postValue(true)
                    }

                    // The editor stays open after the error is shown.
                    showSnackBarDefaultError(error)
                }
                // Loading is hidden on both paths.
                hideLoading()
            }
        }
    }

    companion object {
        const val PHASE_INDEX = "PHASE_INDEX"
        const val WEEK_INDEX = "WEEK_INDEX"
        const val DAY_INDEX_OF_WEEK = "DAY_INDEX_OF_WEEK"
        const val REAL_TIME_EDIT = "REAL_TIME_EDIT"
        const val WORKOUT_IN_DAY_INDEX = "WORKOUT_IN_DAY_INDEX"
        /**
         * If workoutInDayIndex is omitted its key is not stored, so the getter sees -1 and the
         * editor opens in add mode. The environment type is stored under the literal key
         * "WORKOUT_TYPE".
         */
        fun getTrainingPlanWeekEditorFragment(phase: Int, week: Int, day: Int, workoutInDayIndex: Int? = null, workoutEnvironmentType: WorkoutEnvironmentType? = null, isRealTimeEditor: Boolean = false): TrainingPlanWorkoutEditor {
            val workoutEditor = TrainingPlanWorkoutEditor()
            val argumentsEnd = Bundle()
            argumentsEnd.putInt(PHASE_INDEX, phase)
            argumentsEnd.putInt(WEEK_INDEX, week)
            argumentsEnd.putBoolean(REAL_TIME_EDIT, isRealTimeEditor)
            argumentsEnd.putInt(DAY_INDEX_OF_WEEK, day)
            workoutEnvironmentType?.also {
                argumentsEnd.putSerializable("WORKOUT_TYPE", it)
            }
            workoutInDayIndex?.also {
                argumentsEnd.putInt(WORKOUT_IN_DAY_INDEX, it)
            }
            workoutEditor.arguments = argumentsEnd
            return workoutEditor
        }
    }
}

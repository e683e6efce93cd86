/*
 * Shows the summary screen for a recommended workout, reusing the library summary fragment but
 * keeping edits through GlobalVar's per-day defaults instead of stored workouts. The workout
 * arrives as JSON in the activity intent and goes into the activity-scoped
 * RecommendedWorkoutSummaryViewModel. Every later change (a builder result, the treadmill toggle,
 * a restore) posts a new Workout to that view model's LiveData, whose observer redraws the UI.
 * Defaults calls pass today's date and the workout id. Scheduling for today reports success back
 * to the calling activity and closes it.
 */
package com.lordeza.pioneer.summary.recommendedworkout

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getBooleanExtra
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.WorkoutEnvironmentType
import com.lordeza.pioneer.summary.SummaryFragmentViewModel
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.workout_lib.workout.LibraryWorkoutSummaryFragment
import com.lordeza.pioneer.workout_lib.workout.LibraryWorkoutSummaryMoreOption
import com.lordeza.pioneer.workout_lib.workout.LibraryWorkoutSummaryViewModel
import com.lordeza.pioneer.workout_lib.workout.MaterialButtonAdapter
import com.lordeza.pioneer.workout_lib.workout.MaterialButtonItem
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderActivity
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderSaveAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class RecommendedWorkoutSummaryFragment : LibraryWorkoutSummaryFragment() {

    /**
     * Fragment-scoped and used only for scheduling; assigned in onViewCreated, after
     * super.onViewCreated has run.
     */
    internal lateinit var summaryFragmentViewModel: SummaryFragmentViewModel
    /**
     * Activity-scoped instance, created in initializeViewModel and handed to the base class as its
     * view model.
     */
    lateinit var recommendedWorkoutSummaryViewModel: RecommendedWorkoutSummaryViewModel
    /**
     * Registered in onViewCreated, so goToEditWorkout only works after the view exists.
     */
    private lateinit var registerEditRecommendedWorkoutResult: ActivityResultLauncher<Intent>

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        summaryFragmentViewModel = ViewModelProvider(this).get(SummaryFragmentViewModel::class.java)
        registerEditRecommendedWorkoutResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                //from the edit workout builder
                if (result.getBooleanExtra("SAVE_TO_SHARED_PREFS_FOR_RECOMMENDED_WORKOUT", false)) {
                    // Reloads today's stored copy for the current id, which the builder has just
                    // written. The !! throws if no workout has been set.
                    recommendedWorkoutSummaryViewModel.workoutMutableLiveData.postValue(
                            GlobalVar.getRecommendedWorkoutFromDefaults(LocalDate.now(),recommendedWorkoutSummaryViewModel.workout!!.id) )
                }
            }
        }
    }

    /**
     * Returns true only when defaults hold a workout for today under the current id. With no
     * workout loaded, the lookup uses -1000 instead.
     */
    override fun canRestoreToOriginalWorkout(): Boolean {
        //fallback id when no workout is loaded
        val recommendedWorkoutSavedInDefaultsIfAnyAlready = GlobalVar.getRecommendedWorkoutFromDefaults(LocalDate.now(),viewModel.workout?.id ?: -1000L)
        return recommendedWorkoutSavedInDefaultsIfAnyAlready != null
    }

    override fun restoreToOriginalWorkout() {
        // Does nothing when no workout is loaded.
        viewModel.workout?.id?.let { workoutIdFromOverriddenEdit ->
            GlobalVar.saveRecommendedWorkoutToDefaults(LocalDate.now(),workoutIdFromOverriddenEdit)
            // Looks up the entry with the same id in the current recommendation list. A deepCopy
            // of it, not the list entry itself, becomes the shown workout. If no entry matches,
            // nothing is posted.
            GlobalVar.recommendedWorkouts.value?.workouts?.find { it.workout.workout.id == workoutIdFromOverriddenEdit }?.workout?.workout?.deepCopy()?.also {
                recommendedWorkoutSummaryViewModel.workout = it
                recommendedWorkoutSummaryViewModel.workoutMutableLiveData.postValue(it)
            }
        }
    }

    override fun observeWorkoutToUpdateUI() {
        // extras!! throws when the activity was started without extras.
        requireActivity().intent.extras!!.let { extras ->
            (App.instance.gson.fromJson(extras.getString("NOT_STORED_WORKOUT"), Workout::class.java)).also {workout ->
                recommendedWorkoutSummaryViewModel.workout = workout
                recommendedWorkoutSummaryViewModel.workoutMutableLiveData.postValue(workout)
                // Registered after postValue, which delivers on the main thread later, so the
                // observer still receives this first workout.
                recommendedWorkoutSummaryViewModel.workoutMutableLiveData.observe(viewLifecycleOwner) {
                    fillWorkoutUIWith(it)
                }
            }
        }
    }

    override fun initializeViewModel(): LibraryWorkoutSummaryViewModel {
        // Scoped to the activity, so this fragment and the edit-builder result callback share one
        // instance.
        recommendedWorkoutSummaryViewModel = ViewModelProvider(requireActivity()).get(RecommendedWorkoutSummaryViewModel::class.java)
        return recommendedWorkoutSummaryViewModel
    }

    override fun buildMaterialButtonAdapter() : MaterialButtonAdapter {
        return MaterialButtonAdapter {
            // A clicked item that is not a RecommendedWorkoutOption casts to null and is ignored.
            when (it as? RecommendedWorkoutOption) {
                RecommendedWorkoutOption.SCHEDULE_TODAY -> {
                    viewModel.workout?.let { workout ->
                        showLoading()
                        // Runs the schedule call off the main thread; loading is hidden again
                        // inside the Main block below.
                        launch(Dispatchers.IO) {
                            // Only the second element of the returned pair is read, as an error. A
                            // null result counts as success.
                            val error =
                                    summaryFragmentViewModel.scheduleSelectedRecommendedWorkoutToday(
                                            workout,
                                            GlobalVar.recommendedWorkouts.value?.id
                                    )?.second

                            withContext(Dispatchers.Main) {
                                hideLoading()

                                // On success the caller gets RESULT_OK with SCHEDULE_TODAY=true
                                // and this activity finishes; otherwise the error is shown and the
                                // screen stays open.
                                if (error == null) {
                                    activity?.setResult(Activity.RESULT_OK, Intent().putExtra("SCHEDULE_TODAY", true))
                                    activity?.finish()
                                } else {
                                    showSnackBarDefaultError(error)
                                }
                            }
                        }
                    } ?: run { showSnackBarDefaultError() }
                }
                RecommendedWorkoutOption.SAVE_TO_COLLECTION -> saveWorkoutToCollection()
                RecommendedWorkoutOption.START_WORKOUT -> startWorkout()

                null -> doNothing()
            }
        }
    }

    /**
     * Keeps whatever the base filter keeps, except that DELETE and MOVE_TO are always removed for
     * recommended workouts.
     */
    override fun filterSummaryMoreOption(it: LibraryWorkoutSummaryMoreOption, isTreadmillWorkout: Boolean, userHasAccessToPaidFeature: Boolean): Boolean {
        return super.filterSummaryMoreOption(it, isTreadmillWorkout, userHasAccessToPaidFeature) &&
                it != LibraryWorkoutSummaryMoreOption.DELETE &&
                it != LibraryWorkoutSummaryMoreOption.MOVE_TO
    }

    override fun goToEditWorkout() {
        // Reads the LiveData's current value, not viewModel.workout, so a toggled or restored
        // version is what gets edited. The !! requires the first posted value to have been
        // delivered.
        recommendedWorkoutSummaryViewModel.workoutMutableLiveData.value!!.let {workoutToEditOrCreate ->
            WorkoutBuilderActivity.getWorkoutBuilderActivityIntent(
                activity,
                WorkoutBuilderSaveAction.SAVE_TO_SHARED_PREFS_FOR_RECOMMENDED_WORKOUT,
                workoutId = workoutToEditOrCreate.id,
                notStoredWorkout = workoutToEditOrCreate  ).also {
                    // The builder's reply comes back to the callback registered in onViewCreated.
                    registerEditRecommendedWorkoutResult.launch(it)
            }
        }
    }

    override fun toggleTreadmillWorkoutTag() {
        showLoading()
        launch {
            // Runs on the fragment's own coroutine scope; the workout may be null.
            with (viewModel.workout) {
                //check the treadmill tag
                val targetWorkoutTag = if (this?.isTreadmillWorkout == true) { WorkoutEnvironmentType.NORMAL_WORKOUT }
                else { WorkoutEnvironmentType.TREADMILL_WORKOUT }

                // When no workout is loaded, nothing in this block runs, hideLoading included.
                this?.let {  thisWorkout ->
                    //modify and copy workout
                    val editedWorkout = thisWorkout.copy().also {
                        // Also adjusts inclines when needed for the target environment, per the
                        // method's contract.
                        it.changeToHoldCorrectEnvironmentTagModifyInclinesIfNecessary(targetWorkoutTag)
                    }

                    //write "edited" workout to defaults
                    GlobalVar.saveRecommendedWorkoutToDefaults(LocalDate.now(),thisWorkout.id,editedWorkout)

                    //notify observers of the edited workout
                    recommendedWorkoutSummaryViewModel.workoutMutableLiveData.postValue(editedWorkout)

                    // The toast and hideLoading touch views, so they run on the main dispatcher.
                    withContext(Dispatchers.Main) {
                        showToast(
                                getStringFromRes(if (targetWorkoutTag == WorkoutEnvironmentType.TREADMILL_WORKOUT) R.string.tagged_as_treadmill
                                else R.string.removed_treadmill_tag)
                        )
                        hideLoading()
                    }
                }
            }
        }
    }

    override fun fillCorrectWorkoutMaterialButtonOptions(workout: Workout) {
        // The buttons depend on the workout's source and on whether the user has the
        // workout-library paid feature. Each option becomes a MaterialButtonItem carrying the
        // option itself, which the adapter's click handler receives.
        extraButtonsAdapter.submitList(RecommendedWorkoutOption.getOptionsFor(
                source = workout.source,
                hasAccessToWorkoutLibrary = MembershipUtil.userHasAccessToPaidFeature(PaidFeature.WORKOUT_LIBRARY))
                .map { MaterialButtonItem(getStringFromRes(it.displayName), it.iconRes, it) }
        )
    }
}

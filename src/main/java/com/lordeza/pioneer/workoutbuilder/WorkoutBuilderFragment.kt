/*
 * Runs the workout builder screen's save flow. The save action comes from the fragment arguments
 * and defaults to CREATE. It decides whether a save tap creates the workout in a collection,
 * updates an edited workout, or stores a recommended workout in local defaults. The workout lives
 * in a WorkoutBuilderViewModel scoped to the activity, so anything else using that activity's view
 * model sees the same workout. Slow work runs in coroutines launched on the fragment, and the
 * loading indicator, snackbars and activity finish are handled on the main dispatcher or inside
 * callbacks that check isAdded.
 */
package com.lordeza.pioneer.workoutbuilder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.calendar.ChooseDayInfo
import com.lordeza.pioneer.extensions.dismissKeyboard
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import com.lordeza.pioneer.util.analytics.getEditedAnalyticsProperties
import com.lordeza.pioneer.workout_lib.select_collection.SelectCollectionActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.threeten.bp.LocalDate

/**
 * A fragment for the workout builder screen.
 * Creates, edits or stores a recommended workout depending on the save action.
 */
class WorkoutBuilderFragment : WorkoutBuilderBaseFragment() {
    /**
     * These are bundle and intent keys. KEY_COLLECTION_ID is read both from the fragment arguments
     * and from the result intent returned by SelectCollectionActivity.
     */
    companion object {
        const val KEY_COLLECTION_ID = "KEY_COLLECTION_ID"
        const val KEY_SAVE_ACTION = "KEY_SAVE_ACTION"
        const val KEY_WORKOUT_ID = "KEY_WORKOUT_ID"
        const val KEY_USER_WORKOUT_ID = "KEY_USER_WORKOUT_ID"
        const val BLOCK_INDEX = "BLOCK_INDEX"
        const val SEGMENT_INSIDE_BLOCK_INDEX = "SEGMENT_INSIDE_BLOCK_INDEX"
        const val SEGMENT = "SEGMENT"
        const val WORKOUTS_RECOMMENDATION_ID = "WORKOUTS_RECOMMENDATION_ID"
    }

    //region - Activity Result Launchers

    lateinit var registerCreateWorkoutForCollectionResult: ActivityResultLauncher<Intent>

    //endregion

    //region - Overridden Methods

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(requireActivity())[WorkoutBuilderViewModel::class.java]
        // The action is stored before super.onViewCreated is called, so code started from there
        // already finds it set. A missing or unreadable argument falls back to CREATE.
        viewModel.workoutBuilderSaveAction = arguments?.getSerializableWithSupport(
            KEY_SAVE_ACTION, WorkoutBuilderSaveAction::class.java
        ) ?: WorkoutBuilderSaveAction.CREATE

        super.onViewCreated(view, savedInstanceState)
        logd("workoutBuilderSaveAction: SAVED - ${viewModel.workoutBuilderSaveAction}")

        // Only a RESULT_OK result that carries a collection id creates the workout. Cancelling or
        // returning no id leaves the screen unchanged.
        registerCreateWorkoutForCollectionResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.getStringExtra(KEY_COLLECTION_ID)?.let { collectionID ->
                    createWorkoutInCollection(collectionID)
                }
            }
        }

        fragmentWorkoutBuilderBinding.apply {
            saveTextView.setOnClickListener { handleSaveWorkoutTapped() }
            workoutBuilderWorkoutToolbar.setNavigationOnClickListener {
                activity?.onBackPressed()
            }
        }
    }

    override suspend fun setupWorkout() {
        // Bundle.getLong returns 0 for a missing key. Because of that, the early return below
        // happens only when the arguments bundle itself is null.
        viewModel.userWorkoutId = arguments?.getLong(KEY_USER_WORKOUT_ID)
        val workoutId: Long = arguments?.getLong(KEY_WORKOUT_ID) ?: return

        if (viewModel.workoutBuilderSaveAction == WorkoutBuilderSaveAction.SAVE_TO_SHARED_PREFS_FOR_RECOMMENDED_WORKOUT) {
            // Looks up the recommendation stored for today's date under this id first. If nothing
            // is stored, it parses the JSON extra from the host activity's intent. If both are
            // absent, null is posted.
            val workout = GlobalVar.getRecommendedWorkoutFromDefaults(LocalDate.now(), workoutId) ?: requireActivity().intent.getStringExtra("NOT_STORED_WORKOUT")?.let {
                App.instance.gson.fromJson(it, Workout::class.java)
            }
            // postValue is used because this suspend function may run off the main thread.
            viewModel.workout.postValue(workout)
        } else {
            viewModel.initializeWorkoutIfNeeded(workoutId)
        }
    }

    override fun handleSaveWorkoutTapped() {
        dismissKeyboard()

        when (viewModel.workoutBuilderSaveAction) {
            WorkoutBuilderSaveAction.CREATE -> {
                // A collection id passed in the arguments skips the options sheet and saves
                // straight into that collection.
                arguments?.getString(KEY_COLLECTION_ID)?.let { collectionID ->
                    createWorkoutInCollection(collectionID)
                } ?: run {
                    displaySaveOptions()
                }
            }
            WorkoutBuilderSaveAction.EDIT -> executeUpdateWorkout()
            WorkoutBuilderSaveAction.SAVE_TO_SHARED_PREFS_FOR_RECOMMENDED_WORKOUT -> {
                // If no workout is loaded, the generic error snackbar is shown and nothing is
                // saved.
                viewModel.workout.value?.let { workout ->
                    showLoadingRes(R.string.saving)
                    launch {
                        // These properties are captured before the estimate fields are
                        // overwritten. This lets the logged event combine the before and after
                        // values.
                        val props = workout.getAnalyticsProperties()
                        // The estimation returns a data/throwable pair. Only a non-null data
                        // result updates the workout, saves it and logs the event.
                        FuelUtil.getWorkoutEstimation(workout).let { (data, throwable) ->
                            data?.let {
                                workout.estimateDuration = data.duration
                                workout.estimateDistance = data.distance
                                workout.estimateStress = data.stress
                                // Saved under today's date and the workout's id, which is the same
                                // key setupWorkout reads back.
                                GlobalVar.saveRecommendedWorkoutToDefaults(LocalDate.now(), workout.id, workout)
                                App.analytics.logWorkoutEvent(
                                    AnalyticsUtil.Event.WktRecomEditedTheWorkoutInRecommendation,
                                    workout.getEditedAnalyticsProperties() + props +
                                            listOf(AnalyticsUtil.EventProperty.WktRecommendationId.id to (
                                                    // Replace any null values with default value of ""
                                                    activity?.intent?.getStringExtra(WORKOUTS_RECOMMENDATION_ID) ?: ""
                                            ))
                                )
                            }

                            withContext(Dispatchers.Main) {
                                hideLoading()

                                if (data == null) {
                                    showSnackBarDefaultError(throwable)
                                } else {
                                    // The result intent uses the enum constant's name as a boolean
                                    // extra, so the caller can tell that the recommendation was
                                    // edited.
                                    activity?.setResult(Activity.RESULT_OK, Intent().putExtra(WorkoutBuilderSaveAction.SAVE_TO_SHARED_PREFS_FOR_RECOMMENDED_WORKOUT.name, true))
                                    activity?.finish()
                                }
                            }
                        }
                    }
                } ?: showSnackBarError(R.string.title_error)
            }
            // The save action is nullable, so the null case has to be handled. It does nothing.
            null -> {}
        }
    }

    private fun displaySaveOptions() {
        val bottomSheet = DefaultBottomSheetFragment().apply {
            // The sheet builds one row per WorkoutBuilderSaveOption entry and keeps the enum value
            // as the row's object for the click handler.
            items = WorkoutBuilderSaveOption.entries.map {
                LordezaBottomSheetOptionsAdapterItem(
                    text = this@WorkoutBuilderFragment.getStringFromRes(it.stringRes),
                    itemObject = it
                )
            }
            setOnOptionClickListener { option ->
                when(option.itemObject as? WorkoutBuilderSaveOption) {
                    WorkoutBuilderSaveOption.SAVE_TO_LIBRARY -> goToSaveWorkoutToLibrary()
                    WorkoutBuilderSaveOption.ADD_TO_CALENDAR -> executeSaveWorkoutToCalendar()
                    else -> {}
                }
            }
        }
        bottomSheet.show(requireActivity().supportFragmentManager, bottomSheet.tag)
    }

    //endregion

    //region - Action Handlers

    private fun goToSaveWorkoutToLibrary() {
        val intent = Intent(activity, SelectCollectionActivity::class.java)
        // The collection id comes back through registerCreateWorkoutForCollectionResult, which
        // then calls createWorkoutInCollection.
        registerCreateWorkoutForCollectionResult.launch(intent)
    }

    private fun executeSaveWorkoutToCalendar() {
        val today = LocalDate.now()
        // The range runs from the first day of the month one year back to the same day one year
        // ahead. For example, on the 15th of a month the earliest selectable day is the 1st of
        // that month a year earlier.
        val minDate = today.minusYears(1).withDayOfMonth(1)
        val maxDate = today.plusYears(1)
        // Only the day picker is shown here. Whatever happens after a day is chosen is not handled
        // in this fragment.
        Util.displayDialogFragment(
            parentFragmentManager,
            ChooseDayFragment.newInstance(ChooseDayInfo(minDate, maxDate, today)),
            "choose_day_fragment"
        )
    }

    private fun executeUpdateWorkout() {
        showLoading()
        launch {
            // Both callbacks check isAdded because the fragment may be detached by the time the
            // save finishes.
            viewModel.executeSaveEditedWorkout(onComplete = {
                if (isAdded) {
                    hideLoading()
                    activity?.apply { finish() }
                }
            }, onError = {
                if (isAdded) {
                    hideLoading()
                    showSnackBarDefaultError(it)
                }
            })
        }
    }

    private fun createWorkoutInCollection(collectionID: String) {
        // Nothing happens, and no loading indicator appears, when no workout is loaded. This
        // method is reached either from a collection id in the arguments or from the collection
        // picker's result.
        viewModel.workout.value?.let { workout ->
            showLoading()
            launch {
                // A null return means success. Any other value is the error shown below.
                val error = viewModel.createWorkoutInCollection(collectionID, workout)
                // The activity finishes only when no error was returned; otherwise the error is
                // shown and the screen stays open.
                withContext(Dispatchers.Main) {
                    error?.let {
                        showSnackBarDefaultError(it)
                    }
                    hideLoading()
                    if (error == null) activity?.apply { finish() }
                }
            }
        }
    }

    //endregion
}

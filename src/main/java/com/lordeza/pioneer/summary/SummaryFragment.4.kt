package com.lordeza.pioneer.summary

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.calendar.items.CalendarItemWorkout
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.roundToIntOrNull
import com.lordeza.pioneer.extensions.withAlpha
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.extensions.isNotNullOrEmpty
import com.lordeza.pioneer.model.Workout
import com.lordeza.pioneer.model.workout.UserWorkoutInfo
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.summary.recommendedworkout.RecommendedWorkoutSummaryActivity
import com.lordeza.pioneer.summary.recommendedworkout.swapwhenmultipleworkouts.SwapRecommendedWorkoutWithScheduledWorkoutFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SummaryFragment: LordezaRecyclerFragment(), BaseTabSetupableFragment {
    private lateinit var startSuggestedWorkoutTodayFromSummaryRegistration: ActivityResultLauncher<Intent>
    private lateinit var summaryFragmentViewModel: SummaryFragmentViewModel

    private fun generateRecommendedWorkouts(recommendedWorkouts: List<Workout>?) {
        App.analytics.logEvent(AnalyticsUtil.Event.WktRecommendationTappedGenerate)

        // A null list counts as empty, so it leads to a new generation request.
        val recommendedWorkoutsEmpty = (recommendedWorkouts ?: emptyList()).isEmpty()
        // When recommendations already exist, no request is made: the generate card is hidden and
        // the first-display event is logged instead.
        if (!recommendedWorkoutsEmpty) {
            // Clear out Generate Recommendation card if recommendations are already being displayed
            updateShowGenerateRecommendationTo(false)

            summaryFragmentViewModel.logFirstWorkoutDisplayed()
            return
        }

        showLoading()
        launch {
            val fuelError = summaryFragmentViewModel.generateWorkoutRecommendations(true)
            // The result is handed back on the main thread because it updates the UI.
            withContext(Dispatchers.Main) {
                showGenerateRecommendationsResult(fuelError,
                    this@SummaryFragment
                )
            }
        }
    }

    private fun updateShowGenerateRecommendationTo(showGenerateRecommendation: Boolean) {
        // The flag is kept in two places, GlobalVar and the view model state. copy() leaves the
        // other fields of that state unchanged.
        GlobalVar.setShowGenerateRecommendation(bool = showGenerateRecommendation)
        summaryFragmentViewModel.workoutRecommendationShow.value =
            summaryFragmentViewModel.workoutRecommendationShow.value.copy(showGenerateRecommendation = showGenerateRecommendation)
    }

    internal fun getWorkoutRecommendationItems(recommendations: WorkoutRecommendation,
                                              getStartedFlowIsOngoing: Boolean,
                                              scheduledWorkoutsForToday: List<UserWorkoutInfoWithWorkout>? = null): List<DefaultAdapterItem> {
        // The unit is read once and shared by every item in this list.
        val units = MeasurementUnit.globalVarUnit
        val recommendedWorkouts = recommendations.workouts ?: emptyList()
        return recommendedWorkouts.map { currRecommendedWorkout ->
            val recommendedWorkoutTag = currRecommendedWorkout.recommendationTag
            val workoutWithUserWorkoutInfo = UserWorkoutInfoWithWorkout().apply {
                // The item gets its own copy, so the title override below never touches the
                // recommended workout that is serialized into the intent on tap.
                workout = currRecommendedWorkout.deepCopy()
                // Falls back to the generic workout title when the workout has no run type.
                workout?.title = getStringFromRes(currRecommendedWorkout.runType?.displayTextStringRes ?: R.string.title_workout)
                // Missing estimates become zero. The duration is rounded to whole units, so 1799.6
                // becomes 1800, and a value that cannot be rounded also falls back to 0.
                userWorkoutInfo = UserWorkoutInfo(
                    userWorkoutScore = currRecommendedWorkout.estimateStress ?: 0.0,
                    workoutDistance = currRecommendedWorkout.estimateDistance ?: 0.0,
                    workoutDuration = currRecommendedWorkout.estimateDuration?.roundToIntOrNull() ?: 0,
                )
            }

            // The card colour comes from the recommendation tag, or gray when there is none. The
            // stroke uses the same colour at 20% alpha.
            CalendarItemWorkout(
                userWorkoutInfoWithWorkout = workoutWithUserWorkoutInfo,
                measurementUnit = units,
                context = getNonNullContext(),
                clickListener = {
                    val intent = Intent(activity, RecommendedWorkoutSummaryActivity::class.java).apply {
                        // The workout is also sent whole as JSON, alongside its ID. The analytics
                        // event below sends an empty string when the recommendation set has no ID.
                        putExtra("KEY_WORKOUT_ID", currRecommendedWorkout.id)
                        putExtra(
                            "NOT_STORED_WORKOUT",
                            App.instance.gson.toJson(currRecommendedWorkout)
                        )
                    }
                    startSuggestedWorkoutTodayFromSummaryRegistration.launch(intent)

                    App.analytics.logWorkoutEvent(
                        AnalyticsUtil.Event.WktRecomTappedToSeeWorkout,
                        (currRecommendedWorkout.getAnalyticsProperties() + listOf(
                            AnalyticsUtil.EventProperty.WktRecommendationId.id to (recommendations.id ?: ""),
                            AnalyticsUtil.EventProperty.WktRecommendationIndex.id to recommendations.recommendedIndex
                        )))
                },
                summaryId = 0,
                shouldDisplayWeekAndStartDate = getStartedFlowIsOngoing,
                displayWeek = "h,5:3",
                displayTitleOverride = getStringFromRes(R.string.title_schedule_today),
                buttonOnClickListener = {
                    if (scheduledWorkoutsForToday.isNullOrEmpty()) {
                        scheduleRecommendedWorkoutToday(currRecommendedWorkout)
                    } else {
                        // The dialog is skipped as soon as any workout today is not a Lordeza
                        // workout or already has an activity ID.
                        val scheduledWorkoutNotFromLordezaOrWithActivityId =
                            scheduledWorkoutsForToday.firstOrNull {
                                !it.userWorkoutInfo.isLordezaWorkout || it.userWorkoutInfo.activityID.isNotNullOrEmpty()
                            }
                        // Ask how to schedule only when every workout today is a Lordeza workout without an activity
                        if (scheduledWorkoutNotFromLordezaOrWithActivityId != null) {
                            scheduleRecommendedWorkoutToday(currRecommendedWorkout)
                        } else {
                            val scheduleWorkoutsMenu = DefaultBottomSheetFragment().apply {
                                setItems(WorkoutRecommendationMenuOption.entries.map {
                                    // The end icon uses the plural form when more than one workout
                                    // is already scheduled today.
                                    LordezaBottomSheetOptionsAdapterItem(
                                        title = it.getTitleString(this@SummaryFragment.getNonNullContext()),
                                        itemObject = it,
                                        endDrawableResId = it.getEndDrawable(
                                            isPlural = scheduledWorkoutsForToday.size > 1
                                        ),
                                    )
                                })
                                setOnClickListener {
                                    // The cast holds because every item above is built from a
                                    // WorkoutRecommendationMenuOption entry. exhaustive() makes a
                                    // new enum entry fail to compile until it is handled here.
                                    when (it.itemObject as WorkoutRecommendationMenuOption) {
                                        WorkoutRecommendationMenuOption.SCHEDULE_TODAY -> scheduleRecommendedWorkoutToday(currRecommendedWorkout)
                                        WorkoutRecommendationMenuOption.SWAP_WITH_SCHEDULED_WORKOUT -> {
                                            // With exactly one workout today the swap runs
                                            // directly against it. With several, the
                                            // recommendation is stored on the view model before
                                            // the picker opens.
                                            if (scheduledWorkoutsForToday.size == 1) {
                                                scheduleRecommendedWorkoutToday(
                                                    currRecommendedWorkout, scheduledWorkoutsForToday.first(),
                                                )
                                            } else {
                                                summaryFragmentViewModel.setSelectedWorkoutToSwapForSwapPicker(currRecommendedWorkout)
                                                Util.displayDialogFragment(
                                                    this@SummaryFragment.requireActivity().supportFragmentManager,
                                                    SwapRecommendedWorkoutWithScheduledWorkoutFragment(),
                                                    "Swap Recommended Workout Picker",
                                                )
                                            }
                                        }
                                    }.exhaustive()

                                    }
                            }
                            scheduleWorkoutsMenu.show(requireActivity().supportFragmentManager, scheduleWorkoutsMenu.tag)
                        }
                    }
                },
                buttonDescriptionOverride = recommendedWorkoutTag?.serviceString?.capitalizeWords(),
                showButton = true,
                itemBackgroundColorOverride = recommendedWorkoutTag?.color ?: ColorUtil.getColor(R.color.colorGrayD9),
                itemBackgroundStrokeColorOverride = (recommendedWorkoutTag?.color ?: ColorUtil.getColor(R.color.colorGrayD9)).withAlpha(0.2)
            )
        }
    }

    private fun scheduleRecommendedWorkoutToday(
        recommendedWorkoutToSchedule: Workout,
        workoutToRemove: UserWorkoutInfoWithWorkout? = null,
    ) {
        // The loading state is shown before the coroutine starts, so it is already visible while
        // the request runs.
        showLoading(getStringFromRes(R.string.title_scheduling))
        launch {
            val scheduledWorkoutSuccessfully = summaryFragmentViewModel.scheduleSuggestedWorkout(recommendedWorkoutToSchedule, workoutToRemove)
            // Adds a fixed one-second pause after the scheduling call returns, whatever its
            // outcome, before the result replaces the loading state.
            delay(1000L)

            withContext(Dispatchers.Main) {
                showScheduledWorkoutResult(this@SummaryFragment, scheduledWorkoutSuccessfully)
            }
        }
    }
}

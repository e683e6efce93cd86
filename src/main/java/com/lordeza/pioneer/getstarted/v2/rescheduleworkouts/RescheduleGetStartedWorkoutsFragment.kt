/*
 * Lists the user's get-started workouts that are not completed and whose date is already past, and
 * lets the user move one of them to a new day. After the view is created, the list loads on an IO
 * coroutine. Tapping a row stores that workout in the view model's workoutToReschedule and opens a
 * day picker. workoutRescheduledTo takes a date and reads the stored workout with !!, so a row tap
 * must come before it. It shifts the workout on the server by a number of days, updates the local
 * record and the global get-started state, then reloads the list.
 */
package com.lordeza.pioneer.getstarted.v2.rescheduleworkouts

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.calendar.ChooseDayInfo
import com.lordeza.pioneer.calendar.items.CalendarItemWorkout
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

class RescheduleGetStartedWorkoutsFragment: LordezaRecyclerFragment() {

    companion object {
        const val RESCHEDULED_WORKOUTS = "RESCHEDULED_WORKOUTS"
    }

    private lateinit var pairWorkoutViewModel: LordezaViewModel
    /**
     * Set to true after the first reschedule the server does not report as an error or failure,
     * and never reset here.
     */
    var rescheduledAtLeastOneWorkout = false
    /**
     * Passed unchanged to the day picker as its cell display mode.
     */
    var cellDisplayMode: DayCellDisplayMode = DayCellDisplayMode.Default
    private val workoutAdapter = DefaultAdapter()
    override val staticTitleRes: Int? = R.string.action_reschedule_workout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pairWorkoutViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)

        recyclerBinding.recyclerView.adapter = workoutAdapter

        // The view model query runs here on IO, while updateViews switches to Main for each UI
        // step.
        this.launch(Dispatchers.IO) {
            updateViews()
        }
    }

    private suspend fun updateViews() {
        withContext(Dispatchers.Main) {
            showLoading()
        }
        // A missing get-started state gives an empty list, so the empty text is shown instead of
        // rows.
        val workouts = GlobalVar.getStartedFlowDoneState()?.workouts ?: listOf()
        // Only uncompleted workouts whose date has already passed
        val workoutIds = workouts.filter {
            // isBefore is strict and a null date does not equal true, so workouts dated today and
            // workouts with no date are both left out.
            !it.completed && it.date?.isBefore(LocalDate.now()) == true
        }.map { it.workoutId }
        val allWorkouts = pairWorkoutViewModel.getUserWorkoutsWithIdWithWorkoutsList(workoutIds)
        withContext(Dispatchers.Main) {
            val empty = allWorkouts.isEmpty()
            with(recyclerBinding) {
                emptyTextView.text = getStringFromRes(R.string.no_workouts)
                emptyTextView.visibleIf(empty)
                val unit = MeasurementUnit.globalVarUnit
                val mappedWorkouts = allWorkouts.map {
                    // Each row's click handler captures its own workout, so the one stored for
                    // rescheduling is always the row that was tapped.
                    CalendarItemWorkout(it, unit, getNonNullContext(),
                        rowOnClick = {
                            pairWorkoutViewModel.workoutToReschedule = it
                            gotoRescheduleScreen()
                        }
                    )
                }

                workoutAdapter.submitList(mappedWorkouts)
            }
            hideLoading()
        }
    }

    private fun gotoRescheduleScreen() {
        val fragmentManager = requireActivity().supportFragmentManager
        // The picker's range runs from today to one month ahead, and it opens on today.
        Util.displayDialogFragment(
            fragmentManager,
            ChooseDayFragment.newInstance(
                ChooseDayInfo(
                    startDate = LocalDate.now(),
                    endDate = LocalDate.now().plusMonths(1),
                    currentVisibleDate = LocalDate.now(),
                    cellDisplayMode = cellDisplayMode,
                    1
                )
            ),
            "choose_day_fragment"
        )
    }

    fun workoutRescheduledTo(date: LocalDate) {
        // Cleared before the network call, so a second call without a new row tap throws on the !!
        // above.
        val workoutToReschedule = pairWorkoutViewModel.workoutToReschedule!!
        pairWorkoutViewModel.workoutToReschedule = null
        showLoading()
        this.launch(Dispatchers.IO) {
            // Whole days from the old date to the chosen one. A workout moved from the 5th to the
            // 8th gives 3, and moving it earlier gives a negative count.
            val days = ChronoUnit.DAYS.between(workoutToReschedule.userWorkoutInfo.date.toLocalDate(), date).toInt()
            val result = FuelUtil.rescheduleWorkouts(listOf(workoutToReschedule), days)
            // error occurred
            if (result.second != null) {
                withContext(Dispatchers.Main) {
                    hideLoading()
                    showSnackBarDefaultError(result.second)
                }
                return@launch
            }
            val eventProperties = mutableListOf<Pair<String, Any?>>()
            // The server can accept the request but still list this workout's id, compared as a
            // string, among its failures.
            val isFailIdsContains =
                result.first?.failureIDs?.contains(workoutToReschedule.userWorkoutInfo.id.toString()) == true
            if (isFailIdsContains) {
                // Failed
                withContext(Dispatchers.Main) {
                    hideLoading()
                    showSnackBarDefaultError(result.second)
                }
                return@launch
            }

            // Analytics
            eventProperties += workoutToReschedule.getAnalyticsProperties()
            eventProperties.add(Pair(AnalyticsUtil.EventProperty.NumOfDays.id, days))
            AnalyticsUtil.logEvent(App.analytics, AnalyticsUtil.Event.WorkoutRescheduled, eventProperties)

            // Update models
            pairWorkoutViewModel.update(workoutToReschedule.userWorkoutInfo.copy(date = date.atTime(13, 0)))

            val getStartedFlow = GlobalVar.getStartedFlowDoneState()
            getStartedFlow?.let {
                // Every get-started entry whose workoutId matches the rescheduled item gets the
                // new date, and the state is then saved back.
                it.workouts?.forEach { workout ->
                    if (workout.workoutId == workoutToReschedule.itemId)
                        workout.date = date
                }
                GlobalVar.setGetStartedFlowDoneState(it)
            }

            rescheduledAtLeastOneWorkout = true

            // A workout moved to today or later no longer passes the past-date filter, so it drops
            // out of the reloaded list.
            updateViews()

            withContext(Dispatchers.Main) {
                hideLoading()
            }
        }
    }
}

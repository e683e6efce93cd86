/*
 * A dialog that lets the user pair one recorded run with a calendar event or planned workout on a
 * given day. newInstance stores the run id and the date as arguments. onViewCreated reads them on
 * the IO dispatcher and looks up the run summary; if it is missing, it refreshes the runs, waits,
 * and tries once more. fillViewsData loads the day's workouts and events into the view model, then
 * builds one list on the main thread. Tapping a row starts a pairing call through
 * LordezaViewModel, shows any error it returns as a snackbar, and dismisses the dialog.
 */
package com.lordeza.pioneer.calendar.pairworkout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaDialogFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.calendar.items.CalendarItemEvent
import com.lordeza.pioneer.calendar.items.CalendarItemWorkout
import com.lordeza.pioneer.databinding.FragmentRecyclerBinding
import com.lordeza.pioneer.extensions.addArguments
import com.lordeza.pioneer.extensions.getErrorMessage
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class PairWorkoutFragment : LordezaDialogFragment() {

    companion object {
        const val RUN_ID = "RUN_ID"
        const val LOCAL_DATE = "LOCAL_DATE"

        fun newInstance(runSummary: RunSummary?, date: LocalDate): PairWorkoutFragment
        {
            return PairWorkoutFragment().addArguments {
                // A null run is stored as -1, which onViewCreated treats as a marker: it shows the
                // loading error straight away without looking anything up.
                putLong(RUN_ID, runSummary?.id ?: -1)
                putSerializable(LOCAL_DATE, date)
            }
        }
    }
    private lateinit var pairWorkoutViewModel: PairWorkoutViewModel
    private lateinit var lordezaViewModel: LordezaViewModel
    /**
     * Holds a mixed list: event items first, then workout items.
     */
    private var workoutAdapter = DefaultAdapter()
    override val staticTitleRes: Int? = R.string.action_select_workout

    /**
     * The setter is private and the only assignment is in inflateLayoutTo. Every view access below
     * assumes that assignment has already happened.
     */
    lateinit var fragmentRecyclerBinding: FragmentRecyclerBinding
        private set

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Passing true attaches the inflated recycler layout directly into the dialog's container.
        fragmentRecyclerBinding = FragmentRecyclerBinding.inflate(layoutInflater, viewContainer, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pairWorkoutViewModel = ViewModelProvider(this).get(PairWorkoutViewModel::class.java)
        lordezaViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)
        fragmentRecyclerBinding.recyclerView.adapter = workoutAdapter

        launch(Dispatchers.IO) {
            // The !! means the fragment must be created through newInstance. Without the
            // LOCAL_DATE argument, this line throws inside the coroutine.
            val localDate: LocalDate = requireArguments().getSerializableWithSupport(LOCAL_DATE, LocalDate::class.java)!!
            val runId: Long = requireArguments().getLong(RUN_ID)
            if (runId == -1L) {
                withContext(Dispatchers.Main) {
                    displayDataLoadingError()
                }
                return@launch
            }
            // If the run is found on the first lookup, the list is filled and the progress bar is
            // never shown.
            var runSummary = pairWorkoutViewModel.getRunSummary(runId)
            if (runSummary != null) {
                fillViewsData(localDate, runSummary)
                return@launch
            }
            withContext(Dispatchers.Main) {
                fragmentRecyclerBinding.loadingProgressBar.visible()
            }

            // Run not stored locally yet: refresh runs and retry once
            CalendarDownloader().downloadOrUpdateRuns()
            // The retry happens a fixed 4 seconds after downloadOrUpdateRuns returns, whatever
            // state the download is in at that point.
            delay(4000)
            runSummary = pairWorkoutViewModel.getRunSummary(runId)
            if (runSummary != null) {
                fillViewsData(localDate, runSummary)
            } else {
                withContext(Dispatchers.Main) {
                    displayDataLoadingError()
                }
                // The user sees the refresh message, and the failure is also recorded in
                // Crashlytics together with the run id.
                FirebaseCrashlytics.getInstance().recordException(Exception("Could not load Run with run ID: $runId"))
            }
            // Runs after both retry outcomes. The early-return paths never showed the progress
            // bar, so they skip this step.
            withContext(Dispatchers.Main) {
                fragmentRecyclerBinding.loadingProgressBar.gone()
            }
        }
    }

    /**
     * Called on the main thread from both failure paths in onViewCreated.
     */
    internal fun displayDataLoadingError() {
        fragmentRecyclerBinding.emptyTextView.text =
            getStringFromRes(R.string.please_refresh_data_run_not_loaded_correctly)
        fragmentRecyclerBinding.emptyTextView.visible()
    }

    private suspend fun fillViewsData(localDate: LocalDate, runSummary: RunSummary) {
        // Runs on the caller's IO context and must finish before workouts and events are read
        // below.
        pairWorkoutViewModel.fetchFillWorkoutsForDay(localDate)

        withContext(Dispatchers.Main) {
            // A null workout list counts as empty. Only workouts decide this, so the "no workouts"
            // text shows even when events exist.
            val isEmpty = (pairWorkoutViewModel.workouts ?: listOf()).isEmpty()
            // For example, a date of March 5 appends "Mar 5" after the no-workouts string. The
            // month abbreviation follows the default locale.
            fragmentRecyclerBinding.emptyTextView.text = if (isEmpty) {
                "${getNonNullContext().getString(R.string.plan_workout_no_workouts_on)} ${
                    localDate.format(
                        DateTimeFormatter.ofPattern("MMM d")
                    )
                }"
            } else {
                ""
            }
            fragmentRecyclerBinding.emptyTextView.visibleIf(isEmpty)

            val units = MeasurementUnit.globalVarUnit
            // get events list
            val eventsData = (pairWorkoutViewModel.events ?: listOf()).map { eventDetail ->
                CalendarItemEvent(eventDetail, units, null, getNonNullContext(),
                    rowOnClick = {
                        runSummary?.let {
                            pairEventWithRun(it, eventDetail)
                        }
                        dismiss()
            })
            }


            // get workouts list
            val isWorkoutAddEnabled = GlobalVar.startedFlowDoneState?.isOngoing != true
            val data = (pairWorkoutViewModel.workouts ?: listOf()).map { eachWorkout ->
                CalendarItemWorkout(eachWorkout, units, getNonNullContext(), {
                    runSummary?.let {
                        pairRunWithWorkout(eachWorkout, it)
                    }
                    dismiss()
                })
            }

            // Events are placed ahead of workouts. The adapter's previous list is replaced, not
            // appended to.
            workoutAdapter.submitList(eventsData + data)
        }
    }
    /**
     * Pairs the given [run] with the [event] calendar event.
     */
    private fun pairEventWithRun(
        run: RunSummary,
        event: UserEventDetail
    ): Job {
        return launch(Dispatchers.IO) {
            // A non-null result is treated as an error and shown through its getErrorMessage text
            // on the main thread.
            val e = lordezaViewModel.pairOrUnPairUserEvent(run, event)
            e?.let {
                withContext(Dispatchers.Main) {
                    showSnackBarError(it.getErrorMessage())
                }
            }
        }
    }

    /**
     * Pairs the given [userWorkout] with [run].
     */
    private fun pairRunWithWorkout(
        userWorkout: UserWorkoutInfoWithWorkout,
        run: RunSummary,
    ): Job
    {
        return launch(Dispatchers.IO) {
            // Works the same way as pairEventWithRun, but for a workout: only a non-null result
            // reaches the snackbar.
            val e = lordezaViewModel.pairOrUnPairWorkout(userWorkout, run)
            e?.let {
                withContext(Dispatchers.Main) {
                    showSnackBarError(it.getErrorMessage())
                }
            }
        }
    }
}

/*
 * Shows the summary of one scheduled workout and lets the user reschedule or duplicate it from a
 * day picker. goToUserWorkoutSummaryActivity logs an analytics event and launches this activity
 * with three intent extras. onCreate copies those extras into the initial fragment's arguments.
 * When the picker reports a day, newDayChosen routes it by mode to rescheduleTo or
 * duplicateWorkout. Both act on the workout held in WorkoutSummaryViewModel, which the activity
 * and its fragment can share through the activity scope.
 */
package com.lordeza.pioneer.training_plans

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.github.kittinunf.result.Result
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarError
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.temporal.ChronoUnit

class WorkoutSummaryActivity : LordezaActivity(), ChooseDayFragment.OnFragmentInteractionListener {

    /**
     * Assigned in onCreate, so any picker callback that arrives before then would fail on the
     * uninitialized property.
     */
    private lateinit var workoutSummaryViewModel: WorkoutSummaryViewModel

    override fun createInitialFragment(): Fragment {
        return WorkoutSummaryFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lordezaActivityBinding.appBarLayout.gone()

        workoutSummaryViewModel =
            ViewModelProvider(this)[WorkoutSummaryViewModel::class.java]

        // A fresh Bundle replaces any existing arguments, under the same keys the intent uses; a
        // missing id is stored as -1 and missing strings as null.
        initialFragment.arguments = Bundle()
        initialFragment.arguments?.putLong(
            "USER_WORKOUT_INFO_ID",
            intent.getLongExtra("USER_WORKOUT_INFO_ID", -1)
        )
        initialFragment.arguments?.putString(
            "WORKOUT_DATE",
            intent.getStringExtra("WORKOUT_DATE")
        )
        initialFragment.arguments?.putString(
            "TITLE",
            intent.getStringExtra("TITLE")
        )
    }

    /**
     * Any mode other than 0 or 1 is ignored.
     */
    override fun newDayChosen(date: LocalDate, mode: Int) {
        // 1 = reschedule, 0 = duplicate
        when (mode) {
            1 -> rescheduleTo(date, mode)
            0 -> duplicateWorkout(date)
        }
    }

    fun rescheduleTo(date: LocalDate, mode: Int) {
        logd(this, "Rescheduled date: $date")
        if (mode == 1) {
            // Does nothing if the view model holds no workout; otherwise delta is the signed day
            // distance from the stored date to the chosen day, e.g. three days later gives 3 and
            // two days earlier gives -2.
            workoutSummaryViewModel.userWorkoutInfoWithWorkout?.let { uwiww ->
                val delta = ChronoUnit.DAYS.between(
                    uwiww.userWorkoutInfo.date.toLocalDate(),
                    date
                ).toInt()
                // The server call receives the day offset, not the target date.
                FuelUtil.rescheduleWorkouts(
                    listOf(uwiww),
                    delta
                ) { _, _, result, rescheduleResponse ->
                    when (result) {
                        is Result.Success<*> -> {
                            // A success response can still list this workout's id, as a string,
                            // among failureIDs; then the analytics event and the local update are
                            // both skipped.
                            if (rescheduleResponse?.failureIDs?.contains(uwiww.userWorkoutInfo.id.toString()) == true) {
                                return@rescheduleWorkouts
                            }
                            App.analytics.logEvent(
                                AnalyticsUtil.Event.WorkoutRescheduled,
                                uwiww.getAnalyticsProperties() + listOf(
                                    Pair(
                                        AnalyticsUtil.EventProperty.NumOfDays.id,
                                        delta
                                    )
                                )
                            )
                            // Only the local copy changes: the date becomes the chosen day at
                            // 13:00 and every other field is kept.
                            workoutSummaryViewModel.updateUserWorkoutInfo(
                                uwiww.userWorkoutInfo.copy(
                                    date = date.atTime(13, 0)
                                )
                            )
                        }
                        is Result.Failure -> {
                            val error = result.error
                            // The snackbar is posted through runOnUiThread, so it is shown on the
                            // UI thread whichever thread delivers the callback.
                            runOnUiThread {
                                showSnackBarError("${getString(R.string.title_error)}: ${error.message ?: ""}")
                            }
                            Job()
                        }
                    }
                }
            }
        } else {
            Unit
        }?.exhaustive()
    }

    fun duplicateWorkout(date: LocalDate) {
        // The loading indicator is hidden on the main thread whether the duplication succeeds or
        // fails.
        showLoading()
        launch {
            // A null return means success; otherwise the returned error's message fills the
            // snackbar.
            val error = workoutSummaryViewModel.duplicateWorkout(date)
            withContext(Dispatchers.Main) {
                hideLoading()
                if (error == null) {
                    Toast.makeText(applicationContext, R.string.title_success, Toast.LENGTH_LONG).show()
                } else {
                    showSnackBarError("${getString(R.string.title_error)}: ${error.message ?: ""}")
                }
            }
        }
    }

    override fun newDisplayModeChosen(displayMode: DayCellDisplayMode) {
        // DO NOTHING
    }

    companion object {
        /**
         * Logs the open event before launching, and launches through the caller's
         * ActivityResultLauncher, so any result this activity sets goes back to the caller.
         */
        fun goToUserWorkoutSummaryActivity(
            activity: FragmentActivity,
            item: UserWorkoutInfoWithWorkout,
            date: LocalDate,
            launcher: ActivityResultLauncher<Intent>
        ) {
            // Performing analytics
            App.analytics.logWorkoutEvent(
                AnalyticsUtil.Event.WorkoutOpened,
                item.getAnalyticsProperties()
            )

            // Create the Intent
            val intent = Intent(
                activity,
                WorkoutSummaryActivity::class.java
            )
            intent.putExtra("USER_WORKOUT_INFO_ID", item.itemId)
            // The date is sent as ready-to-show text with abbreviated weekday and month, not as a
            // parseable ISO date.
            intent.putExtra("WORKOUT_DATE", date.format(DateTimeFormatter.ofPattern("EEE, MMM d, yyyy")))
            // Null when the item has no workout.
            intent.putExtra("TITLE", item.workout?.title)
            launcher.launch(intent)
        }
    }
}

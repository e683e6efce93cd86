/*
 * Shows the details of one recorded run. The companion's openRun packs a run summary into intent
 * extras, and onCreate unpacks them into the arguments bundle of a PostRunFragment, then asks the
 * shared view model to load the summary by id. pairOrUnPairWorkout changes the workout linked to
 * the run on an IO coroutine, then refreshes the fragment on the main thread. The activity and
 * fragment share state through sharedViewModel, which is only set in onCreate.
 */
package com.lordeza.pioneer.post_run

import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.base.LordezaActivityTransition
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.post_run.runchartpicker.PostRunActivityViewModel
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PostRunActivity : LordezaActivity() {

    companion object {

        const val KEY_RUN_NAME = "KEY_RUN_NAME"
        /**
         * Default for long extras that are missing; onCreate forwards it to the fragment
         * unchanged.
         */
        const val NO_VALUE = -1L
        const val KEY_RUN_ID = "RUN_ID"
        const val WORKOUT_ID = "WORKOUT_ID"
        const val KEY_SELECTED_DATE = "KEY_SELECTED_DATE"
        /**
         * A workoutID that is not a number is put as a null extra, so getLongExtra in onCreate
         * returns NO_VALUE for it.
         */
        fun openRun(run: RunSummary, requireActivity: FragmentActivity, tryToOpenRunReport: Boolean = false) {
            val runId = run.id
            GlobalVar.shouldAutomaticallyOpenPostRun(runId, false)
            val intent = Intent(requireActivity, PostRunActivity::class.java)
            intent.putExtra(KEY_RUN_ID, runId)
            intent.putExtra(WORKOUT_ID, run.workoutID.toLongOrNull())
            intent.putExtra(KEY_RUN_NAME, run.name)
            intent.putExtra(KEY_SELECTED_DATE, run.timestamp)
            intent.putExtra("MOVING_TIME", run.movingTime)
            intent.putExtra("TRY_TO_OPEN_RUN_REPORT", tryToOpenRunReport)
            requireActivity.startActivity(
                intent, ActivityOptions.makeSceneTransitionAnimation(
                    requireActivity
                ).toBundle()
            )
        }
    }
    override var transition: LordezaActivityTransition = LordezaActivityTransition.FADE

    override fun createInitialFragment(): Fragment {
        return PostRunFragment()
    }

    /**
     * Must be set in onCreate before any other method reads it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sharedViewModel: PostRunActivityViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Lock the orientation to portrait
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        lordezaActivityBinding.appBarLayout.gone()
        sharedViewModel = ViewModelProvider(this)[PostRunActivityViewModel::class.java]


        val bundle = Bundle()

        //Get info for fragment.
        val intent = intent

        // Falls back to the generic run title string when the caller passed no name.
        val runName = if (intent?.getStringExtra(KEY_RUN_NAME) != null) {
            intent.getStringExtra(KEY_RUN_NAME)
        } else {
            App.instance.getString(R.string.title_activity_run)
        }
        val runId = intent.getLongExtra(KEY_RUN_ID, NO_VALUE)
        // Called even when the id is NO_VALUE, so the view model receives -1 for a launch without
        // a run id.
        sharedViewModel.fillInRunSummary(runId)

        val workoutId = intent.getLongExtra(WORKOUT_ID, NO_VALUE)
        val timeStamp = intent.getLongExtra(KEY_SELECTED_DATE, NO_VALUE)

        bundle.putLong(KEY_RUN_ID, runId)
        bundle.putString("TITLE", runName)
        bundle.putLong(WORKOUT_ID, workoutId)
        bundle.putLong(KEY_SELECTED_DATE, timeStamp)

        // -1.0 marks a missing extra: a launch without MOVING_TIME leaves that key out of the
        // fragment's bundle, while any other value, such as 1834.5, is forwarded as is.
        var movingTime = intent.getDoubleExtra("MOVING_TIME", -1.0)
        if (!movingTime.equals(-1.0))
            bundle.putDouble("MOVING_TIME", movingTime)

        //Attach info to fragment.
        initialFragment.arguments = bundle

    }

    override fun onDestroy() {
        super.onDestroy()
        // Logs only if the view model managed to load the summary.
        sharedViewModel.runSummary?.let {
            App.analytics.logActivityEvent(AnalyticsUtil.Event.RunClosed, it)
        }
    }

    /**
     * A null pairWorkout unpairs the run; otherwise the run is linked to pairWorkout, replacing
     * whatever workoutID it holds.
     */
    fun pairOrUnPairWorkout(pairWorkout: UserWorkoutInfoWithWorkout?, run: RunSummary) {
        launch(Dispatchers.IO) {
            // Looks up the workout the run is linked to now; an empty or non-numeric workoutID
            // gives null.
            var previousWorkout: UserWorkoutInfoWithWorkout? = if (run.workoutID.isEmpty()) {
                null
            } else {
                run.workoutID.toLongOrNull()?.let { sharedViewModel.getUserWorkoutInfo(it) }
            }

            // Source and sourceID come from the new workout when set, else from the previous one,
            // so an unpair still sends the old workout's source.
            val (_, error) = FuelUtil.pairWorkoutToRun(pairWorkout?.userWorkoutInfo, previousWorkout?.userWorkoutInfo,
                run, if (pairWorkout?.userWorkoutInfo?.source != null) pairWorkout.userWorkoutInfo.source else previousWorkout?.userWorkoutInfo?.source, if (pairWorkout?.userWorkoutInfo?.sourceID != null) pairWorkout.userWorkoutInfo.sourceID else previousWorkout?.userWorkoutInfo?.sourceID)
            // On error the view model and fragment are left as they were and only a snackbar is
            // shown.
            if (error != null) {
                withContext(Dispatchers.Main) {
                    initialFragment.showSnackBarDefaultError(error)
                }
            } else {
                val workout = if (pairWorkout == null) {
                    null
                } else {
                    sharedViewModel.getUserWorkoutInfo(pairWorkout.itemId)
                }
                withContext(Dispatchers.Main) {
                    // Skips the refresh if the fragment is no longer attached by the time the
                    // network call returns.
                    if (initialFragment.isAdded) {
                        this@PostRunActivity.updateRunWorkoutInfoWith(workout)
                        (this@PostRunActivity.initialFragment as PostRunFragment).fillDataWithActivityDetail()
                    }
                }
            }
        }
    }

    /**
     * Stores the workout in the shared view model first, then checks on the main thread that the
     * fragment is attached before updating its workout info and splits on IO.
     */
    internal suspend fun updateRunWorkoutInfoWith(pairWorkout: UserWorkoutInfoWithWorkout?) {
        sharedViewModel.workout = pairWorkout
        withContext(Dispatchers.Main) {

            if (initialFragment.isAdded) {
                withContext(Dispatchers.IO) {
                    (initialFragment as PostRunFragment).updateWorkoutInfoWith(pairWorkout?.userWorkoutInfo?.id, true)
                    (initialFragment as PostRunFragment).updateSplits()
                }
            }
        }
    }
}

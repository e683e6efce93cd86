/*
 * Builds the launch intent for the run recording screen, then picks the fragment it hosts. The
 * companion factory stores the running mode and an optional workout id as extras.
 * createInitialFragment and onCreate read that id back, treating -1 as no workout.
 */
package com.lordeza.pioneer.run

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.fragment.app.Fragment

import com.lordeza.ble.RunningMode
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.run.free.FreeRunRecordFragment

class RunRecordActivity2: LordezaActivity() {
    companion object {
        const val RUN_MODE = "RUN_MODE"

        fun getRunRecordIntent(
            context: Context,
            isTreadmillRun: Boolean,
            isOutdoor: Boolean,
            workoutId: Long? = null
        ): Intent {
            // Treadmill wins over outdoor: isTreadmillRun=true with isOutdoor=true gives
            // TREADMILL, and only both false gives INDOOR.
            return getRunRecordIntent(context, if (isTreadmillRun) {
                RunningMode.TREADMILL
            } else if (isOutdoor) {
                RunningMode.OUTDOOR
            } else {
                RunningMode.INDOOR
            }, workoutId)
        }

        fun getRunRecordIntent(
            context: Context,
            runMode: RunningMode,
            workoutId: Long? = null
        ): Intent {
            // Auto sync is cancelled every time an intent is built, even if the caller never
            // starts it.
            FootpathAutoSyncService.cancelFootpathAutoSync("Starting run")
            val intent = Intent(context, RunRecordActivity2::class.java)
            // True only for OUTDOOR, so TREADMILL and INDOOR both store false.
            intent.putExtra("outdoor", runMode == RunningMode.OUTDOOR)
            intent.putExtra(RUN_MODE, runMode)
            if (workoutId != null) {
                intent.putExtra("WORKOUT_ID", workoutId)
            }
            return intent
        }
    }

    override fun createInitialFragment(): Fragment {
        val bundle = intent?.extras
        val currentWorkoutId = bundle?.getLong("WORKOUT_ID", -1L)

        // A missing bundle or extra gives the free-run fragment; any other id, including 0,
        // selects RunRecordFragment.
        return if (currentWorkoutId == null || currentWorkoutId == -1L) {
            FreeRunRecordFragment()
        } else {
            RunRecordFragment()
        }
    }

    /**
     * Only a RunRecordBaseFragment receives back presses; for any other fragment nothing happens.
     */
    override fun onBackPressed() {
        (initialFragment as? RunRecordBaseFragment)?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // Replaces any existing arguments and passes on the workout id, or -1 when the intent has
        // none.
        initialFragment.arguments = Bundle()
        initialFragment.arguments?.let {
            it.putLong("WORKOUT_ID", intent.getLongExtra("WORKOUT_ID", -1L))
        }
        hideToolbar()
    }
}

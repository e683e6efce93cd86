/*
 * Hosts CreatePhaseFragment and is opened through the companion helper. The helper packs the sort
 * order, start day, week limit and the optional previous volume and week structure into Intent
 * extras, then launches the activity with the caller's result launcher. When the first-phase flag
 * is set, pressing back asks for confirmation before leaving.
 */
package com.lordeza.pioneer.training_plans.planbuilder.editphase.create

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.model.TrainingPlanWorkoutType
import com.lordeza.pioneer.network.model.WeeklyTrainingVolume

class CreatePhaseActivity : LordezaActivity() {

    companion object {

        const val IS_CREATE_FIRST_PHASE = "IS_CREATE_FIRST_PHASE"

        /**
         * The result returns through the caller's activityResultLauncher, not through this method.
         * isCreateFirstPhase defaults to false, so the exit dialog appears only when a caller opts
         * in.
         */
        fun goToCreatePhaseActivity(
                sortOrder: Int = 0,
                startDay: Int,
                maxWeeks: Int,
                prevWeeklyTrainingVolume: WeeklyTrainingVolume?,
                activityResultLauncher: ActivityResultLauncher<Intent>,
                activity: FragmentActivity,
                prevWeekStructure: List<List<TrainingPlanWorkoutType>>? = null,
                isCreateFirstPhase: Boolean = false) {
            val intent = Intent(activity, CreatePhaseActivity::class.java)
            intent.putExtra("SORT_ORDER", sortOrder)
            intent.putExtra("START_DAY", startDay)
            intent.putExtra("MAX_WEEKS", maxWeeks)
            intent.putExtra(IS_CREATE_FIRST_PHASE, isCreateFirstPhase)
            // When a value is null, no extra is added and the Intent has no such key. Non-null
            // values are stored as gson JSON strings.
            prevWeeklyTrainingVolume?.let {
                intent.putExtra(
                        "DEFAULT_WEEK_VOLUME",
                        App.instance.gson.toJson(it)
                )
            }
            prevWeekStructure?.let {
                intent.putExtra(
                        "DEFAULT_WEEK_STRUCTURE",
                        App.instance.gson.toJson(it)
                )
            }
            activityResultLauncher.launch(intent)
        }
    }

    override fun createInitialFragment(): Fragment = CreatePhaseFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideToolbar()
    }

    override fun onBackPressed() {
        // The flag is read with false as the default, so an Intent without it goes straight to the
        // normal back handling.
        if(intent.getBooleanExtra(IS_CREATE_FIRST_PHASE, false)) {
            // Yes falls through to the default back handling, while Cancel only closes the dialog
            // and keeps the user here.
            AlertDialog.Builder(this)
                    .setTitle(R.string.exit_training_plan_builder)
                    .setMessage(
                            App.instance.getString(R.string.to_create_a_training_plan_it_all_starts_with_creating_a_first_phase) +
                            "\n\n" +
                            App.instance.getString(R.string.are_you_sure_you_want_to_exit))
                    .setPositiveButton(R.string.action_yes) { _, _ -> super.onBackPressed() }
                    .setNeutralButton(R.string.action_cancel) { _, _ -> }
                    .show()
        } else {
            super.onBackPressed()
        }
    }
}

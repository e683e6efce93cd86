/*
 * Hosts the training-plan creation flow, starting at the fragment for
 * TrainingPlanCreateStep.correctFirstStep. On creation it logs the start event, hides the toolbar
 * and gets the activity-scoped ViewModel. It then seeds that ViewModel with the plan library id
 * from the launch intent and publishes the current settings. If auto CP is not set, it warns that
 * the plan cannot be scaled.
 */
package com.lordeza.pioneer.training_plans.createflow

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

class TrainingPlanCreateActivity : LordezaActivity() {
    /** Must be attached to activity instead of fragment so the ViewModel can be shared between fragments*/
    lateinit var viewModel: TrainingPlanCreateFragmentViewModel

    override fun createInitialFragment(): Fragment {
        return TrainingPlanCreateStep.correctFirstStep.createFragmentForStep()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        App.analytics.logEvent(AnalyticsUtil.Event.TrainingPlanCreateProcessStarted)

        hideToolbar()

        viewModel =
            ViewModelProvider(this).get(TrainingPlanCreateFragmentViewModel::class.java)

        // An absent extra, including the null that goToTrainingPlanCreateActivityIfPossible passes
        // by default, is stored as an empty string.
        val id = intent.getStringExtra(PLAN_LIBRARY_ID) ?: ""
        viewModel.planLibraryId = id
        // postValue hands the current settings to the LiveData's observers asynchronously on the
        // main thread.
        viewModel.createTrainingPlanSettingsLiveData.postValue(viewModel.createTrainingPlanSettings)

        if (!GlobalVar.isAutoCpSet()) {
            AlertDialog.Builder(this)
                .setTitle(R.string.title_cp_not_set)
                .setMessage(R.string.warning_description_training_plan_unable_to_scale)
                .setPositiveButton(R.string.action_ok) { _, _ -> }
                .show()
        }
    }

    companion object {
        const val PLAN_LIBRARY_ID = "PLAN_LIBRARY_ID"

        /**
         * This always builds the intent and starts the activity. A null libId is put into the
         * intent as a null extra.
         */
        fun goToTrainingPlanCreateActivityIfPossible(
            activity: FragmentActivity,
            libId: String? = null,
        ) {
            Intent(activity, TrainingPlanCreateActivity::class.java).apply {
                this.putExtra(PLAN_LIBRARY_ID, libId)
                activity.startActivity(this)
            }
        }

    }
}

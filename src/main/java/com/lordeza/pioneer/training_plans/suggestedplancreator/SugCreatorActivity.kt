/*
 * Hosts the suggested training plan creator. A static launcher puts an optional race category into
 * the intent. onCreate logs the start event, hides the toolbar, fetches the activity-scoped view
 * model and copies that category into it. The first fragment comes from the lowest-ordered creator
 * step. When no automatic critical power value is set, a one-button warning dialog is shown over
 * it.
 */
package com.lordeza.pioneer.training_plans.suggestedplancreator

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaActivity
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.suggestedplancreator.fragments.SugCreatorViewModel
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil

class SugCreatorActivity : LordezaActivity() {

    lateinit var viewModel: SugCreatorViewModel

    companion object {
        const val PLAN_CATEGORY = "PLAN_CATEGORY"

        /**
         * Starts the training plan creator.
         *
         * @param activity The starting activity
         * @param planCategory optional type of race, null is possible
         */
        fun goToTrainingPlanCreateActivityIfPossible(activity: FragmentActivity, planCategory: RaceChoice? = null) {
            val intent = Intent(activity, SugCreatorActivity::class.java)
            // The category may be null; onCreate reads it back under the same PLAN_CATEGORY key.
            intent.putExtra(PLAN_CATEGORY, planCategory)
            activity.startActivity(intent)
        }
    }

    override fun createInitialFragment(): Fragment {
        // This resolves to the step with the lowest order, SELECT_HOW_MANY_DAYS at order 0.
        return SugCreatorStep.getFirstStep().createFragmentForStep()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.analytics.logEvent(AnalyticsUtil.Event.TrainingPlanCreateProcessStarted)

        hideToolbar()
        // The view model is scoped to this activity, so step fragments that fetch it through
        // requireActivity get this same instance and its planCategory.
        viewModel = ViewModelProvider(this).get(SugCreatorViewModel::class.java)

        viewModel.planCategory = intent.getSerializableWithSupport(PLAN_CATEGORY, RaceChoice::class.java)

        // Warn that the plan can't be scaled without a critical power value
        if (!GlobalVar.isAutoCpSet()) {
            // The OK handler is empty, so the dialog only informs the user and the creator
            // continues either way.
            AlertDialog.Builder(this)
                .setTitle(R.string.title_cp_not_set)
                .setMessage(R.string.warning_description_training_plan_unable_to_scale)
                .setPositiveButton(R.string.action_ok) { _: DialogInterface, _: Int -> }
                .show()
        }
    }
}

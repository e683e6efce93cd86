/*
 * Shows the get-started opt-out screen for a training plan and removes the plan after the user
 * confirms. updateOptionsSelectors fills the title, description and button labels from the global
 * get-started state. onContinueClicked asks for confirmation, then works on the IO dispatcher: it
 * deletes the saved plan if one exists and opts the user out of the flow. Back on the main thread
 * it stores the new state and closes the activity. The loading indicator shown before the
 * background work is hidden on every path that ends it.
 */
package com.lordeza.pioneer.getstarted.v2.deletegetstarted

import android.text.SpannableString
import android.text.SpannableStringBuilder
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.model.getstarted.GetStartedState
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteGetStartedTrainingPlanFragment: BaseCreationTemplateFragment() {

    /**
     * Assigned in initializeViewModel; reading this lateinit field before that runs throws.
     */
    lateinit var lordezaViewModel: LordezaViewModel


    override fun initializeViewModel() {
        lordezaViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)
    }

    override fun updateOptionsSelectors() {
        setupForGetStarted()

        // title
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(R.string.title_we_get_it_training_keeps_you_busy_enough)

        // description
        val initialDescription = SpannableString(getStringFromRes(R.string.description_delete_get_started_training_plan))
        val withBoldDuration = DrawUtil.boldify(initialDescription, getStringFromRes(R.string.title_cp))

        val impactedFeatures = getStringFromRes(R.string.description_impacted_features)
        val impactedFeaturesSized = DrawUtil.changeTextSize(SpannableString(impactedFeatures), impactedFeatures, DrawUtil.getDimenPixelSize(R.dimen.text_title2))

        // The subtitle is the styled description, then a blank line, then the resized
        // impacted-features text; SpannableStringBuilder keeps each part's spans.
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = SpannableStringBuilder(withBoldDuration).append("\n\n").append(impactedFeaturesSized)

        with(fragmentSuggestedPlanFlowViewBinding.endButtonImage) {
            gone()
        }

        // When the estimation method is EASY_RUNS, both buttons use critical-power wording. Any
        // other method, or a null state, falls back to the testing-week wording.
        val startedFlowDoneState = GlobalVar.startedFlowDoneState
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(
            if (startedFlowDoneState?.cpEstimationMethod == GetStartedFlowDone.EASY_RUNS) R.string.cancel_critical_power_estimation else R.string.cancel_testing_week
        )
        with(fragmentSuggestedPlanFlowViewBinding.secondaryButton) {
            visible()
        }

        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(
            if (startedFlowDoneState?.cpEstimationMethod == GetStartedFlowDone.EASY_RUNS) R.string.continue_with_critical_power_estimation else R.string.continue_with_testing_week
        )
        // The secondary button leaves the flow going by navigating back, without deleting
        // anything.
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onContinueClicked() {
        // Only the negative button removes the plan; the neutral button just lets the dialog
        // dismiss.
        AlertDialog.Builder(getNonNullContext())
            .setTitle(R.string.alert_title_remove_plan)
            .setNegativeButton(R.string.plan_action_remove_plan) { _, _ ->
                showLoading(getString(R.string.deleting_training_plan))
                launch (Dispatchers.IO){
                    var err: FuelError? = null
                    var userState: GetStartedState? = null
                    // Deletion runs only for a positive plan id. A null state, a null id or an id
                    // of 0 skips it and goes straight to opting out.
                    GlobalVar.startedFlowDoneState?.userPlanId?.let { userPlanId ->
                        if (userPlanId > 0) {
                            err = lordezaViewModel.deleteUserTrainingPlanTrainingPlan(userPlanId)
                        }
                    }

                    // A failed delete returns here, so opting out is never attempted after a
                    // delete error.
                    if (err != null) {
                        withContext(Dispatchers.Main) {
                            this@DeleteGetStartedTrainingPlanFragment.showSnackBarDefaultError(err)
                            hideLoading()                        }
                        return@launch
                    }

                    // The call returns a pair of new state and error; both are copied into the
                    // outer vars so the main-thread block can read them.
                    lordezaViewModel.optOutOfGetStartedFlow().apply {
                        userState = first
                        err = second
                    }
                    withContext(Dispatchers.Main) {
                        if (err == null) {
                            // The global state is replaced only on success, and then the activity
                            // finishes. On failure the screen stays open and shows the error.
                            GlobalVar.setGetStartedFlowDoneState(userState)
                            activity?.finish()
                        } else {
                            this@DeleteGetStartedTrainingPlanFragment.showSnackBarDefaultError(err)
                        }
                        hideLoading()
                    }


                }
            }
            .setNeutralButton(R.string.action_cancel) { _, _ ->
            }
            .show()

    }
}

/*
 * Confirmation screen in the get-started flow that either sends the user to training plans or opts
 * them out of the flow. It reads cpEstimationMethod from GlobalVar.startedFlowDoneState to pick
 * the title, subtitle and continue label. When continue is pressed it reads that value again to
 * choose the action. The secondary button just goes back.
 */
package com.lordeza.pioneer.getstarted.v2.deletegetstarted

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.settings.trainingplans.TrainingPlansActivity
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteGetStartedWorkoutFragment : BaseCreationTemplateFragment() {

    /**
     * Set only by initializeViewModel, so that must run before onContinueClicked reaches the
     * opt-out branch.
     */
    private lateinit var lordezaViewModel: LordezaViewModel

    override fun initializeViewModel() {
        lordezaViewModel = ViewModelProvider(this).get(LordezaViewModel::class.java)
    }

    override fun updateOptionsSelectors() {
        setupForGetStarted()
        // If startedFlowDoneState is null, the method is null and every choice below falls to its
        // else branch, the easy-runs text.
        val cpCalculationMethod = GlobalVar.startedFlowDoneState?.cpEstimationMethod
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text =
            if (cpCalculationMethod == GetStartedFlowDone.ONE_WEEK_TESTING) {
                getStringFromRes(R.string.title_delete_testing_week_workout)
            } else {
                getStringFromRes(R.string.title_delete_easy_runs_workout)
            }

        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = getStringFromRes(
            when (cpCalculationMethod) {
                // SINGLE_RUN gets its own subtitle but shares the easy-runs title and button text.
                GetStartedFlowDone.SINGLE_RUN -> R.string.description_delete_easy_run_estimation_workout
                GetStartedFlowDone.ONE_WEEK_TESTING -> R.string.description_delete_testing_week_workout
                else -> R.string.description_delete_easy_runs_workout
            }
        )

        with(fragmentSuggestedPlanFlowViewBinding) {
            endButtonImage.gone()
            // The label matches what onContinueClicked does for the same method.
            if (cpCalculationMethod == GetStartedFlowDone.ONE_WEEK_TESTING) {
                continueButtonText.text = getStringFromRes(R.string.go_to_training_plans)
            } else {
                continueButtonText.text = getStringFromRes(R.string.cancel_cp_estimation)
            }
            secondaryButton.visible()
            secondaryButtonText.text = getStringFromRes(R.string.go_back)
            secondaryButton.setOnClickListener {
                activity?.onBackPressed()
            }
        }

    }

    override fun onContinueClicked() {
        // The global is read again at click time, so the action follows the current state rather
        // than the labels set earlier.
        if (GlobalVar.startedFlowDoneState?.cpEstimationMethod == GetStartedFlowDone.ONE_WEEK_TESTING) {
            TrainingPlansActivity.goToTrainingPlansActivity(requireActivity(), false)
            activity?.finish()
        } else {
            showLoading()
            launch {
                val (updatedData, error) = lordezaViewModel.optOutOfGetStartedFlow()

                // Views and the activity are touched only on the main thread.
                withContext(Dispatchers.Main) {
                    if (error == null) {
                        // The global state is replaced before finishing, so later readers of
                        // GlobalVar see the opted-out data.
                        GlobalVar.setGetStartedFlowDoneState(updatedData)
                        activity?.setResult(Activity.RESULT_OK)
                        activity?.finish()
                    } else {
                        // On failure the screen stays open, so the user can press continue again.
                        showSnackBarDefaultError(error)
                    }

                    // Runs on both success and failure.
                    hideLoading()
                }
            }
        }

    }
}

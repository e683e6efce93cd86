/*
 * Fills a shared suggested-plan layout with the final get-started screen for a user whose CP is
 * known. The screen has a congratulations title with the rounded CP, a subtitle, an image and two
 * buttons. It also starts two background jobs. One refreshes calendar runs and then redraws the
 * title from the CP read after the refresh. The other loads system workout libraries. Continue
 * ends the activity with a result pointing at the Library tab's workout page, while Skip only goes
 * back. updateOptionsSelectors relies on both view models already being set by
 * initializeViewModel.
 */
package com.lordeza.pioneer.getstarted.v2.congratscpready

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.text.SpannableString
import androidx.lifecycle.ViewModelProvider
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.summary.SummaryFragmentViewModel
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workout_lib.LibraryPagerAdapter
import com.lordeza.pioneer.workout_lib.WorkoutLibraryFragmentViewModel
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetStartedCompletedAlreadyTrainingPlanFragment : BaseCreationTemplateFragment() {
    /**
     * Both fields are lateinit, so reading either one before initializeViewModel runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SummaryFragmentViewModel
    lateinit var workoutLibrary: WorkoutLibraryFragmentViewModel

    override fun initializeViewModel() {
        // ViewModelProvider(this) scopes both view models to this fragment rather than to the host
        // activity.
        viewModel = ViewModelProvider(this).get(SummaryFragmentViewModel::class.java)
        workoutLibrary = ViewModelProvider(this).get(WorkoutLibraryFragmentViewModel::class.java)
    }

    override fun updateOptionsSelectors() {
        // set up the layout for the get started flow
        setupForGetStarted()

        // set title with cp
        val cpEstimation: GetStartedFlowDone? = User.getTrainingBaseline()?.cpEstimation?.cpEstimationMethod
        // Easy-runs or single-run estimates get the "estimated CP" wording, and any other method,
        // including a missing baseline, gets the plain wording. A null GlobalVar.cp shows as 0,
        // and 251.6f would show as 252.
        val titleStr: String = getStringFromRes( when (cpEstimation) {
            GetStartedFlowDone.EASY_RUNS,  GetStartedFlowDone.SINGLE_RUN ->  R.string.title_congrats_estimated_cp_is_w
            else ->  R.string.title_congrats_cp_is_w
        }, (GlobalVar.cp ?: 0f).roundToInt())
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.setText(titleStr)

        // set subtitle
        val congratsTP = SpannableString(getStringFromRes(R.string.get_started_flow_done_occasional_set_testing_workouts))
        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.setText(congratsTP)

        // button cleanup.
        fragmentSuggestedPlanFlowViewBinding.topImage.visible()
        fragmentSuggestedPlanFlowViewBinding.topImage.setImageResource(R.drawable.ic_onboarding_start_running)
        // The end and exit images are hidden so that only the top image and the two buttons
        // remain.
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.gone()

        // button text
        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(R.string.check_out_lordeza_testing_workouts)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.action_skip)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            // Skip sets no activity result, unlike continue, and only goes back.
            activity?.onBackPressed()
        }

        // refresh calendar runs
        launch {
            val downloader = CalendarDownloader()
            downloader.downloadOrUpdateRuns(
                mapOf(
                    "fields" to "uw,ua"
                )
            )
            // Work after the download is moved to Dispatchers.Main because it touches the view
            // model and the view binding.
            withContext(Dispatchers.Main) {
                viewModel.fetchGetStartedState()

                // update cp in ui
                fragmentSuggestedPlanFlowViewBinding.signupTitle.title.setText(getStringFromRes( when (cpEstimation) {
                    GetStartedFlowDone.EASY_RUNS,  GetStartedFlowDone.SINGLE_RUN ->  R.string.title_congrats_estimated_cp_is_w
                    else ->  R.string.title_congrats_cp_is_w
                }, (GlobalVar.cp ?: 0f).roundToInt()))
            }
        }

        launch {
            // Only the first element of the fetch result is used, and a null first skips the
            // library update without notice.
            workoutLibrary.fetchSystemLibrariesFromBackend().first?.let {
                workoutLibrary.updateLibrariesFromContent(it, Source.SYSTEM)
            }
        }
    }

    override fun onContinueClicked() {
        // The result carries the LIBRARY tab, its WORKOUT page and a GET_STARTED_REDIRECTION flag
        // for the activity that reads this result.
        activity?.setResult(
            RESULT_OK, Intent()
                .putExtra("TAB_REDIRECTION", BottomTab.LIBRARY)
                .putExtra("TAB_REDIRECTION_INSIDE_TAB", LibraryPagerAdapter.LibraryPage.WORKOUT)
                .putExtra("GET_STARTED_REDIRECTION", true))
        // setResult must come before finish, or the result would not reach the caller.
        activity?.finish()
    }
}

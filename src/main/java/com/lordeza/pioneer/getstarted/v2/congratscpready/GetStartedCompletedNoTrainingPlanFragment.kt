/*
 * Shows a completion screen with the user's CP, rounded to whole watts, in the title, a subtitle
 * with one phrase in bold, an image and two buttons. All of it is drawn into the base class's
 * shared layout binding. After drawing, it downloads runs in the background, reloads the
 * view-model state and redraws the title with the latest CP. Continue hands the caller a result
 * that redirects to the library's training-plans page and closes the activity. The secondary
 * button only goes back.
 */
package com.lordeza.pioneer.getstarted.v2.congratscpready

import android.app.Activity
import android.content.Intent
import android.text.SpannableString
import android.view.ViewGroup
import com.lordeza.pioneer.BottomTab
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.getstarted.testplanschedule.setupForGetStarted
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.summary.SummaryFragmentViewModel
import com.lordeza.pioneer.training_plans.BaseCreationTemplateFragment
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workout_lib.LibraryPagerAdapter
import androidx.lifecycle.ViewModelProvider
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GetStartedCompletedNoTrainingPlanFragment: BaseCreationTemplateFragment() {
    /**
     * Set in initializeViewModel; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: SummaryFragmentViewModel

    override fun initializeViewModel() {
        // Scoped to this fragment, so the view model lives as long as this screen.
        viewModel = ViewModelProvider(this)[SummaryFragmentViewModel::class.java]
    }

    override fun updateOptionsSelectors() {
         setupForGetStarted()

        val trainingBaseline = User.trainingBaseline
        val cpEstimation = trainingBaseline?.cpEstimation
        // True only for EASY_RUNS or SINGLE_RUN; a missing baseline, estimation or method gives
        // false and the plain CP wording.
        val skipCPFlow = when (cpEstimation?.cpEstimationMethod) {
            GetStartedFlowDone.EASY_RUNS, GetStartedFlowDone.SINGLE_RUN -> true
            else -> false
        }

        val title = if (skipCPFlow) R.string.title_congrats_estimated_cp_is_w else R.string.title_congrats_cp_is_w
        // A null CP shows as 0; 247.6 becomes 248.
        fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(title, (GlobalVar.cp ?: 0f).roundToInt())

        // Same test as skipCPFlow; it picks the "estimated" wording that is filled into the
        // subtitle.
        val cpCalculatedType = when (cpEstimation?.cpEstimationMethod) {
            GetStartedFlowDone.EASY_RUNS, GetStartedFlowDone.SINGLE_RUN -> R.string.title_estimated_cp
            else -> R.string.title_cp
        }

        val subTitleString = getStringFromRes(R.string.description_get_started_flow_done_lordeza_plans_fill_type_of_cp, getStringFromRes(cpCalculatedType))
        val subTitle = SpannableString(subTitleString)
        val subTitleBold = getStringFromRes(R.string.lordeza_s_training_plans)
        // Bolds the occurrence of the plans phrase inside the full subtitle text.
        val subTitleBolded = DrawUtil.boldify(subTitle, subTitleBold)

        fragmentSuggestedPlanFlowViewBinding.signupSubtitle.subtitle.text = subTitleBolded

        val continueButtonTitle = R.string.check_out_lordeza_training_plans
        fragmentSuggestedPlanFlowViewBinding.topImage.visible()
        fragmentSuggestedPlanFlowViewBinding.topImage.setImageResource(R.drawable.ic_plans_lordeza_grouped)
        // The cast needs the parent to give MarginLayoutParams, or it throws ClassCastException;
        // the margins are changed on the existing params object.
        val layoutParams = fragmentSuggestedPlanFlowViewBinding.topImage.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = DrawUtil.marginNormal * 2
        layoutParams.bottomMargin = DrawUtil.marginNormal * 2

        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.gone()

        fragmentSuggestedPlanFlowViewBinding.continueButtonText.text = getStringFromRes(continueButtonTitle)

        fragmentSuggestedPlanFlowViewBinding.secondaryButton.visible()
        fragmentSuggestedPlanFlowViewBinding.secondaryButtonText.text = getStringFromRes(R.string.action_skip_for_now)
        fragmentSuggestedPlanFlowViewBinding.secondaryButton.setOnClickListener {
            // Leaves without setting a result, so the caller gets no redirect extras.
            activity?.onBackPressed()
        }
        
        // Refresh runs, then reload the get-started state and redraw the title with the current CP
        launch {
            CalendarDownloader().downloadOrUpdateRuns(mapOf("fields" to "uw,ua"))
            // The view-model call and the binding writes run on the main dispatcher, after the
            // download finishes.
            withContext(Dispatchers.Main) {
                viewModel.fetchGetStartedState()
                // The title resource chosen above is reused; only the CP number can differ from
                // the first draw.
                fragmentSuggestedPlanFlowViewBinding.signupTitle.title.text = getStringFromRes(title, (GlobalVar.cp ?: 0f).roundToInt())
            }
        }
    }

    override fun onContinueClicked() {
        // The extras name the bottom tab, the page inside it, and a flag marking this as a
        // get-started redirect, for the caller to act on.
        activity?.setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra("TAB_REDIRECTION", BottomTab.LIBRARY)
                .putExtra("TAB_REDIRECTION_INSIDE_TAB", LibraryPagerAdapter.LibraryPage.TRAINING_PLANS)
                .putExtra("GET_STARTED_REDIRECTION", true)
        )
        // Finishing after setResult delivers that result to whoever launched the activity for one.
        activity?.finish()
    }
}

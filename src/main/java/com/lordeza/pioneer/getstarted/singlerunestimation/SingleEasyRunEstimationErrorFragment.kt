/*
 * Shows the get-started screen for a failed single easy-run estimation and offers two ways on:
 * schedule a new estimate or continue without one. The primary button opens the conversational
 * pace step. The secondary button runs a coroutine that loads the failed run, then sends the abort
 * request. If that request reports an error, an error dialog closes the activity on dismiss.
 * Otherwise the abort is logged to analytics, user info is refreshed and the activity is closed.
 * Title, subtitle, image and button texts are supplied through base-fragment overrides.
 */
package com.lordeza.pioneer.getstarted.singlerunestimation

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.linkifyDialogMessage
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.model.getstarted.EstimationStatus
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.getAnalyticsProperties
import kotlinx.coroutines.launch

class SingleEasyRunEstimationErrorFragment : GetStartedBaseFragment() {

    override fun getTitleText(): CharSequence? = getStringFromRes(R.string.title_one_easy_run_estimation_error)
    override fun getSubTitleText(): CharSequence? = getStringFromRes(R.string.description_one_easy_run_estimation_error)
    override var imageRes: Int? = R.drawable.easy_run_single_estimation_error
    override var secondaryButtonTextSequence: CharSequence? = getStringFromRes(R.string.action_continue_without_estimation)
    override var primaryButtonText: CharSequence? = getStringFromRes(R.string.action_schedule_new_estimate)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both the end and exit icons are hidden, while the intro estimation screen hides only the
        // exit icon.
        fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        fragmentSuggestedPlanFlowViewBinding.exitButtonImage.gone()

        // The cast assumes the image sits in a parent whose layout params support margins, or it
        // throws ClassCastException. Doubling gives, for a marginNormal of 16 px, 32 px above and
        // below.
        val layoutParams: ViewGroup.MarginLayoutParams = fragmentSuggestedPlanFlowViewBinding.topImage.layoutParams
                as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = DrawUtil.marginNormal * 2
        layoutParams.bottomMargin = DrawUtil.marginNormal * 2
        // The params object is assigned back so the changed margins are applied to the view.
        fragmentSuggestedPlanFlowViewBinding.topImage.layoutParams = layoutParams
    }

    /**
     * This screen has no option selectors, so the hook only lets a long subtitle scroll.
     */
    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }

    override var onPrimaryButtonClicked: (() -> Unit)? = {
        navigateToFragment(SingleEasyRunConversationalPaceFragment())
    }

    override var onSecondaryButtonClicked: (() -> Unit)? = {
        showLoading()
        launch {
            // The failed run is read before aborting so its analytics properties can go with the
            // abort event. When it is null, the event is logged with null properties.
            val failedEstimationRun = viewModel.fetchGetStartedFailedRunIfPossible()
            // The second value of the result holds the request error, if any
            if (FuelUtil.abortGetStartedFlow().second != null) {
                AlertDialog.Builder(nonNullContext)
                        .setTitle(nonNullContext.getString(R.string.title_error))
                        .setMessage(SupportUtil.contactUsUnknownErrorLinkedText)
                        .setPositiveButton(R.string.action_dismiss) { _: DialogInterface, _: Int ->
                            activity?.finish()
                        }.show().linkifyDialogMessage()
            } else {
                App.analytics.logEvent(AnalyticsUtil.Event.GettingStartedAbortAfterErrorRun,
                        failedEstimationRun?.getAnalyticsProperties())
                // Both callbacks hide the loading indicator and close the activity. Only the
                // second one marks the stored done-state as aborted first.
                Util.fetchUserInfoAndSetPrefs({
                    hideLoading()
                    activity?.finish()
                }) {
                    val startedFlowDoneState = GlobalVar.startedFlowDoneState
                    // If no done-state is stored, no status is set and null is passed on
                    // unchanged.
                    startedFlowDoneState?.status = EstimationStatus.ABORTED
                    GlobalVar.setGetStartedFlowDoneState(startedFlowDoneState, false)
                    hideLoading()
                    activity?.finish()
                }
            }
        }
    }
}

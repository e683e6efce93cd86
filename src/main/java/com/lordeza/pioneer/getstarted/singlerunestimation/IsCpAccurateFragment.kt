/*
 * Shows a get-started screen asking whether the user's critical power is accurate. The primary
 * button confirms in a dialog and then resets it; the secondary button only leaves the get-started
 * flow. Both actions show loading, run their network steps in a coroutine, and then switch to the
 * Main dispatcher to hide loading and touch the UI. A successful reset logs an analytics event,
 * saves today as the last reset date, refreshes user info and opens EasyRunEstimationActivity.
 * Cancelling opts out, refreshes user info and finishes the activity.
 */
package com.lordeza.pioneer.getstarted.singlerunestimation

import android.content.Intent
import android.text.SpannableString
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.getstarted.EasyRunEstimationActivity
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.model.getstarted.EstimationStatus
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class IsCpAccurateFragment: GetStartedBaseFragment() {
    override var primaryButtonText: CharSequence = getStringFromRes(R.string.alert_title_reset_cp)
    override var secondaryButtonTextSequence: CharSequence = getStringFromRes(R.string.action_cancel)


    override fun getTitleText(): CharSequence {
        return getStringFromRes(R.string.title_is_your_cp_accurate)
    }

    override fun getSubTitleText(): CharSequence {
        return SpannableString(getStringFromRes(R.string.description_is_your_cp_accurate))
    }

    override fun updateOptionsSelectors() {
        // This override sets up no selectors; it only makes the long description subtitle
        // scrollable.
        makeSubtitleScrollable()
    }

    override var onPrimaryButtonClicked: () -> Unit = {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.title_sure_to_reset_cp)
            .setMessage(R.string.message_this_change_cannot_be_undone)
            .setPositiveButton(R.string.action_cancel) { _, _ ->
                // Do nothing
            }
            .setNegativeButton(R.string.action_reset) { _, _ ->
                showLoading()
                launch {
                    // A null state counts as not ongoing and not ERROR, so the opt-out is skipped.
                    val startedFlowDoneState = GlobalVar.startedFlowDoneState

                    // Only opt out of the get-started flow when it is ongoing or ended in an error
                    val skipCancelStartedReq = !(startedFlowDoneState?.isOngoing?: false)
                            && startedFlowDoneState?.status != EstimationStatus.ERROR
                    if(!skipCancelStartedReq){
                        val result = viewModel.optOutOfGetStartedFlow()
                        // The second element of the pair holds the error. The stored done state is
                        // cleared only on success, and a failed opt-out does not stop the reset
                        // below.
                        if(result.second == null){
                            GlobalVar.setGetStartedFlowDoneState(null)
                        }
                    }

                    // The reset runs whether or not the opt-out above ran or succeeded.
                    val res = FuelUtil.resetCriticalPower()
                    withContext(Dispatchers.Main){
                        hideLoading()
                        // A null error means the reset succeeded.
                        val err = res.component2()
                        if(err == null) {
                            App.analytics.logEvent(AnalyticsUtil.Event.ResetCp)
                            val date = LocalDate.now()
                            GlobalVar.saveLastReset(DateUtil.localDateToTimestamp(date))
                            // Both callbacks navigate, so the user reaches the estimation screen
                            // even if the user-info refresh does not take the first path.
                            Util.fetchUserInfoAndSetPrefs({
                                goToEasyRunEstimation()
                            }, {
                                goToEasyRunEstimation()
                            })
                        } else {
                            showSnackBarDefaultError(err)
                        }
                    }
                }
            }
            .show()
    }

    override var onSecondaryButtonClicked: () -> Unit = {
        showLoading()
        launch {
            val pair = viewModel.optOutOfGetStartedFlow()
            withContext(Dispatchers.Main) {
                hideLoading()
                // If the opt-out fails, the activity stays open and only the error is shown.
                if (pair.second == null) {
                    Util.fetchUserInfoAndSetPrefs({
                        activity?.finish()
                    }, {
                        // Unlike the first callback, this one also clears the stored done state
                        // before finishing.
                        GlobalVar.setGetStartedFlowDoneState(null)
                        activity?.finish()
                    })
                } else {
                    showSnackBarDefaultError(pair.second)
                }
            }
        }
    }

    private fun goToEasyRunEstimation() {
        // Both checks guard against navigating after the scope was cancelled or the fragment was
        // detached, since requireActivity throws when there is no attached activity.
        if (isActive && isAdded) {
            val intent = Intent(requireActivity(), EasyRunEstimationActivity::class.java)
            activity?.startActivity(intent)
            activity?.finish()
        }
    }
}

/*
 * Confirms and performs a critical power reset from inside the get-started flow. The primary
 * button opens a confirmation dialog, and choosing reset shows loading and launches a coroutine.
 * That coroutine first opts out of any ongoing or errored get-started flow, then resets critical
 * power through FuelUtil. On the main thread it hides loading. On success it logs the reset, saves
 * today as the last reset date, refetches user info and replaces the activity with
 * EasyRunEstimationActivity; on failure a snackbar shows the error.
 */
package com.lordeza.pioneer.getstarted.v2.fromcpview

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.lordeza.pioneer.R
import com.lordeza.pioneer.App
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

class ResetCpFragment : GetStartedBaseFragment() {

    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_sure_to_reset_cp)

    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.decription_confirm_cp_reset)

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.reset_cp)

    /**
     * The dialog's positive button carries the cancel action and its negative button carries the
     * reset, so the reset work runs only from the negative callback.
     */
    override var onPrimaryButtonClicked: (() -> Unit) = {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.title_sure_to_reset_cp)
            .setMessage(R.string.message_this_change_cannot_be_undone)
            .setPositiveButton(R.string.action_cancel) { dialogInterface: DialogInterface, i: Int ->
                // just dismiss
            }
            .setNegativeButton(R.string.action_reset) { dialogInterface: DialogInterface, i: Int ->
                // reset
                showLoading()
                launch {
                    // Opt out of a previous get started flow that is still ongoing or ended in an error
                    val startedFlowDoneState = GlobalVar.startedFlowDoneState
                    // Opt-out runs only when a stored flow state exists and is ongoing or ERROR; a
                    // null state skips it. Its error goes no further: the stored state is cleared
                    // only on success, and the CP reset below runs either way.
                    if (startedFlowDoneState?.isOngoing == true || startedFlowDoneState?.status == EstimationStatus.ERROR) {
                        val (_, error) = viewModel.optOutOfGetStartedFlow()

                        if (error == null) {
                            GlobalVar.setGetStartedFlowDoneState(null)
                        }
                    }

                    // Only this call's error decides which outcome the user sees.
                    val (_, error) = FuelUtil.resetCriticalPower()

                    // Hiding loading, the snackbar and navigation all touch views, so they are
                    // moved onto the main thread.
                    withContext(Dispatchers.Main) {
                        hideLoading()
                        if (error == null) {
                            AnalyticsUtil.logEvent(
                                App.analytics,
                                AnalyticsUtil.Event.ResetCp
                            )

                            // The last reset is stored as the timestamp DateUtil derives from
                            // today's local date.
                            val todayLd = LocalDate.now()
                            val todayTs = DateUtil.localDateToTimestamp(todayLd)
                            GlobalVar.saveLastReset(todayTs)

                            // Both the success and failure callbacks navigate on, so a failed user
                            // fetch never keeps the user on this screen.
                            Util.fetchUserInfoAndSetPrefs(
                                {
                                    goToEasyRunEstimation()
                                },
                                {
                                    // Continue to the next screen even if fetching the user failed.
                                    goToEasyRunEstimation()
                                }
                            )
                        } else {
                            showSnackBarDefaultError(error)
                        }
                    }
                }

            }
            .show()
    }

    override var secondaryButtonTextSequence: CharSequence? = getStringFromRes(R.string.action_cancel)

    override var onSecondaryButtonClicked: (() -> Unit)? = {
        activity?.onBackPressed()
    }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }

    private fun goToEasyRunEstimation() {
        // Navigates only while the coroutine scope is active and the fragment is attached, because
        // requireActivity throws once detached. Finishing the flow activity keeps back from
        // returning here.
        if (isActive && isAdded) {
            val intent = Intent(requireActivity(), EasyRunEstimationActivity::class.java)
            activity?.startActivity(intent)
            activity?.finish()
        }
    }

    private fun gotoHelpGettingNewCp() {
        // Clear the flow activity
        activity?.finish()

        val intent = Intent(requireActivity(), HelpGettingNewCpActivity::class.java)
        startActivity(intent)
    }
}

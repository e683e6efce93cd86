/*
 * Schedules a single easy-run estimation by reusing the multi-run scheduling screen with a one-day
 * requirement. The primary button tags the view model's origin as a single run, then a coroutine
 * asks the view model to schedule. If the server rejects the request with status 400 and a
 * specific message, the user is opted out of the get-started flow and scheduling is tried one more
 * time. A non-null state is stored in GlobalVar and the confirmation activity replaces this one.
 * Otherwise loading is hidden and a snackbar reports the error.
 */
package com.lordeza.pioneer.getstarted.singlerunestimation

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.getstarted.v2.esyruntesting.ScheduleEasyRunsFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScheduleEasyRunFragment : ScheduleEasyRunsFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The end button is hidden only when the host intent's extra is explicitly true; a missing
        // extra reads as false.
        if (activity?.intent?.getBooleanExtra(
                GetStartedBaseFragment.HIDE_CANCEL_END_BUTTON,
                false
            ) == true
        ) {
            fragmentSuggestedPlanFlowViewBinding.endButtonImage.gone()
        }

    }

    /**
     * Overrides the parent's day requirement so a single day suffices.
     */
    override val estimationDaysRequired: Int
        get() = 1

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.title_schedule)
    /**
     * The origin type is set before scheduling starts so the view model already holds it when the
     * request runs.
     */
    override var onPrimaryButtonClicked: () -> Unit = {
        viewModel.comesFrom30DayInactivitiyType = GetStartedFlowDone.SINGLE_RUN
        scheduleSingleEasyRun()
    }

    override fun getTitleText(): String = getStringFromRes(R.string.title_single_select_day_estimation_run)
    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_single_select_day_estimation_run).run {
            DrawUtil.colorText(
                SpannableString(this),
                this,
                ColorUtil.getColor(R.color.colorTextSecondary)
            )
        }

    fun scheduleSingleEasyRun() {
        // On failure the loading indicator is hidden below; on success it is left up because the
        // activity finishes.
        showLoadingStringRes(R.string.title_scheduling)
        launch {
            // Declared with var so the retry can overwrite both the state and the error.
            var (getStartedState, error) = viewModel.scheduleSingleEsyRunEstimation()

            // Only a non-empty response body is inspected; without one the first result is used
            // unchanged.
            error?.response?.data?.takeIf { it.isNotEmpty() }?.let { data ->
                val messageData = String(data, Charsets.UTF_8)

                // The body is read as a string-to-string map, and only its "message" entry is
                // checked.
                val json: Map<*, *> = App.instance.gson.fromJson(
                    messageData,
                    object : TypeToken<HashMap<String, String>>() {}.type
                )


                // An estimation already in progress blocks scheduling: opt out and retry once
                if (error?.response?.statusCode == 400 && (json["message"] as String?)?.equalsIgnoreCase(
                        "user is currently in a CP estimation process"
                    ) == true
                ) {
                    // The opt-out finishes before the retry starts. The retry's error is not
                    // inspected again, so at most two schedule calls happen.
                    viewModel.optOutOfGetStartedFlow()
                    val result = viewModel.scheduleSingleEsyRunEstimation()
                    getStartedState = result.first
                    error = result.second
                }
            }


            // Failure is decided only by a null state, whatever the error holds.
            if (getStartedState == null) {
                // UI changes run on the main dispatcher.
                withContext(Dispatchers.Main) {
                    hideLoading()
                    showSnackBarDefaultError(error)
                }
            } else {
                withContext(Dispatchers.Main) {
                    // Global flow state is saved before the next activity starts, and any pending
                    // reminder date is cleared.
                    GlobalVar.setGetStartedFlowDoneState(getStartedState)
                    GlobalVar.setGetStartedFlowReminderDate(null)

                    startActivity(
                        Intent(
                            requireLordezaActivity(),
                            SingleEasyRunScheduledActivity::class.java
                        )
                    )
                    // Finishing removes this screen, so Back does not return to scheduling.
                    activity?.finish()
                }
            }
        }
    }


}

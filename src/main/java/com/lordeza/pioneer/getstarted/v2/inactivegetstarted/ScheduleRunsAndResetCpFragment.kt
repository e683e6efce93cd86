/*
 * Shows a get-started screen whose primary button resets the user's critical power and then
 * schedules new runs. On click, a loading state is shown while FuelUtil.resetCriticalPower runs in
 * a coroutine. The result is then handled on the main dispatcher: loading is hidden, and an error
 * shows a snackbar. On success, user info is refreshed, and executeScheduleNewCpProcess picks a
 * schedule from viewModel.comesFrom30DayInactivitiyType.
 */
package com.lordeza.pioneer.getstarted.v2.inactivegetstarted

import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.getstarted.v2.GetStartedBaseFragment
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScheduleRunsAndResetCpFragment: GetStartedBaseFragment() {
    override fun getTitleText(): CharSequence = getStringFromRes(R.string.title_to_get_new_cp_reset_old_one)

    override fun getSubTitleText(): CharSequence = getStringFromRes(R.string.description_to_get_new_cp_reset_old_one)

    override var primaryButtonText: CharSequence = getStringFromRes(R.string.action_schedule_runs_and_reset_cp)

    /**
     * Before scheduling a new CP we have to reset the current CP
     */
    override var onPrimaryButtonClicked: () -> Unit = {
        showLoading()
        launch {
            // Only the error half of the returned pair is used, and a null error is treated as a
            // successful reset.
            val (_, error) = FuelUtil.resetCriticalPower()
            // Hiding the loading view, showing the snackbar and starting the next step touch the
            // UI, so they run on the main dispatcher.
            withContext(Dispatchers.Main) {
                hideLoading()
                if (error == null){
                    // Scheduling starts after the user-info refresh whether it succeeds or fails,
                    // so a failed refresh never stops the flow.
                    Util.fetchUserInfoAndSetPrefs(
                            onSuccess = { executeScheduleNewCpProcess() },
                            onFailure = { executeScheduleNewCpProcess() }
                    )
                } else {
                    showSnackBarDefaultError(errorString = error)
                }
            }
        }
    }

    override fun updateOptionsSelectors() {
        makeSubtitleScrollable()
    }

    fun executeScheduleNewCpProcess() {
        // ONE_WEEK_TESTING schedules the testing week and EASY_RUNS schedules three easy runs. Any
        // other value does nothing, leaving the screen with loading already hidden.
        when (viewModel.comesFrom30DayInactivitiyType) {

            GetStartedFlowDone.ONE_WEEK_TESTING -> {
                scheduleTestingWeekProcess()
            }

            GetStartedFlowDone.EASY_RUNS -> {
                scheduleThreeEasyRuns()
            }
            else -> {
                doNothing()
            }

        }
    }

}

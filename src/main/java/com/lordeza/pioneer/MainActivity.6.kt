package com.lordeza.pioneer

import android.net.Uri
import com.google.gson.reflect.TypeToken
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.getstarted.v2.GetStartedCurrentStatus
import com.lordeza.pioneer.getstarted.v2.congratscpready.GetStartedCompletedType
import com.lordeza.pioneer.messaging.CpRunsDropOffContributingWindowActivity
import com.lordeza.pioneer.messaging.MessagingService
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.getstarted.EstimationStatus
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import com.lordeza.ble.BleManager
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class MainActivity : BaseActivity(), CalendarFragment.OnFragmentInteractionListener,
    ChooseDayFragment.OnFragmentInteractionListener,
    OnWorkoutCreatedRedirectsToCalendar, BleManager.ScanListener {

    companion object

    lateinit var lordezaViewModel: LordezaViewModel

    private fun redirectToGetStartedWorkoutsCompletedActivity() {
        launch(Dispatchers.IO) {
            // Use the cached CP estimation if present, otherwise fetch the get-started state
            val user = User
            val trainingBaseline = user.trainingBaseline
            var getStartedState = trainingBaseline?.cpEstimation
            if (getStartedState == null) {
                getStartedState = FuelUtil.fetchGetStartedState().first ?: GlobalVar.startedFlowDoneState
            }
            val userPlanId = getStartedState?.userPlanId
            val status = getStartedState?.currentTrainingStatus
            val date = LocalDate.now()
            val filteredTrainingPlans = lordezaViewModel.getAllUserTrainingPlans(date, date.plusMonths(2))
                    .filter { userPlanId == null || it.id != userPlanId }
            // NO_TRAINING needs both no training plan and no other plan in the next two months.
            val type = if (status == GetStartedCurrentStatus.NOT_FOLLOWING_A_TP && filteredTrainingPlans.isEmpty()) {
                GetStartedCompletedType.NO_TRAINING
            } else {
                GetStartedCompletedType.ALREADY_TRAINING
            }
            withContext(Dispatchers.Main) {
                getStartedCompletedRedirect(type)
            }
        }
    }

    fun getNotificationIntentExtraActIdOrNull(): Long? {
        // A missing extra reads as -1, which is the "absent" sentinel and is returned as null.
        val actId = intent?.getLongExtra(MessagingService.NOTIFICATION_ACT_ID, -1L)
            ?: intent?.extras?.getString(MessagingService.NOTIFICATION_ACT_ID)?.toLongOrNull()
        return if (actId == -1L) null else actId
    }

    private fun handleRunUploaded() {
        getNotificationIntentExtraActIdOrNull()?.let { actId ->
            intent.data = null
            intent.extras?.putLong(MessagingService.NOTIFICATION_ACT_ID, -1L)
            showLoading()
            launch {
                CalendarDownloader().downloadOrUpdateRuns()
                var runSummary = lordezaViewModel.getRunSummary(actId)

                // Try to get summary if isn't stored locally
                if (runSummary == null) {
                    // This is the only retry. If the summary is still null, loading is hidden
                    // below.
                    delay(2000)
                    runSummary = lordezaViewModel.getRunSummary(actId)
                }

                val startDoneFlow = GlobalVar.startedFlowDoneState
                //if start flow status is error and workoutId return by status notify is include not show runSummary
                if (startDoneFlow?.status == EstimationStatus.ERROR) {
                    // A missing summary, a non-numeric workoutID or null workoutIds all count as
                    // false, so the summary is shown.
                    val shouldNotShowRunSummary = runSummary?.workoutID?.toLongOrNull()?.let {
                        startDoneFlow.workoutIds?.contains(it)
                    } == true
                    if (shouldNotShowRunSummary) {
                        return@launch
                    }
                }
                runSummary?.let {
                    withContext(Dispatchers.Main) {
                        showRunSummary(it, this@MainActivity)
                    }
                }

                if (runSummary == null) {
                    hideLoading()
                } else {
                    // Keeps the summary on screen for 2 s before finishRunUploaded runs.
                    delay(2000)
                    withContext(Dispatchers.Main) {
                        finishRunUploaded()
                    }
                }
            }
        }
    }

    private fun handleCpChangeNavigation() {
        val activityIds = getOutdatedActivityIdsFromIntent()
        val oldCp = getOldCpFromIntent()

        // Opens only when there is at least one id and an old CP was found, since a found CP is
        // never below 0.
        if (activityIds?.isNotEmpty() == true && oldCp >= 0.0) {
            CpRunsDropOffContributingWindowActivity.open(activityIds, oldCp, null, this)
        }
    }

    private fun getOldCpFromIntent(): Double {
        val double1 = intent?.getDoubleExtra(MessagingService.OLD_CP, -1.0) ?: -1.0
        val double2 = intent?.extras?.getDouble(MessagingService.OLD_CP, -1.0) ?: -1.0
        // Each reading defaults to -1, so the max picks whichever form is present. For example, no
        // double extra and the string "250.5" give 250.5. -1 still means "absent".
        val value = max(double1, double2)

        val double3 = intent?.getStringExtra(MessagingService.OLD_CP)?.toDoubleOrNull() ?: -1.0
        return max(value, double3)
    }

    private fun getOutdatedActivityIdsFromIntent(): LongArray? {
        return try {
            intent?.getLongArrayExtra(MessagingService.OUTDATED_ACTIVITY_IDS)
                ?: intent?.extras?.getLongArray(MessagingService.OUTDATED_ACTIVITY_IDS)
                ?: (intent?.getStringExtra(MessagingService.OUTDATED_ACTIVITY_IDS)
                    ?: intent?.extras?.getString(MessagingService.OUTDATED_ACTIVITY_IDS))?.let {
                    // Expects a JSON array such as "[12,34]", which becomes longArrayOf(12, 34).
                    // Malformed JSON falls into the catch and returns null.
                    App.instance.gson.fromJson<List<Long>?>(it, object : TypeToken<List<Long>>() {}.type)?.toLongArray()
                }
        } catch (e: Exception) {
            null
        }
    }

    private fun handleDeeplinkCases() {
        val deepLinkInfo = App.prefs.getString("deeplink_data_info", null)
        if (deepLinkInfo == null) {
            handleDynamicLink(intent.data)
        } else {
            // The stored link takes precedence over intent.data. It is cleared before handling, so
            // it is used once.
            App.prefs.setString("deeplink_data_info", null)
            handleDynamicLink(Uri.parse(deepLinkInfo))
        }
    }

}

package com.lordeza.pioneer

import android.content.Intent
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.databinding.ActivityMainBinding
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.getstarted.autocpswitchover.AutoCpSwitchOverActivity
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.getstarted.v2.esyruntesting.EasyWorkoutTodayActivity
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.messaging.MessagingService
import com.lordeza.pioneer.messaging.NotificationType
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.widget.upcomingworkouts.UpcomingCalendarWidgetWidget
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class MainActivity : BaseActivity(),
    CalendarFragment.OnFragmentInteractionListener,
    ChooseDayFragment.OnFragmentInteractionListener,
    OnWorkoutCreatedRedirectsToCalendar,
    BleManager.ScanListener {

    lateinit var activityMainBinding: ActivityMainBinding
    lateinit var lordezaViewModel: LordezaViewModel

    companion object

    private fun updateUserInfoDownloadWktsActsFetchSummaryData(onSuccess: (() -> Unit)? = null) {
        GlobalVar.showNotificationTypeModal.postValue(null)
        launch {
            refreshUserWorkoutsAndActivities()
        }
        // onSuccess waits only for the user info fetch. The workouts and activities refresh above
        // runs concurrently and is not awaited.
        Util.fetchUserInfoAndSetPrefs({

            // Summary data is refetched only while that fragment is attached.
            if (summaryFragment.isAdded) {
                summaryFragment.fetchData(true)
            }
            onSuccess?.invoke()
        })
    }

    /**
     * Each handler reads its own intent extras, in this order. The widget handlers open their
     * items only after an asynchronous lookup, so they can finish after the tab switch.
     */
    private fun handleOpeningNavigations() {
        handleDeeplinkCases()
        handleNotificationNavigation()
        handleNavToTabDefault()
        handleWidgetCases()
    }

    private fun handleWidgetCases() {
        // Widget ids arrive as strings. Non-numeric values, or ids with no stored match, open
        // nothing.
        intent.getStringExtra(UpcomingCalendarWidgetWidget.WORKOUT_ID_TO_OPEN_KEY.name)?.toLongOrNull()?.let { workoutId ->
            launch {
                lordezaViewModel.getUserWorkoutInfoWithWorkout(workoutId)?.also { workout ->
                    withContext(Dispatchers.Main) {
                        openWidgetWorkout(this@MainActivity, workout)
                    }
                }
            }
        }
        intent.getStringExtra(UpcomingCalendarWidgetWidget.EVENT_ID_TO_OPEN_KEY.name)?.toLongOrNull()?.let { eventId ->
            launch {
                lordezaViewModel.getEvent(eventId)?.also { event ->
                    withContext(Dispatchers.Main) {
                        openWidgetEvent(this@MainActivity, event)
                    }
                }
            }
        }
    }

    private fun handleNavToTabDefault() {
        intent?.getSerializableWithSupport("TAB_REDIRECTION", BottomTab::class.java)?.let {
            switchToTab(it)
            when (it) {
                BottomTab.CALENDAR, BottomTab.ANALYSIS -> {
                    // The scroll date is read only when the 2-second delay fires, and both
                    // CALENDAR and ANALYSIS scroll the calendar fragment. A -1 extra means no date
                    // and skips the scroll.
                    activityMainBinding.bottomNavigation.postDelayed({
                        intent?.getLongExtra("SCROLL_TO_DATE", -1L)?.takeIf { it != -1L }?.also {
                            calendarFragment.scrollToDateWithDelay(DateUtil.timestampToLocalDate(it))
                        }
                    }, 2000)
                }
                else -> {doNothing()}
            }
        }
    }

    private fun handleNotificationNavigation() {
        // The notification type arrives either as a serializable extra or as a service id string
        (intent?.getSerializableWithSupport(MessagingService.NOTIFICATION_TYPE, NotificationType::class.java)
            ?: (intent?.getStringExtra(MessagingService.NOTIFICATION_TYPE)
                ?: intent?.extras?.getString(MessagingService.NOTIFICATION_TYPE))?.let { notificationType ->

                val notificationWktId = (intent?.getStringExtra(MessagingService.NOTIFICATION_WKT_ID)
                    ?: intent?.extras?.getString(MessagingService.NOTIFICATION_WKT_ID))?.toLongOrNull()
                // True only for a positive workout id that appears in an easy-runs CP estimation,
                // from either the get-started flow state or the user's training baseline. A
                // missing or unparsable id becomes -1 and yields false.
                val isUsedToDetermineCpEstimationForNotificationWorkouts = (notificationWktId ?: -1L) > 0L && ((GlobalVar.startedFlowDoneState?.let { startedFlowDoneState ->
                    startedFlowDoneState.cpEstimationMethod == GetStartedFlowDone.EASY_RUNS &&
                    startedFlowDoneState.workouts?.map { it.workoutId }?.contains(notificationWktId) == true } ?: false) ||
                (User.trainingBaseline?.let { trainingBaseline ->
                    (trainingBaseline.cpEstimation?.cpEstimationMethod == GetStartedFlowDone.EASY_RUNS &&
                        trainingBaseline.cpEstimation?.userWorkoutIds?.contains(notificationWktId) == true)
                } ?: false))
                // The raw service id and the easy-run flag together decide the type, so the same
                // service id can map to different types.
                NotificationType.getNotificationTypeFromServiceId(notificationType, isUsedToDetermineCpEstimationForNotificationWorkouts)
            }
        )?.also {
            logd(this@MainActivity, "Notification Typee 2: $it")
            when (it) {
                // These two are not opened here. They are posted for observers of the modal, and
                // updateUserInfoDownloadWktsActsFetchSummaryData later resets it to null.
                NotificationType.AUTO_CP_SWITCH_OVER, NotificationType.CP_ESTIMATION_COMPLETE -> {
                    GlobalVar.showNotificationTypeModal.postValue(it)
                }

                NotificationType.CP_CHANGE -> handleCpChangeNavigation()
                NotificationType.RUN_UPLOADED -> {
                    handleRunUploaded()
                }

                NotificationType.APPAREL_LIFETIME -> doNothing()
                NotificationType.EASY_RUN_WORKOUT -> {
                    handleEasyWorkoutTodayPopup()
                }
                NotificationType.SCHEDULED_WORKOUT -> {
                    switchToTab(BottomTab.CALENDAR)
                    calendarFragment.scrollToDate(LocalDate.now())
                }
            }
        }
    }

    private fun handleAutoCpSwitchOver() {
        startActivity(Intent(this, AutoCpSwitchOverActivity::class.java))
    }

    private fun handleEasyWorkoutTodayPopup() {
        startActivity(Intent(this, EasyWorkoutTodayActivity::class.java))
    }

    private fun handleCpEstimationComplete() {
        showLoading()
        launch(Dispatchers.IO) {

            // With CP already set, the redirect is immediate. Otherwise it waits 1500 ms,
            // refreshes the data, and redirects only once the user info fetch succeeds.
            if (GlobalVar.isCpSet()) {
                redirectToGetStartedWorkoutsCompletedActivity()
            } else {
                delay(1500)
                updateUserInfoDownloadWktsActsFetchSummaryData {
                    redirectToGetStartedWorkoutsCompletedActivity()
                }
            }
        }
    }

}

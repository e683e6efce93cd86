package com.lordeza.pioneer

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.squareup.otto.Bus
import com.lordeza.ble.BleManager
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.databinding.ActivityMainBinding
import com.lordeza.pioneer.discovery.DiscoveryFragment
import com.lordeza.pioneer.extensions.ifActivityAliveDo
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.reusable.DateChangeViewModel
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.run.workoutpairmodal.ThirdPartyParingPopupViewModel
import com.lordeza.pioneer.summary.SummaryFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.workout_lib.LibraryTabFragment
import com.lordeza.pioneer.workout_lib.WorkoutLibraryFragmentViewModel
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

class MainActivity : BaseActivity(), CalendarFragment.OnFragmentInteractionListener,
    ChooseDayFragment.OnFragmentInteractionListener, OnWorkoutCreatedRedirectsToCalendar,
    BleManager.ScanListener {

    companion object {
        // Intent extras to contain the necessary information to redirect to a tab and scroll the
        // calendar to a given date
        const val SCROLL_TO_DATE = "SCROLL_TO_DATE"
        const val CURRENT_TAB = "CURRENT_TAB"
        const val TAB_REDIRECTION = "TAB_REDIRECTION"
        const val TAB_REDIRECTION_INSIDE_TAB = "TAB_REDIRECTION_INSIDE_TAB"

        // Tab to redirect the app to after finishing the GetStarted flow.
        const val GET_STARTED_REDIRECTION = "GET_STARTED_REDIRECTION"
    }

    /////////////////////////////////////////////////
    //////////////// Instance vars //////////////////
    /////////////////////////////////////////////////
    internal lateinit var activityMainBinding: ActivityMainBinding
    internal lateinit var lordezaViewModel: LordezaViewModel
    internal var thirdPartyParingPopupViewModel: ThirdPartyParingPopupViewModel? = null
    private var dateChangeViewModel: DateChangeViewModel? = null
    private var workoutLibrary: WorkoutLibraryFragmentViewModel? = null

    private val footpathAvailable = mutableMapOf<String, Boolean>()

    internal var firstLordeza: SingleIndependentBleConnector? = null
    internal var secondLordeza: SingleIndependentBleConnector? = null
    private var mBus: Bus? = null

    /**
     * A set keeps one copy of each byte, so this starts with two entries, not three.
     */
    var firstLordezaAckNeededBeforeDisconnecting = mutableSetOf<Byte>(0x16, 0x16, 0xB1.toByte())
    var secondLordezaAckNeededBeforeDisconnecting = mutableSetOf<Byte>(0x16, 0x16, 0xB1.toByte())

    private var alreadyAskedForNewFirmware = false
    private var syncHeightWeightProcessed = false

    private var tabSwitchWasTap = true
    private val tabFragments = HashMap<BottomTab, Fragment>()
    var tabsToLogAnalyticOnFirstTabChange = mutableSetOf<BottomTab>(BottomTab.CALENDAR, BottomTab.DISCOVERY)

    // Registered as variables before onStart
    val registerForActivityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result1 ->
            BleManager.getInstance().stopScan()
            BleManager.getInstance().disconnect()

            val data = result1.data
            if (result1.resultCode == RESULT_OK && data != null) {
                showLoading(getString(R.string.message_opening_run))

                // -1 stands for no workout id in the result.
                val workoutId = data.getLongExtra("WORKOUT_ID", -1)
                lordezaViewModel.uploadRun(
                    data, workoutId, {
                        // The calendar scrolls to today only on its next update, after the upload
                        // succeeds.
                        calendarFragment.setScrollToOnNextUpdate(LocalDate.now())
                        // Finishing the uploaded run happens off the main thread.
                        launch(Dispatchers.IO) {
                            finishUploadedRun(workoutId, this@MainActivity)
                        }
                    },
                    {
                        hideLoading()
                    },
                    this
                )
            }
        }
    lateinit var registerForTreadmillStartRun: ActivityResultLauncher<Intent>

    lateinit var registerForGetStartedDone: ActivityResultLauncher<Intent>

    // Scrolls the calendar to the date returned in "activity_result", after a one second delay
    val createWorkoutRegistrationCallback =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK)
                // A missing "activity_result" extra means no scroll.
                result.data?.getStringExtra("activity_result")?.let { strDate ->
                    val localDate = DateUtil.instantStringToLocalDate(strDate)
                    // Skipped while the calendar fragment is not attached, so no scroll is queued
                    // against a detached fragment.
                    if (calendarFragment.isAdded)
                        calendarFragment.scrollToDateWithDelay(localDate, Duration.ofSeconds(1))
                }
        }

    // Scrolls the calendar to the date returned in SCROLL_TO_DATE, with the default delay
    val scrollToDateRegistrationCallback = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK)
            result.data?.getStringExtra(SCROLL_TO_DATE)?.let { strDate ->
                val localDate = DateUtil.instantStringToLocalDate(strDate)
                if (calendarFragment.isAdded)
                    calendarFragment.scrollToDateWithDelay(localDate)
            }
    }

    // Scrolls the calendar to today after a one second delay
    val filterCalendarRegistrationCallback =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                calendarFragment.scrollToDateWithDelay(LocalDate.now(), Duration.ofSeconds(1))
            }
        }

    /**
     * These getters throw if the tab fragment has not been put in tabFragments yet, so callers
     * must run after the tabs are built.
     */
    internal val calendarFragment get() = tabFragments[BottomTab.CALENDAR] as CalendarFragment
    private val libraryFragment get() = tabFragments[BottomTab.LIBRARY] as LibraryTabFragment
    private val summaryFragment get() = tabFragments[BottomTab.SUMMARY] as SummaryFragment
    private val discoveryFragment get() = tabFragments[BottomTab.DISCOVERY] as DiscoveryFragment

    /**
     * Bound to the main looper so the runnable can touch views.
     */
    internal val completedSyncSuccessHandler = Handler(Looper.getMainLooper())

    protected val completedSyncSuccessRunnable: Runnable = object : Runnable {
        override fun run() {
            logd(this, "checkTimeoutRunnable CALLED TIMEOUT RUNNABLE!! Seems like fw update got stuck!")
            // The weak reference lets the change be skipped when the activity is no longer alive
            // when the delayed runnable fires.
            ifActivityAliveDo(WeakReference(this@MainActivity)) {
                // Restores the filled footpath icon and tints the icon and progress with the
                // fourth background color.
                activityMainBinding.footpathSyncIcon.setImageResource(R.drawable.ic_footpath_filled)
                activityMainBinding.footpathSyncProgress.setColor(ColorUtil.getColor(R.color.colorBackgroundFourth))
                activityMainBinding.footpathSyncIcon.imageTintList =
                    ColorStateList.valueOf(ColorUtil.getColor(R.color.colorBackgroundFourth))
            }
        }
    }

    /**
     * Lazy because the intent needs this activity as its context.
     */
    val autoSyncServiceIntent by lazy {
        Intent(this, FootpathAutoSyncService::class.java)
    }


    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing extra falls back to ERROR and matches no branch; turning-on and
                    // turning-off states are ignored too.
                    when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)){
                        BluetoothAdapter.STATE_ON -> {
                            updateBatteryLabelsBTOn()
                        }
                        BluetoothAdapter.STATE_OFF -> {
                            updateBatteryLevelsBTOff()
                        }
                    }
                }
            }
        }
    }

    private fun updateBatteryLabelsBTOn() {
        // Null clears both battery circles until a new scan reports levels.
        fillCircleBatteryIndicator(circleOne, null)
        fillCircleBatteryIndicator(circleTwo(), null)
        // Rebuilds the options menu so it shows the new Bluetooth state.
        invalidateOptionsMenu()
        scanForBatteryAsWellAsSyncHeightWeight()
    }

    private fun updateBatteryLevelsBTOff() {
        // An empty map drops all known battery levels while Bluetooth is off.
        BleManager.getInstance().batteryLifeEvents.value = emptyMap()
        invalidateOptionsMenu()
    }

    private val userUnlockedPhoneReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_USER_PRESENT -> {
                    logd(
                        this,
                        "Executed Lifecycle: USER UNLOCKED VIEW!! Current state: ${lifecycle.currentState}"
                    )
                    // Unlocking while the activity is below STARTED does not scan; the sync is
                    // deferred to the next start instead.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        if (canTriggerFootpathSync()) {
                            logd(this, "Executed Lifecycle -> USER UNLOCKED VIEW Start scan for sync")
                            scanForBatteryAsWellAsSyncHeightWeight()
                        }
                        // User info is fetched on every unlock seen while started, whether or not
                        // a footpath sync was allowed.
                        Util.fetchUserInfoAndSetPrefs({ launchSingleCPRunErrorIfRequired() })
                    } else {
                        // Set from the auto-sync preference so the next start triggers a sync only
                        // when auto-sync is on.
                        lordezaViewModel.triggerFootpathSyncOnStartLifecycle = LordezaPod.isFootpathAutoSyncEnabled()
                    }
                }
            }
        }
    }

}

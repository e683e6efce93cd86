/*
 * Hosts the app's bottom-tab home screen and coordinates the paired running pods over Bluetooth.
 * onCreate builds one fragment per BottomTab and shows only the current one. It keeps the toolbar
 * in step through invalidateOptionsMenu, which re-runs onPrepareOptionsMenu and setToolbarTitles
 * for the tab held in lordezaViewModel. Launch intents from notifications, deep links and widgets
 * are routed to tabs, popups or follow-up activities, and activity-result launchers bring run,
 * workout and filter results back to the calendar. A BLE scan reads battery and footpath flags
 * from pod advertisements in onDevicesScanned; it then either starts the footpath auto-sync
 * service or connects to each pod, where observeAcks empties per-pod sets of expected
 * acknowledgements and checks the duo association before closing the connection. Many global flows
 * are collected on the activity's coroutine scope to refresh fragments, banners and progress
 * indicators.
 */
package com.lordeza.pioneer

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import com.github.kittinunf.fuel.core.FuelError
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.Firebase
import com.google.firebase.dynamiclinks.dynamicLinks
import com.google.firebase.messaging.messaging
import com.lordeza.ble.BleCommands
import com.lordeza.ble.BleManager
import com.lordeza.ble.BleParser
import com.lordeza.ble.BusProvider
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.ble.toHexString
import com.lordeza.pioneer.analysis.AnalysisPagerAdapter
import com.lordeza.pioneer.analysis.AnalysisTabFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.ble.SimpleBleLogger
import com.lordeza.pioneer.ble.SimpleContextProvider
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.CalendarMenuOption
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.calendar.StartRunMenuOption
import com.lordeza.pioneer.calendar.filter.CalendarFilterActivity
import com.lordeza.pioneer.calendar.filter.CalendarFilterHelper
import com.lordeza.pioneer.databinding.ActivityMainBinding
import com.lordeza.pioneer.dfu.FirmwareChecker
import com.lordeza.pioneer.dfu.NewFirmware
import com.lordeza.pioneer.discovery.DiscoveryFragment
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.extensions.addLogToAnalyticsWhenResumed
import com.lordeza.pioneer.extensions.bluetoothPermissionsAreOk
import com.lordeza.pioneer.extensions.checkPermissionsAskBleTurnOnIfNeeded
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.dpToPx
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.handleBtPermissionRequest
import com.lordeza.pioneer.extensions.ifActivityAliveDo
import com.lordeza.pioneer.extensions.registerReceiverExported
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.extensions.showBleEnableDialog
import com.lordeza.pioneer.extensions.showSnackBarDefaultError
import com.lordeza.pioneer.extensions.toSpannableAttributed
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.filter.BaseFilterHelper
import com.lordeza.pioneer.getstarted.autocpswitchover.AutoCpSwitchOverActivity
import com.lordeza.pioneer.getstarted.singlerunestimation.SingleEasyRunErrorActivity
import com.lordeza.pioneer.getstarted.v2.GetStartedCurrentStatus
import com.lordeza.pioneer.getstarted.v2.GetStartedFlowDone
import com.lordeza.pioneer.getstarted.v2.congratscpready.GetStartedCompletedType
import com.lordeza.pioneer.getstarted.v2.esyruntesting.EasyWorkoutTodayActivity
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.logger.loge
import com.lordeza.pioneer.membership.PaidFeature
import com.lordeza.pioneer.messaging.CpRunsDropOffContributingWindowActivity
import com.lordeza.pioneer.messaging.MessagingService
import com.lordeza.pioneer.messaging.NotifType
import com.lordeza.pioneer.messaging.NotificationType
import com.lordeza.pioneer.model.ConnectedAccount
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.model.EmailVerification
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.User
import com.lordeza.pioneer.model.filter.ViewFilterType
import com.lordeza.pioneer.model.getstarted.EstimationStatus
import com.lordeza.pioneer.model.user.UserRunningInnerState
import com.lordeza.pioneer.model.user.UserRunningState
import com.lordeza.pioneer.model.user.UserRunningStatus
import com.lordeza.pioneer.model.workout.UserWorkoutInfoWithWorkout
import com.lordeza.pioneer.network.interceptor.RefreshTokenResponseInterceptor
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.UpdateStateData
import com.lordeza.pioneer.podsync.footpath.FootpathSyncActivity
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncProgressDialogFragment
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncScheduler
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.podsync.offlinesync.OfflineSyncActivity
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.power_calculator.EventCoordinator
import com.lordeza.pioneer.reusable.DateChangeViewModel
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.UserEventDetail
import com.lordeza.pioneer.run.RunRecordActivity2
import com.lordeza.pioneer.run.manualrun.ManualRunActivity
import com.lordeza.pioneer.run.workoutpairmodal.ThirdPartyParingPopupViewModel
import com.lordeza.pioneer.settings.ConnectedAccountsActivity
import com.lordeza.pioneer.settings.DeviceInfoActivity
import com.lordeza.pioneer.settings.SettingsActivity
import com.lordeza.pioneer.settings.UserProfileActivity
import com.lordeza.pioneer.settings.duosettings.DuoPodDevicesActivity
import com.lordeza.pioneer.summary.CircleWithStroke
import com.lordeza.pioneer.summary.SummaryFragment
import com.lordeza.pioneer.summary.emailverification.EmailVerificationActivity
import com.lordeza.pioneer.summary.trainingphase.TrainingPhaseBottomSheetFragment
import com.lordeza.pioneer.training_plans.RaceChoice
import com.lordeza.pioneer.training_plans.WorkoutSummaryActivity
import com.lordeza.pioneer.training_plans.library.LordezaSuggestedTrainingPlanLibraryActivity
import com.lordeza.pioneer.util.AlertDialogUtil
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.TextSize
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.Version
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.widget.upcomingworkouts.UpcomingCalendarWidgetWidget
import com.lordeza.pioneer.wizard.firmware_update.FirmwareUpdateWizardActivity
import com.lordeza.pioneer.wizard.membership_purchase.MembershipPurchaseWizardActivity
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizard
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizardActivity
import com.lordeza.pioneer.wizard.pair_lordeza.PairLordezaWizardActivity
import com.lordeza.pioneer.workout_lib.LibraryPagerAdapter
import com.lordeza.pioneer.workout_lib.LibraryTabFragment
import com.lordeza.pioneer.workout_lib.WorkoutLibraryActivity
import com.lordeza.pioneer.workout_lib.WorkoutLibraryFragmentViewModel
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import com.lordeza.pioneer.workoutbuilder.WorkoutBuilderSaveAction
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import java.lang.ref.WeakReference
import java.util.HashMap
import java.util.UUID
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate

/**
 * Serves as the calendar and day-chooser interaction listener, the target for workout-created
 * redirects and the BLE scan listener. Scan results arrive in onDevicesScanned and onScanStopped,
 * and registering on the Otto bus routes CmdAckEvent to onAcknowledgementEvent.
 */
class MainActivity : BaseActivity(), CalendarFragment.OnFragmentInteractionListener,
    ChooseDayFragment.OnFragmentInteractionListener, OnWorkoutCreatedRedirectsToCalendar,
    BleManager.ScanListener {


    /**
     * String keys for intent and result extras. Several call sites in this class spell the same
     * keys as literals, for example in onCreate, onSaveInstanceState and handleNavToTabDefault, so
     * renaming a value here needs the same change there.
     */
    companion object {
        // Intent extras to contain the necessary information to redirect to a tab and scroll the
        // calendar to a given date
        const val SCROLL_TO_DATE = "SCROLL_TO_DATE"
        /**
         * Bundle key for the selected tab. onSaveInstanceState writes it and onCreate reads it
         * back to restore the tab.
         */
        const val CURRENT_TAB = "CURRENT_TAB"
        /**
         * Carries a BottomTab to switch to. It is read from the launch intent in
         * handleNavToTabDefault and from the get-started result.
         */
        const val TAB_REDIRECTION = "TAB_REDIRECTION"
        /**
         * Carries a LibraryPagerAdapter.LibraryPage, which is applied inside the library tab after
         * the tab switch.
         */
        const val TAB_REDIRECTION_INSIDE_TAB = "TAB_REDIRECTION_INSIDE_TAB"

        // Tab to redirect the app to after finishing the GetStarted flow.
        const val GET_STARTED_REDIRECTION = "GET_STARTED_REDIRECTION"
    }

    /////////////////////////////////////////////////
    //////////////// Instance vars //////////////////
    /////////////////////////////////////////////////
    internal lateinit var activityMainBinding: ActivityMainBinding
    // view model that tracks the current tab
    internal lateinit var lordezaViewModel: LordezaViewModel
    /**
     * Public, unlike the view models next to it. All four are obtained from this activity's
     * ViewModelProvider in onCreate and must not be read before that.
     */
    lateinit var thirdPartyParingPopupViewModel: ThirdPartyParingPopupViewModel
    /**
     * Holds the last date onResume saw, so that a calendar day change while the app stayed open is
     * logged once.
     */
    private lateinit var dateChangeViewModel: DateChangeViewModel
    /**
     * Used only to fetch and store the system workout libraries while GlobalVar reports they were
     * never downloaded.
     */
    private lateinit var workoutLibrary: WorkoutLibraryFragmentViewModel

    /**
     * Footpath availability per scanned pod address. onDevicesScanned writes "has footpath and not
     * running" for each address, and onAcknowledgementEvent checks whether any value is true.
     */
    private val footpathAvailable = mutableMapOf<String, Boolean>()

    // A set of SingleIndependentBleConnectors for multi-device connections
    internal var firstLordeza: SingleIndependentBleConnector? = null
    internal var secondLordeza: SingleIndependentBleConnector? = null
    /**
     * Otto bus from BusProvider. Registration happens when a scan starts and is undone in
     * stopBleExecution and onDestroy, so CmdAckEvent reaches this activity only between those
     * calls.
     */
    private lateinit var mBus: Bus

    /**
     * Commands the first pod must acknowledge before its GATT connection is closed. observeAcks
     * removes entries as acks arrive and may add association commands. Because this is a set, the
     * repeated 0x16 is stored once, so the set starts with the two entries 0x16 and 0xB1.
     */
    var firstLordezaAckNeededBeforeDisconnecting = mutableSetOf<Byte>(0x16, 0x16, 0xB1.toByte())
    /**
     * Same role for the second pod. It is read and changed only when a connector's
     * desiredPodNumberToUse is 1.
     */
    var secondLordezaAckNeededBeforeDisconnecting = mutableSetOf<Byte>(0x16, 0x16, 0xB1.toByte())

    /**
     * Set at the first call to checkNewFirmware that gets past the finishing check. Although
     * onStart calls checkNewFirmware on every start, the firmware check then runs at most once per
     * activity instance.
     */
    private var alreadyAskedForNewFirmware = false
    /**
     * Once this is true, later set-weight acknowledgements no longer stop BLE in
     * onAcknowledgementEvent.
     */
    private var syncHeightWeightProcessed = false

    // False until the first tab selection has been handled, so only later reselections count as taps.
    private var tabSwitchWasTap = false
    /**
     * Holds one fragment per BottomTab, created in onCreate. The typed getters below cast entries
     * taken from this map.
     */
    private val tabFragments = HashMap<BottomTab, Fragment>()
    /**
     * A tab is removed from this set the first time analyticsForSelectedTab sees it as the newly
     * selected tab.
     */
    var tabsToLogAnalyticOnFirstTabChange = mutableSetOf<BottomTab>(BottomTab.CALENDAR, BottomTab.DISCOVERY)

    /**
     * Receives the result of the run recording screen that startRun launches. The scan and the
     * connection are stopped for every result. Only RESULT_OK with data uploads the run. On
     * success the calendar scrolls to today on its next update and the uploaded workout is handled
     * on the IO dispatcher; on failure the loading overlay is hidden.
     */
    val registerForActivityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            BleManager.getInstance().stopScan()
            BleManager.getInstance().disconnect()

            val data = result.data
            if (result.resultCode == RESULT_OK && data != null) {
                showLoading(getString(R.string.message_opening_run))

                // When the result carries no WORKOUT_ID, -1 is used and passed to uploadRun as it
                // is.
                val workoutId = data.getLongExtra("WORKOUT_ID", -1)
                lordezaViewModel.uploadRun(
                    data, workoutId, {
                        calendarFragment.scrollToOnNextUpdate = LocalDate.now()
                        launch(Dispatchers.IO) {
                            handleWorkoutUploaded(workoutId)
                        }
                    },
                    {
                        hideLoading()
                    },
                    this
                )
            }
        }
    /**
     * Assigned in onCreate and handed to WorkoutSummaryActivity in openUserWorkoutSummary. A
     * returned WORKOUT_ID other than -1 reloads that workout's treadmill state.
     */
    lateinit var registerForTreadmillStartRun: ActivityResultLauncher<Intent>

    /**
     * Assigned in onCreate. Its result may name a tab and a library page, and they are applied in
     * that order.
     */
    lateinit var registerForGetStartedDone: ActivityResultLauncher<Intent>

    // Scrolls the calendar to the date returned in "activity_result", after a one second delay
    val createWorkoutRegistrationCallback =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK)
                // A missing extra leaves the calendar where it is. The value is parsed as an
                // instant string, not as a timestamp.
                result.data?.getStringExtra("activity_result")?.let { strDate ->
                    val localDate = DateUtil.instantStringToLocalDate(strDate)
                    if (calendarFragment.isAdded)
                        calendarFragment.scrollToDateWithDelay(localDate, Duration.ofSeconds(1))
                }
        }

    // Scrolls the calendar to the date returned in SCROLL_TO_DATE, with the default delay
    val scrollToDateRegistrationCallback = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK)
            // Launched for the manual run screen from the calendar plus menu. A result without
            // SCROLL_TO_DATE, or a calendar fragment that is not added, leaves the view unchanged.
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
                // Launched only for the calendar filter screen in gotoCorrectFilterActivity. Any
                // extras in the result are ignored.
                calendarFragment.scrollToDateWithDelay(LocalDate.now(), Duration.ofSeconds(1))
            }
        }

    /**
     * These four getters work only after onCreate has filled tabFragments. A missing entry makes
     * the non-null cast throw.
     */
    internal val calendarFragment get() = tabFragments[BottomTab.CALENDAR] as CalendarFragment
    private val libraryFragment get() = tabFragments[BottomTab.LIBRARY] as LibraryTabFragment
    private val summaryFragment get() = tabFragments[BottomTab.SUMMARY] as SummaryFragment
    private val discoveryFragment get() = tabFragments[BottomTab.DISCOVERY] as DiscoveryFragment

    /**
     * Bound to the main looper, so completedSyncSuccessRunnable may change views directly.
     */
    internal val completedSyncSuccessHandler = Handler(Looper.getMainLooper())

    /**
     * Resets the footpath sync icon, its ring and its tint to the filled footpath icon in the
     * background colour. The views are changed only inside ifActivityAliveDo on a weak reference
     * to this activity.
     */
    internal val completedSyncSuccessRunnable: Runnable = object : Runnable {
        override fun run() {
            logd(this, "checkTimeoutRunnable CALLED TIMEOUT RUNNABLE!! Seems like fw update got stuck!")
            WeakReference<Activity>(this@MainActivity).ifActivityAliveDo {
                activityMainBinding.footpathSyncIcon.setImageResource(R.drawable.ic_footpath_filled)
                activityMainBinding.footpathSyncProgress.setColor(ColorUtil.getColor(R.color.colorBackgroundFourth))
                activityMainBinding.footpathSyncIcon.imageTintList =
                    ColorStateList.valueOf(ColorUtil.getColor(R.color.colorBackgroundFourth))
            }
        }
    }

    /**
     * Created on first use, when onDevicesScanned starts the footpath auto-sync service.
     */
    val autoSyncServiceIntent by lazy {
        Intent(this, FootpathAutoSyncService::class.java)
    }


    /**
     * Reacts only to the final on and off states. The intermediate turning-on and turning-off
     * states pass through the inner when without any effect.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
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

    /**
     * Redraws both pod circles with no battery value, which gives them the grey no-battery ring in
     * fillCircleBatteryIndicator. It then rescans so that fresh levels come in from
     * advertisements.
     */
    private fun updateBatteryLabelsBTOn() {
        fillCircleBatteryIndicator(circleOne, null)
        fillCircleBatteryIndicator(circleTwo(), null)
        invalidateOptionsMenu()
        scanForBatteryAsWellAsSyncHeightWeight()
    }

    /**
     * Clears every known battery level. The menu invalidation re-runs setToolbarTitles, which
     * hides the pod circles because BLE is off.
     */
    private fun updateBatteryLevelsBTOff() {
        BleManager.getInstance().batteryLifeEvents.value = emptyMap()
        invalidateOptionsMenu()
    }

    /**
     * Handles the phone-unlocked broadcast. While the activity is at least STARTED, it may start a
     * footpath sync scan and refetches user info before checking the single-run error screen.
     * Otherwise it only records whether a sync is wanted, and shootFootpathSyncIfRequired consumes
     * that flag later.
     */
    private val userUnlockedPhoneReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_USER_PRESENT -> {
                    logd(
                        this,
                        "Executed Lifecycle: USER UNLOCKED VIEW!! Current state: ${lifecycle.currentState}"
                    )
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        if (canTriggerFootpathSync()) {
                            logd(this, "Executed Lifecycle -> USER UNLOCKED VIEW Start scan for sync")
                            scanForBatteryAsWellAsSyncHeightWeight()
                        }
                        Util.fetchUserInfoAndSetPrefs({ launchSingleCPRunErrorIfRequired() })
                    } else {
                        lordezaViewModel.triggerFootpathSyncOnStartLifecycle = LordezaPod.isFootpathAutoSyncEnabled()
                    }
                }
            }
        }
    }

    /**
     * Builds the home screen and all of its subscriptions. When onboarding is unfinished it
     * returns early after starting onboarding, so the tabs, launchers, receivers and collectors
     * set up below do not exist in that instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Make top bar blank.
        title = null

        // Asks Google Play services to prompt the user when they are missing or out of date. The
        // returned task is not awaited, so onCreate carries on at once.
        val googleAPI = GoogleApiAvailability.getInstance()
        googleAPI.makeGooglePlayServicesAvailable(this)

        // The view models are scoped to this activity, so they survive configuration changes such
        // as rotation.
        lordezaViewModel = ViewModelProvider(this)[LordezaViewModel::class.java]
        dateChangeViewModel =
            ViewModelProvider(this)[DateChangeViewModel::class.java]
        workoutLibrary = ViewModelProvider(this)[WorkoutLibraryFragmentViewModel::class.java]
        thirdPartyParingPopupViewModel =
            ViewModelProvider(this)[ThirdPartyParingPopupViewModel::class.java]


        mBus = BusProvider.getInstance()

        // Cancels the scheduled auto sync since the user opened the app.
        if (LordezaPod.isLordezaDuoPaired()) {
            FootpathAutoSyncScheduler(this).cancel("User opened the app, cancel schedule")
        }

        // Emulators skip both the BLE manager setup and the hardware check. On a device without
        // BLE support the activity is asked to finish.
        if (!Util.isEmulator()) {
            setupBleManagerContextWithLogger()

            if (!BleManager.instance.bleExists()) {
                finish()
            }
        }

        // The launch intent's data is saved to preferences before finishing. handleDeeplinkCases
        // reads and clears it the next time this activity is created.
        if (OnboardingWizard.didNotFinishOnboarding()) {
            startActivity(Intent(this, OnboardingWizardActivity::class.java))
            App.prefs.setString(
                "deeplink_data_info",
                intent?.data?.toString()
            ) // Stores the deep link data, if any, for later handling.
            finish()
            return
        }

        // Expired-token events are handled on the main thread and skipped once the activity is
        // destroyed.
        launch(Dispatchers.IO) {
            RefreshTokenResponseInterceptor.expiredTokenLogOut.collectLatest {
                withContext(Dispatchers.Main) {
                    if (!isDestroyed) {
                        logoutOnExpiredToken(it)
                    }
                }
            }

        }

        // Snapshot that the feature-access callback below compares against to decide whether
        // anything changed.
        lordezaViewModel.libraryAnalysisPaidFeatureSet = MembershipUtil.getAllUserPaidFeatures()

        activityMainBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(activityMainBinding.root)

        // Re-select the last tab we were on if we are recreating from a state.
        val previousTab = savedInstanceState?.getSerializableWithSupport(
            "CURRENT_TAB",
            BottomTab::class.java
        )
        // The current tab must be known before the fragments are added, because the loop below
        // hides every fragment that does not belong to it.
        lordezaViewModel.initializeCurrentTab(previousTab)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (supportFragmentManager.fragments.isNotEmpty()) {
            supportFragmentManager.fragments.clear()
        }

        // Fresh fragments are created for every tab on each onCreate and added to the same
        // container, with only the current one left visible. Later tab switches only show and hide
        // these fragments.
        BottomTab.entries.forEach {
            tabFragments[it] = it.createFragment()
        }

        tabFragments.forEach { (tab, fragment) ->
            fragmentTransaction.add(R.id.fragmentLayout, fragment, tab.fragmentTag)
            if (lordezaViewModel.currentTab != tab) {
                fragmentTransaction.hide(fragment)
            }
        }

        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved. The cost is that the transaction may be lost if the activity is restored.
        fragmentTransaction.commitAllowingStateLoss()

        setSupportActionBar(activityMainBinding.toolbar)

        // Handles both user taps and selections made in code. switchToTab sets tabSwitchWasTap to
        // false, so reselecting the current tab from code refreshes it. A second tap on the
        // current tab scrolls that tab to its start; for the calendar the start is today.
        activityMainBinding.bottomNavigation.setOnItemSelectedListener { item ->
            val prevTab = lordezaViewModel.currentTab
            lordezaViewModel.currentTab = BottomTab.getItemByLayoutRes(item.itemId)
            val currentFragment = getCurrentTabFragment()
            // Checks for double taps.
            if (prevTab == lordezaViewModel.currentTab && tabSwitchWasTap) {
                // Scrolls to top of the tab.
                when (prevTab) {
                    BottomTab.SUMMARY -> (currentFragment as? SummaryFragment)?.scrollToTop(false)
                    BottomTab.CALENDAR -> (currentFragment as? CalendarFragment)?.scrollToDate(
                        LocalDate.now()
                    )
                    BottomTab.LIBRARY -> (currentFragment as? LibraryTabFragment)?.scrollToTop(false)
                    BottomTab.ANALYSIS -> {
                        (currentFragment as? AnalysisTabFragment)?.scrollToTop(false)
                    }
                    BottomTab.DISCOVERY -> {
                        (currentFragment as? DiscoveryFragment)?.scrollToTop(false)
                    }
                }
            } else {
                // Updates how the tab displays the data and shows, it's pretty much onResume of the Fragment
                (currentFragment as? BaseTabSetupableFragment)?.updateScreenContent()
                showCurrentTab()
            }
            // Toolbar icons and titles depend on the tab, so the menu is prepared again after
            // every selection.
            invalidateOptionsMenu()
            // Gets the previous tab so that it can tell a real change from a reselection.
            analyticsForSelectedTab(prevTab)
            tabSwitchWasTap = true
            true
        }

        // Setting the selected item behaves like a tap and runs the listener above, which shows
        // the restored tab. tabSwitchWasTap is still false here, so this is not treated as a
        // second tap.
        activityMainBinding.bottomNavigation.selectedItemId = lordezaViewModel.currentTab.id

        // Enable auto initialization of Firebase messaging.
        Firebase.messaging.isAutoInitEnabled = true

        // Runs on IO. The notification token sync is called after the feature-access fetch, inside
        // the same coroutine.
        launch(Dispatchers.IO) {
            // Updates feature access.
            Util.fetchUserFeatureAccessAndSetPrefs()
            syncNotificationTokenIfMissing()
        }

        setupToolbarPrimaryIconClick()
        setupToolbarSecondaryIconClick()

        // Among the tabs, only the library's toolbar depends on paid features, through the
        // WORKOUT_LIBRARY checks in onPrepareOptionsMenu. Other tabs pick up the new set the next
        // time their menu is prepared.
        MembershipUtil.onUserFeatureAccessChanged(this) {
            val currentVal = MembershipUtil.getAllUserPaidFeatures()
            if (currentVal != lordezaViewModel.libraryAnalysisPaidFeatureSet) {
                lordezaViewModel.libraryAnalysisPaidFeatureSet = currentVal
                when (lordezaViewModel.currentTab) {
                    BottomTab.LIBRARY -> {
                        invalidateOptionsMenu()
                    }
                    else -> {
                        // Library may not be visible. Ignore
                        doNothing()
                    }
                }.exhaustive()
            }
        }

        // Keeps lordezaViewModel.selectedFilter in step with the calendar filter helper.
        observeFilterFrom(CalendarFilterHelper)

        // Only SUBSCRIPTION_UPDATE is acted on here. Other notification kinds are routed through
        // handleNotificationNavigation.
        val notificationType = NotifType.getNotifByType(intent?.getStringExtra(MessagingService.NOTIFICATION_PENDING_INTENT))

        when (notificationType) {
            NotifType.SUBSCRIPTION_UPDATE -> {
                // Opens the membership paywall from the notification.
                showLoading()
                // The paywall opens when the refreshed access shows no subscription. It also opens
                // when the fetch fails, so the user can still reach it without fresh access data.
                val startPaywall = {
                    startActivity(
                        Intent(
                            this@MainActivity,
                            MembershipPurchaseWizardActivity::class.java
                        ).apply {
                            putExtra(
                                "source_bundle_key",
                                SubscriptionSignUpSource.PUSH_NOTIFICATION
                            )
                        }
                    )
                }

                Util.fetchUserFeatureAccessAndSetPrefs(onSuccessCallback = {
                    if (!MembershipUtil.userIsSubscriber()) {
                        startPaywall()
                    }
                    hideLoading()

                }, onFailure = {
                    hideLoading()
                    startPaywall()
                })
            }
            else -> doNothing()
        }.exhaustive()

        handleOpeningNavigations()

        // For a paired pod, the backend pod data is checked off the main thread. If no pods and no
        // setup come back, users with at least one run are asked to pair. If pods are listed and
        // both pods are paired locally, a duo is created on the backend, unless the first listed
        // pod that matches either device id already has a latestDuoSetup.
        if (LordezaPod.isFirstLordezaPaired()) {
            launch(Dispatchers.IO) {
                val data = lordezaViewModel.getLordezaPodFromUser()
                // If there is a pod paired for duo and user already has a setup associated with the pod, there is no need to launch this.
                if (data.first.isNullOrEmpty() && data.second == null) {
                    if (lordezaViewModel.userHasAtLeastOneRun())
                        withContext(Dispatchers.Main) {
                            showPairPodDialog()
                        }
                } else if (!data.first.isNullOrEmpty()){
                    val secondLordeza = LordezaPod.getSecondLordeza()
                    val firstLordeza = LordezaPod.getFirstLordeza()
                    if(secondLordeza != null && firstLordeza != null) {
                        val setups = data.first as? List<LordezaPod>
                        val setupExists = setups?.firstOrNull { pod ->
                            pod.deviceId.equalsIgnoreCase(firstLordeza.deviceId) || pod.deviceId.equalsIgnoreCase(secondLordeza.deviceId)
                        }?.latestDuoSetup
                        if (setupExists == null) {
                            FuelUtil.createLordezaDuo(firstLordeza, secondLordeza)
                        }
                    }
                }
            }
        }

        // Shows the notifications permission prompt if required.
        showNotificationsPermissionIfRequired()

        // Registered inside onCreate, which still counts as before the activity is started, as the
        // activity result API requires.
        registerForTreadmillStartRun =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                val data = it.data
                if (it.resultCode == Activity.RESULT_OK && data != null) {
                    // -1 marks a missing WORKOUT_ID, and in that case no reload happens.
                    val workoutId = data.getLongExtra("WORKOUT_ID", -1L)
                    if (workoutId != -1L) {
                        launch {
                            loadWorkoutTreadmillState(workoutId)
                        }
                    }
                }
            }

        // The tab is switched before the inner library page is chosen. GET_STARTED_REDIRECTION
        // defaults to false when the extra is absent.
        registerForGetStartedDone =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                val data = it.data
                if (it.resultCode == Activity.RESULT_OK && data != null) {
                    data.getSerializableWithSupport(
                        "TAB_REDIRECTION",
                        BottomTab::class.java
                    )?.let { tab ->
                        switchToTab(tab)
                    }

                    data.getSerializableWithSupport(
                        "TAB_REDIRECTION_INSIDE_TAB",
                        LibraryPagerAdapter.LibraryPage::class.java
                    )?.let { librarypage ->
                        val libraryFragment = this.libraryFragment
                        libraryFragment?.switchToTab(
                            tab = librarypage,
                            getStartedRedirection = data.getBooleanExtra(
                                "GET_STARTED_REDIRECTION",
                                false
                            )
                        )
                    }
                }
            }

        // Paired with unregisterReceiver in onDestroy.
        registerReceiverExported(
            bluetoothStateReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )

        registerReceiverExported(
            userUnlockedPhoneReceiver,
            IntentFilter(Intent.ACTION_USER_PRESENT)
        )

        // Three of the types refresh user data through
        // updateUserInfoDownloadWktsActsFetchSummaryData, which first posts null. The observer
        // ignores null, so the same value is not handled a second time.
        GlobalVar.showNotificationTypeModal.observe(this@MainActivity) {
            when (it) {
                null -> doNothing()
                /**
                 * IMPORTANT: call updateUserInfoDownloadWktsActsFetchSummaryData to download "latest" user data
                 */
                NotificationType.AUTO_CP_SWITCH_OVER -> {
                    updateUserInfoDownloadWktsActsFetchSummaryData {
                        handleAutoCpSwitchOver()
                    }
                }
                NotificationType.CP_ESTIMATION_COMPLETE -> {
                    updateUserInfoDownloadWktsActsFetchSummaryData {
                        handleCpEstimationComplete()
                    }
                }
                NotificationType.RUN_UPLOADED -> {
                    updateUserInfoDownloadWktsActsFetchSummaryData {
                        launchSingleCPRunErrorIfRequired()
                    }
                }
                NotificationType.CP_CHANGE -> {
                    doNothing()
                }
                NotificationType.EASY_RUN_WORKOUT -> {
                    handleEasyWorkoutTodayPopup()
                }
                NotificationType.APPAREL_LIFETIME, NotificationType.SCHEDULED_WORKOUT -> {
                    doNothing()
                }
            }
        }

        // The flag is set only when the backend returned content, so a failed fetch is tried again
        // on the next onCreate.
        if (!GlobalVar.workoutLibrariesDownloadedAtLeastOnce()) {
            launch {
                val requestResult = workoutLibrary.fetchSystemLibrariesFromBackend()

                if (requestResult.first != null) {
                    workoutLibrary.updateLibrariesFromContent(
                        requestResult.first ?: emptyList(),
                        Source.SYSTEM
                    )
                    GlobalVar.setWorkoutLibrariesDownloadedAtLeastOnce(true)
                }
            }
        }

        // The first scan of this instance. Later scans come from Bluetooth turning on, the phone
        // being unlocked and footpath sync triggers.
        scanForBatteryAsWellAsSyncHeightWeight()

        // collectLatest cancels an unfinished delayedPostRunSync when a newer trigger arrives, so
        // only the latest post-run sync runs to the end.
        launch(Dispatchers.IO) {
            GlobalVar.postRunNotificationToTriggerSync.collectLatest {
                // Runs on every post-run trigger.
                delayedPostRunSync(this, it)
            }
        }

        // Sends each running-status emission to the summary toolbar helper.
        launch(Dispatchers.IO) {
            GlobalVar.userRunningStatus.collectLatest {
                updateRunningStatusIfSummary(it)
            }
        }

        launch(Dispatchers.IO) {
            GlobalVar.userTrainingPlanPhase.collectLatest {
                updateMiniSubTitleIfSummary(it)
            }
        }

        // After a calendar download that followed a return from the background, every tab is
        // refreshed. When the emitted run uuid is not null, that run's post-run screen is opened.
        launch(Dispatchers.IO) {
            App.instance.finalizedCalendarDownloadAfterComingFromBackground.collectLatest {
                withContext(Dispatchers.Main) {
                    updateAllFragments()
                }
                it?.let { openPostRunOnUuid(it) }
            }
        }

        launch {
            // Battery levels are only collected while the activity is at least STARTED. Collection
            // is cancelled on stop and restarted on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectBatteryLife()
            }
        }
        // Both footpath progress frames are removed from the layout while no footpath is
        // available. onPrepareOptionsMenu also sets their visibility by tab and feature flag.
        launch {
            LordezaPod.footPathAvailable.collectLatest { isAvailable ->
                activityMainBinding.footpathProgressFrameLayout.isGone = !isAvailable
                activityMainBinding.footpathProgressFrameLayout2.isGone = !isAvailable
            }
        }

        // Refreshes all tabs once the full data download made on app open is done, then processes
        // the downloaded runs with the emitted value.
        launch {
            App.instance.downloadedFullInfoDoneOnAppOpen.collectLatest {
                withContext(Dispatchers.Main) {
                    updateAllFragments()
                }
                processDownloadedRuns(this, it)
            }
        }
        App.instance.updateWidgets()

        // Schedules the footpath auto sync.
        if (LordezaPod.isBackgroundFootpathAutoSyncEnabled()) {
            logd("FootpathAutoSyncService: Scheduling task")
            launch {
                withContext(Dispatchers.Main) {
                    scheduleFootpathSync()
                }
            }
        }

        // Both frames share one handler. Tapping has an effect only while auto-sync is running.
        activityMainBinding.footpathProgressFrameLayout.setOnClickListener {
            handleFootpathProgressTapped()
        }

        activityMainBinding.footpathProgressFrameLayout2.setOnClickListener {
            handleFootpathProgressTapped()
        }

        // combine emits once both flows have a value and again whenever either one changes.
        // collect, unlike collectLatest, applies every pair in order.
        launch(Dispatchers.IO) {
            FootpathAutoSyncService.syncingAutoFootpath.combine(
                FootpathAutoSyncService.footpathProgress
            ) { syncing, progress ->
                Pair(syncing, progress)
            }.collect { (syncing, progress) ->
                withContext(Dispatchers.Main) {
                    applyFootpathSyncUi(this@MainActivity, progress, syncing)
                }
            }
        }

        launch(Dispatchers.IO) {
            lordezaViewModel.executeDuoBackwardsSupportForDuoAssociation()
        }

        deleteDeprecatedLogs()

        // The emitted race choice is not used. refreshSummaryTab only prepares the menu again when
        // the summary tab is current.
        launch {
            GlobalVar.trainingPreference.collectLatest {
                withContext(Dispatchers.Main) {
                    refreshSummaryTab(it)
                }
            }
        }

        // The banner text is fixed here. collectEmailVerification decides whether the banner is
        // shown.
        with(activityMainBinding) {
            warningBannerText.text = getString(R.string.title_confirm_your_email)
            warningBannerButton.text = getString(R.string.action_verify)

            warningBannerButton.setLordezaOnClickListener {
                startActivity(Intent(this@MainActivity, EmailVerificationActivity::class.java))
            }
        }

        launch {
            GlobalVar.emailVerificationStateFlow.collectLatest {
                collectEmailVerification(it)
            }
        }
    }
    /**
     * Opens the post-run screen for the most recent run only when GlobalVar allows it for that run
     * id and the run's timestamp falls on today's date. When there is no last run, nothing
     * happens.
     */
    suspend fun openPostRunActivityIfRequiredForLatestRun() {
        val runId = lordezaViewModel.getLastRunSummary()

        runId?.let { lastRunSummary ->
            logd(this, "DownloadedRuns! downloadingFullInfoDoneOnAppOpen Got here last run: " + lastRunSummary.id)

            val openPostRunRequired =
                GlobalVar.shouldAutomaticallyOpenPostRun(lastRunSummary.id) && DateUtil.timestampToLocalDate(lastRunSummary.timestamp) == LocalDate.now()

            if (openPostRunRequired) {
                withContext(Dispatchers.Main) {
                    openPostRunActivity(lastRunSummary)
                }
            }
        }
    }


    /**
     * A null status is drawn as HEALTHY. The third circle is drawn full (1f) in the status colour.
     * That colour comes from the status when it has one, and otherwise from the state's colour
     * resource.
     */
    internal fun updateRunningStatusUI(it: UserRunningStatus?) {

        val state = it?.state ?: UserRunningState.HEALTHY
        val stateText = state.getString(this)
        activityMainBinding.miniSubTitle.text = stateText

        val correctCircle = activityMainBinding.circleThree

        fillCircleBatteryIndicator(correctCircle, 1f, it?.colorInt ?: ColorUtil.getColor(state.colorRes))
    }

    private fun handleFootpathProgressTapped(){
        if(FootpathAutoSyncService.syncingAutoFootpath.value){
            //Show dialog so user can see the info
            val autoFootPathSyncDialogFragment = FootpathAutoSyncProgressDialogFragment()
            autoFootPathSyncDialogFragment.show(supportFragmentManager, "FootpathAutoSyncProgressDialogFragment")
        }
    }

    private fun getCurrentTabFragment() : Fragment?{
        return tabFragments[lordezaViewModel.currentTab]
    }

    /**
     * Waits one second, then acts only if the activity is still at least STARTED. Returning early
     * leaves triggerFootpathSyncOnStartLifecycle set for the next start. Otherwise the flag is
     * cleared, whether or not a sync scan was started.
     */
    internal fun shootFootpathSyncIfRequired(){
        launch(Dispatchers.IO) {
            delay(1000)

            if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                return@launch
            }

            if(lordezaViewModel.triggerFootpathSyncOnStartLifecycle && canTriggerFootpathSync()){
                logd(this, "Executed Lifecycle.State.STARTED -> Start scan for sync")
                withContext(Dispatchers.Main) {
                    scanAfterFootpathSync()
                }
            }
            lordezaViewModel.triggerFootpathSyncOnStartLifecycle = false
        }
    }

    /**
     * Drives the footpath ring, the indeterminate spinner and the sync icon from one progress
     * update.
     */
    internal fun handleFootpathProgress(progress: UpdateStateData?) {

        // rawProgress is a fraction. For example, 0.42 becomes 42, 1.3 is capped at 100, and null
        // shows 0.
        val justProgressNumber = progress?.rawProgress?.let { min(it * 100, 100f) } ?: 0f

        val state = progress?.state

        // The bar is determinate during GETTING_DATA_FROM_POD, or in other states while
        // rawProgress is 0.5 or less. For example, UPLOADING_DATA at 0.3 shows the bar, but at
        // 0.7 or with null progress it switches to the spinner.
        val isIndeterminate = state != BaseSyncState.GETTING_DATA_FROM_POD && (progress?.rawProgress == null || (progress?.rawProgress ?: 0f) > 0.5)

        activityMainBinding.footpathSyncProgress.visibleHiddenIf(!isIndeterminate)

        // The spinner also needs a known state that is not an end state. A finished sync above 0.5
        // therefore shows neither the ring nor the spinner.
        val showIndeterminateProgress = isIndeterminate && state != null && !state.isEndState()

        activityMainBinding.footpathSyncProgressIndeterminate.visibleHiddenIf(showIndeterminateProgress)

        logd(
            this,
            "Progress in app: ${justProgressNumber}. showIndeterminateProgress = ${showIndeterminateProgress} is progress null? = ${progress?.rawProgress == null}. isIndeterminate:$isIndeterminate State: $state"
        )

        activityMainBinding.footpathSyncProgress.setProgress(
            justProgressNumber
        )

        // Only the two transfer states use the upload icon. Any other state, including null, shows
        // the filled footpath icon.
        val iconRes = when (state) {
            BaseSyncState.GETTING_DATA_FROM_POD,
            BaseSyncState.UPLOADING_DATA -> android.R.drawable.stat_sys_upload
            else -> R.drawable.ic_footpath_filled
        }
        activityMainBinding.footpathSyncIcon.setImageResource(iconRes)
    }

    /**
     * Creates and initializes a connector for one pod and launches coroutines that watch its
     * connection, its acknowledgements and its connection state. Only after that does it call
     * connect. The association check mode is passed to observeAcks, which decides when the GATT
     * connection is closed.
     */
    private fun connectToPod(
        lordezaPodModel: LordezaPod,
        podNumber: Int,
        podAssociationCheck: PodAssociationCheck? = null,
    ): SingleIndependentBleConnector {
        val createdLordeza = SingleIndependentBleConnector(lordezaPodModel.deviceId, podNumber)
        createdLordeza.initialize(SimpleContextProvider(podNumber), SimpleBleLogger(lordezaPodModel.deviceId), false)
        launch {
            monitorPodConnection(createdLordeza, podNumber)
        }
        launch {
            observeAcks(this, lordezaPodModel, podAssociationCheck, podNumber, createdLordeza)
        }
        launch {
            observeConnectionState(this, lordezaPodModel, createdLordeza)
        }
        createdLordeza.connect()
        return createdLordeza
    }

    /**
     * Pod 0 uses firstLordeza and any other number uses secondLordeza. Nothing is sent when that
     * connector is null. The first paired address must be set, because it is unwrapped with !!.
     */
    private fun reAssociatePod(podNumber: Int, shouldBeAssociatedPodId: String) {
        logd(this, "AssociationCheckMainActivity: Sending Pod $podNumber to associate with $shouldBeAssociatedPodId!")
        val podConnector = if (podNumber == 0) firstLordeza else secondLordeza
        podConnector?.sendAssociatedPodMacAddress(shouldBeAssociatedPodId, LordezaPod.firstPairedDeviceAddress!!)
    }

    /**
     * Does nothing unless BLE is on, a first pod is paired and Bluetooth permissions are granted.
     * The scan targets pod 0, registers for CmdAckEvent and makes this activity the scan listener,
     * so advertisements reach onDevicesScanned.
     */
    internal fun scanForBatteryAsWellAsSyncHeightWeight() {
        val bleManager = BleManager.instance
        if (!bleManager.bleIsEnabled() ||
            !LordezaPod.isFirstLordezaPaired() ||
            !bluetoothPermissionsAreOk()
        ) {
            return
        }
        bleManager.desiredPodNumberToUse = 0
        // A failed registration is only logged, and the scan still starts.
        try {
            mBus.register(this)
        } catch (e: Exception) {
            logd(this, "Exepction on bus registration: ${e.stackTraceToString()}")
        }
        bleManager.addListener(this)
        bleManager.startScan()
    }

    /**
     * Fills a pod circle by batteryPercentage, given as a fraction from 0 to 1. For example, 0.8
     * fills 80% in getBatteryLevelColor(80). Null fills nothing, uses the background colour and
     * draws a grey inner ring. A forced colour replaces the level colour for the fill and, when a
     * percentage is given, for the inner ring.
     */
    internal fun fillCircleBatteryIndicator(
        correctCircle: CircleWithStroke,
        batteryPercentage: Float?,
        forcedBatteryColorInt: Int? = null
    ) {
        correctCircle.strokeWidth = 1f.dpToPx()
        correctCircle.innerStrokeWidth = 0.5f.dpToPx()
        correctCircle.filledPercent = batteryPercentage ?: 0f
        correctCircle.backgroundFillColorInt = ColorUtil.getColor(R.color.colorBackground)

        val batteryColorInt = forcedBatteryColorInt ?: batteryPercentage?.let {
            LordezaPod.getBatteryLevelColor(
                (batteryPercentage * 100).toInt()
            )
        }

        correctCircle.fillColorInt = batteryColorInt ?: ColorUtil.getColor(R.color.colorBackground)

        correctCircle.strokeColorInt = ColorUtil.getColor(R.color.colorBackground)

        correctCircle.innerStrokeColorInt =
            if (batteryPercentage == null) ColorUtil.getColor(R.color.colorGreyNoBattery) else batteryColorInt


        // The circle is redrawn once, after all of its properties are set.
        correctCircle.notifyDataChanged()
    }
    /**
     * Clears the pending notification modal, starts a background refresh of workouts, activities
     * and summary, and separately refetches user info. onSuccess runs from that fetch's callback,
     * after the summary fragment is refreshed if it is added.
     */
    private fun updateUserInfoDownloadWktsActsFetchSummaryData(onSuccess: (() -> Unit)? = null) {
        GlobalVar.showNotificationTypeModal.postValue(null)
        launch {
            fetchUserInfoWorkoutsAndActivitiesSummary()
        }
        Util.fetchUserInfoAndSetPrefs({

            if (summaryFragment.isAdded) {
                summaryFragment.fetchData(true)
            }
            onSuccess?.invoke()
        })
    }

    /**
     * Order matters for intents that carry several kinds of data: deep links first, then
     * notification types, then a plain tab redirect, then widget ids. A later handler's
     * switchToTab replaces the tab an earlier handler selected.
     */
    private fun handleOpeningNavigations() {
        handleDeeplinkCases()
        handleNotificationNavigation()
        handleNavToTabDefault()
        handleWidgetCases()
    }

    /**
     * Widget ids arrive as strings, and any value that does not parse as a Long is ignored. An id
     * with no local workout or event does nothing.
     */
    private fun handleWidgetCases() {
        intent.getStringExtra(UpcomingCalendarWidgetWidget.WORKOUT_ID_TO_OPEN_KEY.name)?.toLongOrNull()?.let { workoutId ->
            launch {
                lordezaViewModel.getUserWorkoutInfoWithWorkout(workoutId)?.also { workout ->
                    withContext(Dispatchers.Main) {
                        openUserWorkoutSummary(workout)
                    }
                }
            }
        }
        intent.getStringExtra(UpcomingCalendarWidgetWidget.EVENT_ID_TO_OPEN_KEY.name)?.toLongOrNull()?.let { eventId ->
            launch {
                lordezaViewModel.getEvent(eventId)?.also { event ->
                    withContext(Dispatchers.Main) {
                        editWidgetEvent(event)
                    }
                }
            }
        }
    }

    /**
     * For calendar and analysis redirects, it waits two seconds and then scrolls the calendar
     * fragment to SCROLL_TO_DATE. Here that extra is read as an epoch timestamp Long, and -1 or a
     * missing extra skips the scroll.
     */
    private fun handleNavToTabDefault() {
        intent?.getSerializableWithSupport("TAB_REDIRECTION", BottomTab::class.java)?.let {
            switchToTab(it)
            when (it) {
                BottomTab.CALENDAR, BottomTab.ANALYSIS -> {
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

    /**
     * Resolves the notification type from a serializable extra or from a service-id string, then
     * acts on it. For the string form, the workout id decides whether the notification belongs to
     * the easy runs used for CP estimation.
     */
    private fun handleNotificationNavigation() {
        // The notification type arrives either as a serializable extra or as a service id string
        (intent?.getSerializableWithSupport(MessagingService.NOTIFICATION_TYPE, NotificationType::class.java)
            ?: (intent?.getStringExtra(MessagingService.NOTIFICATION_TYPE)
                ?: intent?.extras?.getString(MessagingService.NOTIFICATION_TYPE))?.let { notificationType ->

                val notificationWktId = (intent?.getStringExtra(MessagingService.NOTIFICATION_WKT_ID)
                    ?: intent?.extras?.getString(MessagingService.NOTIFICATION_WKT_ID))?.toLongOrNull()
                // True only for a positive workout id that is listed in one of two places: the
                // get-started done state's workouts when its method is EASY_RUNS, or the training
                // baseline's CP-estimation user workout ids when that method is EASY_RUNS. For
                // example, id 42 with a baseline whose EASY_RUNS estimation lists 42 gives true,
                // while a missing or zero id gives false.
                val isUsedToDetermineCpEstimationForNotificationWorkouts = (notificationWktId ?: -1L) > 0L && ((GlobalVar.startedFlowDoneState?.let { startedFlowDoneState ->
                    startedFlowDoneState.cpEstimationMethod == GetStartedFlowDone.EASY_RUNS &&
                    startedFlowDoneState.workouts?.map { it.workoutId }?.contains(notificationWktId) == true } ?: false) ||
                (User.trainingBaseline?.let { trainingBaseline ->
                    (trainingBaseline.cpEstimation?.cpEstimationMethod == GetStartedFlowDone.EASY_RUNS &&
                        trainingBaseline.cpEstimation?.userWorkoutIds?.contains(notificationWktId) == true)
                } ?: false))
                NotificationType.getNotificationTypeFromServiceId(notificationType, isUsedToDetermineCpEstimationForNotificationWorkouts)
            }
        )?.also {
            logd(this@MainActivity, "Notification Typee 2: $it")
            // The two CP types go through GlobalVar, so the observer in onCreate refreshes user
            // data before opening their screens. The other types act directly.
            when (it) {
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

    /**
     * If a CP is already set, the redirect happens at once. Otherwise it waits 1.5 s and refetches
     * user data before redirecting. The loading overlay is shown in the meantime.
     */
    private fun handleCpEstimationComplete() {
        showLoading()
        launch(Dispatchers.IO) {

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

    /**
     * Chooses the type of get-started completion screen. It uses the CP estimation from the
     * training baseline when present, otherwise the state fetched from the backend, and otherwise
     * the cached done state.
     */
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
            // Collects plans in the next two months, leaving out the plan created by get started.
            // For example, NOT_FOLLOWING_A_TP with only that plan present leaves the list empty
            // and gives NO_TRAINING. Any other plan, or any other status, gives ALREADY_TRAINING.
            val filteredTrainingPlans = lordezaViewModel.getAllUserTrainingPlans(date, date.plusMonths(2))
                    .filter { userPlanId == null || it.id != userPlanId }
            val type = if (status == GetStartedCurrentStatus.NOT_FOLLOWING_A_TP && filteredTrainingPlans.isEmpty()) {
                GetStartedCompletedType.NO_TRAINING
            } else {
                GetStartedCompletedType.ALREADY_TRAINING
            }
            withContext(Dispatchers.Main) {
                redirectToGetStartedWorkoutsCompletedActivity(type)
            }
        }
    }

    fun getNotificationIntentExtraActIdOrNull(): Long? {
        // A missing extra reads as -1, which is the "absent" sentinel: the id is then read from a
        // text extra, and null is returned when there is none.
        val actId = intent?.getLongExtra(MessagingService.NOTIFICATION_ACT_ID, -1L)?.takeIf { it != -1L }
            ?: intent?.extras?.getString(MessagingService.NOTIFICATION_ACT_ID)?.toLongOrNull()
        return if (actId == -1L) null else actId
    }

    /**
     * Runs only when the intent names an activity id. The intent's data is cleared first. The runs
     * are then downloaded, the summary is looked up with one retry after two seconds, and the
     * post-run screen is opened.
     */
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
                    delay(2000)
                    runSummary = lordezaViewModel.getRunSummary(actId)
                }

                val startDoneFlow = GlobalVar.startedFlowDoneState
                //if start flow status is error and workoutId return by status notify is include not show runSummary
                if (startDoneFlow?.status == EstimationStatus.ERROR) {
                    val shouldNotShowRunSummary = runSummary?.workoutID?.toLongOrNull()?.let {
                        startDoneFlow.workoutIds?.contains(it)
                    } == true
                    if (shouldNotShowRunSummary) {
                        return@launch
                    }
                }
                runSummary?.let {
                    withContext(Dispatchers.Main) {
                        openUploadedRun(it)
                    }
                }

                // When no summary is found, the overlay hides at once. After a run has been
                // opened, the overlay stays two more seconds before finishRunUploaded hides it.
                if (runSummary == null) {
                    hideLoading()
                } else {
                    delay(2000)
                    withContext(Dispatchers.Main) {
                        finishRunUploaded()
                    }
                }
            }
        }
    }

    /**
     * Both conditions must hold: the id list is non-empty and the old CP is zero or more.
     * getOldCpFromIntent returns -1 when no CP was found.
     */
    private fun handleCpChangeNavigation() {
        val activityIds = getOutdatedActivityIdsFromIntent()
        val oldCp = getOldCpFromIntent()

        if (activityIds?.isNotEmpty() == true && oldCp >= 0.0) {
            CpRunsDropOffContributingWindowActivity.open(activityIds, oldCp, null, this)
        }
    }

    /**
     * Reads the old CP in three forms and keeps the largest, using -1.0 for each missing one. For
     * example, no double extras and the string "250.5" give max(-1.0, -1.0, 250.5) = 250.5.
     */
    private fun getOldCpFromIntent(): Double {
        val cpFromDoubleExtra = intent?.getDoubleExtra(MessagingService.OLD_CP, -1.0) ?: -1.0
        val cpFromExtras = intent?.extras?.getDouble(MessagingService.OLD_CP, -1.0) ?: -1.0
        val value = max(cpFromDoubleExtra, cpFromExtras)

        val cpFromStringExtra = intent?.getStringExtra(MessagingService.OLD_CP)?.toDoubleOrNull() ?: -1.0
        return max(value, cpFromStringExtra)
    }

    /**
     * Tries a long array extra first, then a JSON string parsed with Gson; for example, "[12,34]"
     * becomes [12, 34]. A string that fails to parse returns null through the catch.
     */
    private fun getOutdatedActivityIdsFromIntent(): LongArray? {
        return try {
            intent?.getLongArrayExtra(MessagingService.OUTDATED_ACTIVITY_IDS)
                ?: intent?.extras?.getLongArray(MessagingService.OUTDATED_ACTIVITY_IDS)
                ?: (intent?.getStringExtra(MessagingService.OUTDATED_ACTIVITY_IDS)
                    ?: intent?.extras?.getString(MessagingService.OUTDATED_ACTIVITY_IDS))?.let {
                    App.instance.gson.fromJson<List<Long>?>(it, OutdatedActivityIdsTypeToken().type)?.toLongArray()
                }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A link saved while onboarding ran takes priority over the current intent's data. It is
     * cleared before use, so it is handled only once.
     */
    private fun handleDeeplinkCases() {
        val deepLinkInfo = App.prefs.getString("deeplink_data_info", null)
        if (deepLinkInfo == null) {
            handleDynamicLink(intent.data)
        } else {
            App.prefs.setString("deeplink_data_info", null)
            handleDynamicLink(Uri.parse(deepLinkInfo))
        }
    }

    /**
     * Stores each emitted filter under its filter type. The toolbar is redrawn only when the
     * current tab shows that filter type.
     */
    private fun observeFilterFrom(filterHelper: BaseFilterHelper) {
        lordezaViewModel.observeSelectedFilter(this, coroutineContext, filterHelper).observe(this, {
            lordezaViewModel.selectedFilter[filterHelper.viewFilterType] = it
            if(lordezaViewModel.currentTab == BottomTab.getBottomFilterTypeFor(filterHelper.viewFilterType))
                invalidateOptionsMenu()
        })
    }

    /**
     * Only the new intent's data is handled here. Its other extras do not go through
     * handleOpeningNavigations.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleDynamicLink(intent?.data)
    }

    /**
     * Recognises dynamic links and connect links by their text. The activity intent's data is
     * cleared so that onStart does not handle the same link again. The link is resolved through
     * Firebase Dynamic Links, and a type query parameter that names a supported connected account
     * opens ConnectedAccountsActivity and finishes this activity.
     */
    private fun handleDynamicLink(intentData: Uri?) {
        logd(this, "DEEPLINK DATA = $intentData")
        if (intentData != null) {
            //check which link it is
            intentData.let {
                when {
                    it.toString().contains("lordeza.page.link") ||
                    it.toString().contains("lordeza.com/powercenter/settings/connect") ->
                      {
                          intent.data = null
                        // Listeners added with an activity are removed when that activity stops,
                        // so a result that arrives later is dropped.
                        Firebase.dynamicLinks
                            .getDynamicLink(intentData)
                            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                                pendingDynamicLinkData?.link?.let { deepLink ->
                                    logd(this, "DEEPLINK: $deepLink")
                                    val type = deepLink.getQueryParameter("type")
                                    type?.let { connectParameter ->
                                        val deeplinkSupportedConnectedAccount = ConnectedAccount.getDeeplinkSupportedConnectedAccount(connectParameter)
                                        deeplinkSupportedConnectedAccount?.let {
                                            intent.data = null
                                            logd(this, "DEEPLINK: $connectParameter")
                                            // This local intent shadows the activity's intent for
                                            // the rest of the block.
                                            val intent = Intent(this, ConnectedAccountsActivity::class.java)
                                            intent.putExtra("DEEPLINK",deeplinkSupportedConnectedAccount)
                                            startActivity(intent)
                                            finish()
                                        }
                                    }
                                }
                            }
                            .addOnFailureListener(this) {
                                logd(this, "getDynamicLink:onFailure")
                            }
                      }
                }
            }
        }
    }


    /**
     * The primary end icon opens different things per tab. On summary it opens settings, or a BLE
     * enable prompt when Bluetooth is off on a real device. On calendar it opens the plus menu, on
     * library more options, and on analysis the help article for the selected page.
     */
    @SuppressLint("MissingPermission")
    private fun setupToolbarPrimaryIconClick() {
        activityMainBinding.endImage1.setOnClickListener {
            when(lordezaViewModel.currentTab) {
                BottomTab.SUMMARY -> {
                    if (!BleManager.getInstance().bleIsEnabled() && !Util.isEmulator()){
                        checkPermissionsAskBleTurnOnIfNeeded()
                    } else {
                        startActivity(Intent(this, SettingsActivity::class.java))
                    }
                }
                BottomTab.CALENDAR -> showCalendarPlusMenu()
                BottomTab.LIBRARY -> libraryFragment.onMoreTapped()
                BottomTab.ANALYSIS -> with(tabFragments[BottomTab.ANALYSIS] as? AnalysisTabFragment) {
                    // Analysis tab help changes based on selected tab
                    val article = this?.let {
                        when (it.selectedTab) {
                            AnalysisPagerAdapter.AnalysisTabs.CURRENT_PLAN -> LordezaArticle.TRAINING_PLAN_ANALYZER
                            AnalysisPagerAdapter.AnalysisTabs.ALL_DATA -> LordezaArticle.ARTICLE_ID_TRAINING_ANALYSIS
                        }
                    }

                    SupportUtil.goToLordezaArticle(this@MainActivity,
                        article ?: LordezaArticle.ARTICLE_ID_TRAINING_ANALYSIS
                    )
                }
                BottomTab.DISCOVERY -> doNothing()
            }
        }.exhaustive()
    }

    /**
     * On summary, the secondary end icon opens the pod screens only while the training-status flag
     * is on. On calendar it opens the day chooser, and on library the add action.
     */
    private fun setupToolbarSecondaryIconClick() {
        activityMainBinding.endImage2.setOnClickListener {
            when(lordezaViewModel.currentTab) {
                BottomTab.SUMMARY -> {
                    if (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled())
                        handleToolbarPodMenuIconTap()
                    doNothing()
                }
                BottomTab.CALENDAR -> calendarFragment.chooseDay()
                BottomTab.LIBRARY -> libraryFragment.onAddTapped()
                BottomTab.DISCOVERY -> doNothing()
                BottomTab.ANALYSIS -> doNothing()
            }.exhaustive()
        }
    }

    // Sets up the toolbar titles, mini titles and the start/end icons for the selected tab
    private fun setToolbarTitles() {
        val currentTab = lordezaViewModel.currentTab
        // Null when no filter is stored for this tab's filter type.
        val selectedFilter = lordezaViewModel.selectedFilter[currentTab.filterType]
        val isFiltered = selectedFilter != null
        // A filtered calendar shows an empty main title and uses the two-line filter title
        // instead.
        val toolbarTitle =
            if (currentTab == BottomTab.CALENDAR && isFiltered) ""
            else getString(currentTab.titleId)
        activityMainBinding.mainTitle.text = toolbarTitle
        val hasPod = currentTab == BottomTab.SUMMARY && LordezaPod.isFirstLordezaPaired()

        val hasPartialTitle = currentTab == BottomTab.CALENDAR && isFiltered
        // With the training-status flag on, summary shows device status and training phase as two
        // tappable titles, together with the third status circle. Every other case clears those
        // tap handlers and hides that circle.
        val showTwoTitlesText = currentTab == BottomTab.SUMMARY && FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()
        if (showTwoTitlesText) {
            activityMainBinding.mainTitle.gone()
            activityMainBinding.firstTitleText.visible()
            activityMainBinding.secondTitleText.visible()
            activityMainBinding.miniTitle.text = getString(R.string.settings_device_status)
            activityMainBinding.miniTitleSecondTitleText.text = getString(R.string.title_training_pahse)
            activityMainBinding.miniSubTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_down_24, 0)
            activityMainBinding.miniSubTitleSecondTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_baseline_arrow_down_24, 0)
            // Placeholder texts, which are replaced just below by the current running status and
            // training phase.
            activityMainBinding.miniSubTitle.text = getString(R.string.title_running)
            activityMainBinding.miniSubTitleSecondTitleText.text = getString(R.string.event_distance_build)
            activityMainBinding.circleThree.visible()

            updateRunningStatusUI(GlobalVar.userRunningStatus.value)

            activityMainBinding.miniSubTitleSecondTitleText.text = GlobalVar.userTrainingPlanPhase.value ?: "None"

            activityMainBinding.startImage.imageTintList = null
            activityMainBinding.startImage.setImageResource(R.drawable.profile_picture_default)

            Util.setProfileImage(activityMainBinding.startImage, this)

            activityMainBinding.firstTitleText.setLordezaOnClickListener {
                handleRunningStatusTapped()
            }
            activityMainBinding.secondTitleText.setLordezaOnClickListener {
                handleRunningTrainingPlanPhaseTapped()
            }

            circleTwo().updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = DrawUtil.marginNormal
            }

        } else {
            activityMainBinding.firstTitleText.setLordezaOnClickListener(null)
            activityMainBinding.secondTitleText.setLordezaOnClickListener(null)
            activityMainBinding.circleThree.gone()

            if (hasPartialTitle) {
                activityMainBinding.miniTitle.text = getString(R.string.calendar_filter_filtered_by)
                var filterName = selectedFilter?.title ?: ""
                if (GlobalVar.getAnalysisTabAllDataCustomRange() != null) {
                    // For example, the filter "Hills" with a custom analysis range gives "Hills &
                    // " followed by the custom range text. A blank filter name shows only the
                    // custom range text.
                    filterName = if (filterName.isBlank()) getString(R.string.custom_date_range)
                    else "$filterName & ${getString(R.string.custom_date_range)}"
                }
                activityMainBinding.miniSubTitle.text = filterName
            } else activityMainBinding.miniTitle.text = ""
            activityMainBinding.mainTitle.visibleIf(!hasPartialTitle)
            activityMainBinding.firstTitleText.visibleIf(hasPartialTitle)
            activityMainBinding.secondTitleText.visibleIf(hasPartialTitle)
            activityMainBinding.startImage.setImageResource(
                    if (hasPod) R.drawable.ic_pod else {
                if (hasPartialTitle) R.drawable.ic_filter_filled else R.drawable.ic_filter
            })

            // Extra left padding is used when the pod icon is shown and no footpath is available.
            activityMainBinding.mainTitle.updatePadding(
                left = if (hasPod && !LordezaPod.footPathAvailable.value!!) {
                    DrawUtil.marginNormal + DrawUtil.marginQuarter
                } else {
                    DrawUtil.marginHalf
                }
            )

        }

        // The pod tint goes to endImage2 when the flag moves the pod icon there, and to startImage
        // otherwise.
        val iconImageView = if (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) activityMainBinding.endImage2 else activityMainBinding.startImage

        // On summary, startImage and endImage2 trade sizes depending on the flag. The image that
        // holds the pod icon gets marginNormal*2 + marginHalf, and every other tab uses
        // iconHeightWidth for both.
        val startImageSize = if (currentTab == BottomTab.SUMMARY) {
            if (!FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) DrawUtil.marginNormal*2 + DrawUtil.marginHalf
            else DrawUtil.iconHeightWidth
        } else {
            DrawUtil.iconHeightWidth
        }

        activityMainBinding.startImage.updateLayoutParams {
            height = startImageSize
            width = startImageSize
        }

        val endImage2Size = if (currentTab == BottomTab.SUMMARY) {
            if (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) DrawUtil.marginNormal*2 + DrawUtil.marginHalf
            else DrawUtil.iconHeightWidth
        } else {
            DrawUtil.iconHeightWidth
        }
        activityMainBinding.endImage2.updateLayoutParams {
            height = endImage2Size
            width = endImage2Size
        }

        // Pod circles show only while BLE is on, and the second circle only when a second pod is
        // also paired. A grey tint marks Bluetooth as off.
        if (hasPod) {
            val color = if (BleManager.getInstance().bleIsEnabled()) R.color.colorBlue else R.color.colorGray
            iconImageView.imageTintList = ColorStateList.valueOf(ColorUtil.getColor(color))

            circleTwo().visibleIf(BleManager.getInstance().bleIsEnabled() && LordezaPod.isSecondLordezaPaired())
            circleOne.visibleIf(BleManager.getInstance().bleIsEnabled())
        } else {
            iconImageView.imageTintList = ColorStateList.valueOf(ColorUtil.getColor(R.color.colorBlue))

            circleTwo().gone()
            circleOne.gone()
        }

    }
    /**
     * Builds the running-status sheet. A state without inner statuses is one selectable row. A
     * state with inner statuses becomes a non-clickable header followed by one indented row per
     * inner status. Every row carries a state-to-inner-status pair, which the click handler saves.
     */
    private fun handleRunningStatusTapped() {
        val bottomSheetFragment = DefaultBottomSheetFragment()

        val currentStatus = GlobalVar.userRunningStatus.value ?: UserRunningStatus(UserRunningState.HEALTHY)
        val options = UserRunningState.entries.flatMap { state ->
            if (state.innerStatus.isEmpty()) {
                listOf(
                    LordezaBottomSheetOptionsAdapterItem(
                        text = getString(state.titleRes),
                        isSelected = currentStatus.state == state,
                        itemObject = state to null
                    ),
                )
            } else {
                listOf(
                    LordezaBottomSheetOptionsAdapterItem(
                        text = getString(state.titleRes).toSpannableAttributed(
                            textSize = TextSize.text,
                            colorInt = ColorUtil.getColor(R.color.textColorSecondary)
                        ) ,
                        itemObject = state to null,
                        clickable = false
                    )
                ) + state.innerStatus.map {
                    LordezaBottomSheetOptionsAdapterItem(
                        text = getString(it.titleRes),
                        isSelected = currentStatus == UserRunningStatus(state, it),
                        itemObject = state to it,
                        startPadding = DrawUtil.marginNormal * 2
                    )
                }
            }
        }

        bottomSheetFragment.items = options
        bottomSheetFragment.setOnOptionClickListener {
            val pair = it.itemObject as? Pair<*, *>
            val stateSelected = pair?.first as? UserRunningState
            val innerStateSelected = pair?.second as? UserRunningInnerState
            stateSelected ?: return@setOnOptionClickListener doNothing()
            GlobalVar.saveUserRunningStatus(stateSelected, innerStateSelected)
        }
        bottomSheetFragment.show(supportFragmentManager, "runningStatus")
    }

    private fun handleRunningTrainingPlanPhaseTapped() {
        TrainingPhaseBottomSheetFragment().show(supportFragmentManager, "TrainingPhaseBottomSheetFragment")
    }

    // second circle view, chosen by the training status feature flag
    internal fun circleTwo(): CircleWithStroke = when (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) {
        true -> activityMainBinding.circleTwoOnEndImage2
        else -> activityMainBinding.circleTwo
    }!!

    // first circle view, chosen by the training status feature flag
    internal val circleOne: CircleWithStroke get() = when (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) {
        true -> activityMainBinding.circleOneOnEndImage2
        else -> activityMainBinding.circleOne
    }!!

    /**
     * Show current selected fragment
     */
    private fun showCurrentTab() {
        // Every tab fragment is shown or hidden in one transaction, so only the current tab stays
        // visible.
        val fragmentTransition = supportFragmentManager.beginTransaction()
        tabFragments.forEach { (key, value) ->
            if (lordezaViewModel.currentTab == key) {
                fragmentTransition.show(value)
            } else {
                fragmentTransition.hide(value)
            }
        }
        fragmentTransition.commitAllowingStateLoss()
    }

    /**
     * Ends BLE scanning and the connection unless auto-sync is running. Both pod connectors are
     * then destroyed and their references cleared in every case.
     */
    override fun onPause() {
        super.onPause()

        if (!FootpathAutoSyncService.syncingAutoFootpath.value) {
            this.stopBleExecution() // Stay connected while footpath auto sync is running in the background
        }

        firstLordeza?.destroy()
        secondLordeza?.destroy()
        firstLordeza = null
        secondLordeza = null
    }

    /**
     * Reset the default bluetooth device to use and restore the current tab
     */
    override fun onStart() {
        super.onStart()

        //re-set to default device if not currently running footpath auto sync
        if (!FootpathAutoSyncService.syncingAutoFootpath.value) {
            BleManager.getInstance().setDesiredPodNumberToUse(0)
        }

        // checkNewFirmware acts only once per instance. The tab is applied again and the intent's
        // link is handled on every start.
        checkNewFirmware()
        switchToTab(lordezaViewModel.currentTab)
        handleDynamicLink(intent.data)
    }

    /**
     * Offers edit and reset for the current tab's filter. Reset saves a null filter uuid and, on
     * the calendar, scrolls back to today after one second. Taps on tabs without a filter type are
     * ignored.
     */
    private fun showEditRemoveFilterOptions() {
        val bottomSheetFragment = DefaultBottomSheetFragment()
        bottomSheetFragment.items = FilterBottomSheetOption.entries.map {
            LordezaBottomSheetOptionsAdapterItem(
                text = getString(it.titleStringRes),
                itemObject = it,
                textColorRes = it.colorRes
            )
        }
        bottomSheetFragment.setOnOptionClickListener {
            val filterType = lordezaViewModel.currentTab.filterType ?: return@setOnOptionClickListener
            val optionTapped = (it.itemObject as? FilterBottomSheetOption)
            when (optionTapped) {
                null -> doNothing()
                FilterBottomSheetOption.EDIT -> gotoCorrectFilterActivity(filterType)
                FilterBottomSheetOption.RESET -> {
                    filterType.helper.saveSelectedFilterUuid(null)
                    if (lordezaViewModel.currentTab == BottomTab.CALENDAR) {
                        calendarFragment.scrollToDateWithDelay(LocalDate.now(), Duration.ofSeconds(1))
                    }
                }
            }
        }
        bottomSheetFragment.show(supportFragmentManager, "filterBottomSheet")
    }

    /**
     * Only the calendar has a filter screen. Other filter types and null do nothing.
     */
    private fun gotoCorrectFilterActivity(filterType: ViewFilterType?) {
        when (filterType) {
            ViewFilterType.CALENDAR -> filterCalendarRegistrationCallback.launch(Intent(this, CalendarFilterActivity::class.java))
            null -> Unit
            else -> doNothing()
        }
    }
    /**
     * Runs on every invalidateOptionsMenu and rebuilds the custom toolbar for the current tab:
     * titles, which start and end images are visible, and their click handlers. The menu itself is
     * left to the superclass.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        setToolbarTitles()

        lordezaViewModel.currentTab.drawableResPrimary?.let {
            activityMainBinding.endImage1.setImageResource(it)
        }

        val shouldShowLordezaIcon = lordezaViewModel.currentTab == BottomTab.SUMMARY && LordezaPod.isFirstLordezaPaired()

        // Copies the first paired address into the view model each time the toolbar is prepared.
        lordezaViewModel.isAtLeastFirstPodPaired.value = LordezaPod.getFirstPairedDeviceAddress()
        activityMainBinding.startImage.visibleIf(
            lordezaViewModel.currentTab == BottomTab.CALENDAR || shouldShowLordezaIcon || (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled() && lordezaViewModel.currentTab == BottomTab.SUMMARY)
        )
        activityMainBinding.toolbarDivider.visibleIf(lordezaViewModel.currentTab != BottomTab.CALENDAR)

        activityMainBinding.footpathProgressFrameLayout.visibleIf(lordezaViewModel.currentTab == BottomTab.SUMMARY && !FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled() && LordezaPod.isFootpathAutoSyncEnabled())

        activityMainBinding.footpathProgressFrameLayout2.visibleIf(lordezaViewModel.currentTab == BottomTab.SUMMARY && FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled() && LordezaPod.isFootpathAutoSyncEnabled())

        activityMainBinding.startImage.setOnClickListener {
            when (lordezaViewModel.currentTab) {
                BottomTab.SUMMARY -> {
                    if (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) {
                        startActivity(Intent(this, UserProfileActivity::class.java))
                    } else {
                        handleToolbarPodMenuIconTap()
                    }
                }
                else -> {
                    handleCalendarFilterClick(lordezaViewModel.currentTab.filterType)
                }
            }
        }
        // On library, both end icons depend on the WORKOUT_LIBRARY paid feature. Elsewhere an icon
        // shows when the tab defines a drawable for it, except that endImage2 on summary follows
        // the pod and the flag.
        val showEndIcon1 = when (lordezaViewModel.currentTab) {
            BottomTab.LIBRARY -> lordezaViewModel.libraryAnalysisPaidFeatureSet.contains(PaidFeature.WORKOUT_LIBRARY)
            else -> lordezaViewModel.currentTab.drawableResPrimary != null
        }
        activityMainBinding.endImage1.visibleIf(showEndIcon1)

        val showEndIcon2 = when (lordezaViewModel.currentTab) {
            BottomTab.SUMMARY -> if (FeatureFlag.SUMMARY_TAB_TRAINING_STATUS.isEnabled()) shouldShowLordezaIcon else false
            BottomTab.LIBRARY -> lordezaViewModel.libraryAnalysisPaidFeatureSet.contains(PaidFeature.WORKOUT_LIBRARY)
            else -> lordezaViewModel.currentTab.drawableResSecondary != null
        }
        activityMainBinding.endImage2.visibleIf(showEndIcon2)
        lordezaViewModel.currentTab.drawableResSecondary?.let {
            activityMainBinding.endImage2.setImageResource(it)
        }


        activityMainBinding.startSecondImage.setImageDrawable(DrawUtil.getDrawable(R.drawable.ic_vertical_ratio))
        // The manual footpath upload icon appears only on summary, with a duo paired, auto-sync
        // off and a footpath available.
        activityMainBinding.startSecondImage.visibleIf(!LordezaPod.isFootpathAutoSyncEnabled() && lordezaViewModel.currentTab == BottomTab.SUMMARY && LordezaPod.isLordezaDuoPaired() && LordezaPod.footPathAvailable.value)

        activityMainBinding.startSecondImage.setOnClickListener {
            if (shouldShowLordezaIcon && LordezaPod.footPathAvailable.value) {
                launch {
                    logUploadFootpathTapped()
                }
                startActivity(Intent(this@MainActivity, FootpathSyncActivity::class.java))
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Checks permissions first, then that Bluetooth is on. A duo goes to duo settings, after the
     * user confirms cancelling auto-sync if it is running. A single pod opens device info with its
     * last known battery level and device index 0.
     */
    private fun handleToolbarPodMenuIconTap() {
        if (bluetoothPermissionsAreOk()) {
            if (!BleManager.getInstance().bleIsEnabled()) {
                showBleEnableDialog()
            } else {
                if (LordezaPod.isSecondLordezaPaired()) {
                    if (FootpathAutoSyncService.syncingAutoFootpath.value) {
                        FootpathAutoSyncService.Companion.showCancelAutoSync(this) {
                            if (isActive) {
                                goToDuoPodSettings()
                            }
                        }
                    } else {
                        goToDuoPodSettings()
                    }
                } else {
                    val intent = Intent(this@MainActivity, DeviceInfoActivity::class.java)
                    intent.putExtra("BATTERY_LEVEL", LordezaPod.getFirstPairedDeviceAddress()?.let {
                        BleManager.getInstance().batteryLifeEvents.value[it]
                    })
                    intent.putExtra("DEVICE_INDEX", 0)
                    startActivity(intent)
                    analyticLogSummaryTabPodIconTapped(isDuo = false)
                }
            }
        } else {
            askRequiredBluetoothPermissions()
        }
    }

    private fun goToDuoPodSettings() {
        startActivity(Intent(this@MainActivity, DuoPodDevicesActivity::class.java))
        analyticLogSummaryTabPodIconTapped(isDuo = true)
    }

    /**
     * When a filter is already stored, the user may edit or reset it. Without one, the filter
     * screen opens directly.
     */
    private fun handleCalendarFilterClick(filterType: ViewFilterType?) {
        if (filterType == null) {
            return
        }
        if (lordezaViewModel.selectedFilter[filterType] != null) {
            showEditRemoveFilterOptions()
        } else {
            gotoCorrectFilterActivity(filterType)
        }
    }

    /**
     * Each unregister step catches its own exception, so the analytics flush still runs when a
     * receiver or the bus was not registered.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(bluetoothStateReceiver)
            unregisterReceiver(userUnlockedPhoneReceiver)
        } catch (ex: IllegalArgumentException) {
            // Both are registered together in onCreate, which returns before that while
            // onboarding is unfinished; then there is nothing to unregister.
        }
        try {
            mBus.unregister(this)
        } catch (ex: Exception) {
            logd(this, ex.message ?: "")
        }
        App.analytics.flush()
    }

    /**
     * The flag is set before the paired checks, so the check is not repeated in this instance even
     * when no pod is paired. Duo setups use gotoUpdateDuoIfRequired. A single pod uses
     * FirmwareChecker, and the update flow opens only for a new version without error while the
     * activity is alive.
     */
    private fun checkNewFirmware() {
        if (isFinishing || isDestroyed || alreadyAskedForNewFirmware) {
            return
        }
        alreadyAskedForNewFirmware = true

        logd(this, Tag.FIRMWARE, "Check new firmware")
        if (!LordezaPod.isFirstLordezaPaired()) {
            logd(this, Tag.FIRMWARE, "Lordeza not paired, no update")
            return
        }

        if (LordezaPod.isLordezaDuoPaired()) {
            gotoUpdateDuoIfRequired()
            return
        }

        val fwChecker = FirmwareChecker()
        fwChecker.checkForNewFirmware { isNew ->
            if (!isFinishing && !isDestroyed) {
                if (fwChecker.error != null) {
                    logd(this, Tag.FIRMWARE, "Firmware check error: ${fwChecker.error}")
                } else {
                    if (isNew) {
                        gotoUpdatePodFirmwareFlow(fwChecker)
                    }
                }
            }
        }
    }

    /**
     * Compares each pod's firmware revision with the latest downloaded duo firmware. The wizard
     * opens only when at least one pod needs the update and the version, url and release note are
     * all present.
     */
    private fun gotoUpdateDuoIfRequired() {
        launch {
            val downloadedFirmware = lordezaViewModel.getLatestDuoFirmware().first

            var firstLordezaNeedsFwUpdate = false
            var secondLordezaNeedsFwUpdate = false
            if (downloadedFirmware != null) {
                val latestFirmwareVersion = Version.parseFirmwareFromStringToVersion(downloadedFirmware.version)

                // The == false comparison makes a pod need an update only when it has a revision
                // lower than the latest. A missing pod or revision gives null, and null == false
                // is false.
                firstLordezaNeedsFwUpdate =
                    LordezaPod.firstLordeza?.deviceFwRev?.let { firstLordezaFwRev ->
                        Version.parseFirmwareFromStringToVersion(firstLordezaFwRev).isGreaterOrEqualThan(latestFirmwareVersion)
                    } == false

                secondLordezaNeedsFwUpdate =
                    LordezaPod.secondLordeza?.deviceFwRev?.let { secLordezaFwRev ->
                        Version.parseFirmwareFromStringToVersion(secLordezaFwRev).isGreaterOrEqualThan(latestFirmwareVersion)
                    } == false

                if (!firstLordezaNeedsFwUpdate && !secondLordezaNeedsFwUpdate)
                    return@launch

                if (downloadedFirmware.version == null || downloadedFirmware.url == null
                    || downloadedFirmware.releaseNote == null) {
                    return@launch
                }

                startActivity(FirmwareUpdateWizardActivity.createFirmwareUpdateWizardActivity(
                    secondLordezaNeedsFwUpdate,
                    firstLordezaNeedsFwUpdate,
                    null,
                    NewFirmware(
                        downloadedFirmware.version,
                        downloadedFirmware.url,
                        downloadedFirmware.releaseNote,
                        downloadedFirmware.toString()
                    ),
                    this@MainActivity
                ))
            }
        }
    }

    /**
     * Needs fwChecker.newFirmware to be set, which checkNewFirmware guarantees by calling this
     * only for a reported new version. A version equal to the stored ignore version is skipped.
     * When no ignore version is stored, the new version is offered.
     */
    private fun gotoUpdatePodFirmwareFlow(fwChecker : FirmwareChecker) {
        val newFirmwareVersion = fwChecker.newFirmware!!.latestFWVersionStr
        logd(this, Tag.FIRMWARE, "Firmware update available: $newFirmwareVersion")

        val ignoreVersion = App.prefs.getString("pref_ignore_fw_update_version", "") ?: ""
        if (ignoreVersion.isNotEmpty()) {
            logd(this, Tag.FIRMWARE, "Ignore version is $ignoreVersion")

            if (newFirmwareVersion == ignoreVersion) {
                logd(this, Tag.FIRMWARE, "Ignoring FW update.")
                return
            }
        }

        Intent(this, FirmwareUpdateWizardActivity::class.java).apply {
            putExtra("new_firmware", fwChecker.newFirmware)
        }.also { startActivity(it) }
    }

    /**
     * Clears tabSwitchWasTap so that the selection this triggers counts as a switch, not as a
     * second tap. The titles are then redrawn directly.
     */
    private fun switchToTab(tab: BottomTab) {
        tabSwitchWasTap = false
        activityMainBinding.bottomNavigation.selectedItemId = tab.id
        setToolbarTitles()
    }

    /* Update all the tab fragments. */
    internal fun updateAllFragments() {
        tabFragments.values.forEach {
            (it as? BaseTabSetupableFragment)?.updateScreenContent()
        }
    }

    /**
     * Builds the calendar plus menu, sorted by the options' sort order. Without a paired pod the
     * pod sync item is greyed out and unclickable. It is removed entirely unless the
     * user_show_sync_lordeza preference is true.
     */
    private fun showCalendarPlusMenu() {
        val menuOptionsBottomSheet = DefaultBottomSheetFragment()
        // Options are listed by sortOrder.
        val menuOptionsAdapterItems: MutableList<LordezaBottomSheetOptionsAdapterItem> =
            CalendarMenuOption.entries.sortedWith(CalendarMenuOptionSortOrderComparator()).map { option ->
                LordezaBottomSheetOptionsAdapterItem(
                    text = option.getDisplayText(this),
                    textColorRes = option.colorRes,
                    endDrawable = option.endImageRes?.let { imageRes ->
                        ContextCompat.getDrawable(
                            this,
                            imageRes
                        )
                    },
                    itemObject = option)
            }.toMutableList()

        // Null when SYNC_LORDEZA is absent, hence the safe calls below.
        val syncDuoOption: LordezaBottomSheetOptionsAdapterItem? =
            menuOptionsAdapterItems.firstOrNull {
                it.itemObject == CalendarMenuOption.SYNC_LORDEZA
            }

        // without a paired pod, grey out the sync pod option
        if (!LordezaPod.isFirstLordezaPaired()) {
            syncDuoOption?.textColorRes = R.color.colorTextTertiary
            syncDuoOption?.clickable = false
        }

        // hide the sync pod option unless it is enabled for the user
        if (!App.prefs.getBoolean("user_show_sync_lordeza", false)) {
            syncDuoOption?.let { menuOptionsAdapterItems.remove(it) }
        }

        menuOptionsBottomSheet.items = menuOptionsAdapterItems
        menuOptionsBottomSheet.setOnOptionClickListener { item ->
            when (val currentMenuOption = item.itemObject as? CalendarMenuOption) {
                CalendarMenuOption.NEW_WORKOUT -> {
                    Intent(this, WorkoutLibraryActivity::class.java).apply {
                        putExtra(
                            "KEY_SAVE_ACTION", WorkoutBuilderSaveAction.CREATE
                        )
                        createWorkoutRegistrationCallback.launch(this)
                    }
                }

                CalendarMenuOption.START_RUN -> {
                    // When auto-sync is running, the user is first asked to cancel it. In both
                    // paths BLE use is stopped before the start-run menu opens.
                    val isSyncingAutoFootpath = FootpathAutoSyncService.syncingAutoFootpath.value
                    if (isSyncingAutoFootpath) {
                        FootpathAutoSyncService.showCancelAutoSync(this) {
                            stopBleExecution()
                            showStartRunMenu()
                        }
                        return@setOnOptionClickListener
                    }

                    stopBleExecution()
                    showStartRunMenu()
                }

                CalendarMenuOption.ADD_EVENT -> {
                    EventCoordinator.addEvent(this, onEventAdded = { addedEvent ->
                        calendarFragment.scrollToOnNextUpdate = DateUtil.instantStringToLocalDate(addedEvent.eventDate)
                    })
                }

                CalendarMenuOption.ADD_TRAINING_PLAN -> {
                    showAddTrainingPlanOptions()
                }

                CalendarMenuOption.SYNC_LORDEZA -> {
                    Intent(this, OfflineSyncActivity::class.java).also {
                        startActivity(it)
                    }
                }

                // The loading overlay is shown here, and fetchThirdPartyWorkoutsManually runs on
                // IO.
                CalendarMenuOption.REFRESH_CALENDAR -> {
                    showLoading()
                    launch(Dispatchers.IO) {
                        fetchThirdPartyWorkoutsManually()
                    }
                    doNothing()
                }
                CalendarMenuOption.ADD_MANUAL_RUN -> {
                    Intent(this, ManualRunActivity::class.java).apply {
                        scrollToDateRegistrationCallback.launch(this)
                    }
                } else -> doNothing()
            }
        }

        menuOptionsBottomSheet.show(supportFragmentManager, menuOptionsBottomSheet.tag)
    }


    /**
     * Shows an error dialog only when the downloader returns a result pair. A null return shows
     * nothing.
     */
    suspend fun downloadDataFromServer() {
        val requestVars = CalendarDownloader().downloadOrUpdateRuns()
        requestVars?.let { (result, errorResult) ->
            withContext(Dispatchers.Main) {
                showDownloadError(
                    result,
                    errorResult
                )
            }
        }
    }

    private fun showAddTrainingPlanOptions() {
        val addTPOptions = DefaultBottomSheetFragment()
        val addTPOptionsAdapterItems = AddTrainingPlanOption.entries.map {
            LordezaBottomSheetOptionsAdapterItem(
                text = getString(it.itemToAddStringRes),
                itemObject = it
            )
        }
        addTPOptions.items = addTPOptionsAdapterItems
        addTPOptions.setOnOptionClickListener { option ->
            when (option.itemObject as? AddTrainingPlanOption) {
                AddTrainingPlanOption.FROM_LIBRARY -> switchToTab(BottomTab.LIBRARY)
                AddTrainingPlanOption.FROM_OUR_SUGGESTED_PLANS -> {
                    LordezaSuggestedTrainingPlanLibraryActivity.gotoLordezaSuggestedTrainingPlanLibraryActivity(
                        this
                    )
                }
                null -> doNothing()
            }
        }

        addTPOptions.show(supportFragmentManager, "AddTPOptions")
    }
    /**
     * Lists the options by sort order. OUTDOOR starts an outdoor run, and any other option starts
     * an indoor one, using the interface defaults for the remaining parameters.
     */
    private fun showStartRunMenu() {
        val startMenuOptionsBottomSheet = DefaultBottomSheetFragment()
        val startRunMenuOptions = StartRunMenuOption.entries.sortedWith(StartRunMenuOptionSortOrderComparator())

        val menuOptionsAdapterItems = startRunMenuOptions.map {
            LordezaBottomSheetOptionsAdapterItem(
                text = getString(it.titleStringRes),
                textColorRes = it.colorRes,
                endDrawable = it.endImageRes?.let { res -> ContextCompat.getDrawable(this, res) },
                itemObject = it
            )
        }

        startMenuOptionsBottomSheet.items = menuOptionsAdapterItems
        startMenuOptionsBottomSheet.setOnOptionClickListener { item ->
            val option = item.itemObject as? StartRunMenuOption ?: return@setOnOptionClickListener
            startRun(option == StartRunMenuOption.OUTDOOR)
        }

        startMenuOptionsBottomSheet.show(supportFragmentManager, startMenuOptionsBottomSheet.tag)
    }

    /**
     * Needs Bluetooth on; otherwise permissions and enabling are requested. It also needs a first
     * pod paired; otherwise pairing is prompted. A running auto-sync must be cancelled by the user
     * first. BLE use here is stopped before the recording screen starts, and its result arrives in
     * registerForActivityResult.
     */
    override fun startRun(isOutdoor: Boolean, isTreadmillRun: Boolean, workoutId: Long?) {
        if (BleManager.instance.bleIsEnabled()) {
            if (LordezaPod.isFirstLordezaPaired()) {
                if (FootpathAutoSyncService.syncingAutoFootpath.value) {
                    FootpathAutoSyncService.showCancelAutoSync(this) {
                        stopBleExecution()
                        val intent: Intent = RunRecordActivity2.getRunRecordIntent(this, isTreadmillRun, isOutdoor, workoutId)
                        registerForActivityResult.launch(intent)
                    }
                    return
                }
                stopBleExecution()
                val intent: Intent = RunRecordActivity2.getRunRecordIntent(this, isTreadmillRun, isOutdoor, workoutId)
                registerForActivityResult.launch(intent)
            } else {
                PairLordezaWizardActivity.promptPairing(this)
            }
        } else {
            checkPermissionsAskBleTurnOnIfNeeded()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handleBtPermissionRequest(requestCode, permissions, grantResults)
    }

    /**
     * Mode 0 scrolls to the date. Mode 1 reschedules both the supplement and the workout to that
     * date, each with its own loading and result handling. Other modes are ignored.
     */
    override fun newDayChosen(date: LocalDate, mode: Int) {
        when (mode) {
            0 -> {
                calendarFragment.scrollToDate(date)
            }
            1 -> {
                handleSupplementRescheduleTo(date)
                handleWorkoutRescheduleTo(date)
            }
        }
    }
    private fun handleSupplementRescheduleTo(date: LocalDate) {
        showLoading()
        launch {
            val error: FuelError? = lordezaViewModel.rescheduleSupplement(date)
            withContext(Dispatchers.Main) {
                handleSupplementRescheduleResult(error)
            }
        }
    }

    private fun handleWorkoutRescheduleTo(date: LocalDate) {
        showLoading()
        launch {
            val error = lordezaViewModel.rescheduleWorkoutTo(date)
            withContext(Dispatchers.Main) {
                handleWorkoutRescheduleResult(error, date)
            }
        }
    }

    override fun newDisplayModeChosen(displayMode: DayCellDisplayMode) {
        this.calendarFragment.newDisplayModeChosen(displayMode)
    }

    override fun handleWorkoutCreatedInCalendar(dateAsString: String) {
        switchToTab(BottomTab.CALENDAR)
        val date = DateUtil.instantStringToLocalDate(dateAsString)
        calendarFragment.scrollToDate(date)
    }

    /**
     * Read back in onCreate under the same key to restore the selected tab.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("CURRENT_TAB", lordezaViewModel.currentTab)
        super.onSaveInstanceState(outState)
    }

    /**
     * Logs only real tab changes, on IO, and any exception is logged instead of being passed on.
     * The new tab is dropped from tabsToLogAnalyticOnFirstTabChange the first time it is selected.
     */
    private fun analyticsForSelectedTab(previousSelectedTab: BottomTab) {

        if (previousSelectedTab != lordezaViewModel.currentTab) {
            launch(Dispatchers.IO) {
                try {
                    val tab = lordezaViewModel.currentTab
                    if (tabsToLogAnalyticOnFirstTabChange.contains(tab)) {
                        tabsToLogAnalyticOnFirstTabChange.remove(tab)
                    }
                    App.analytics.logEvent(
                            AnalyticsUtil.Event.HomeScreenTabTappedChange,
                            listOf(AnalyticsUtil.EventProperty.ViewName.id to tab.toString())
                    )
                    if (tab.shouldAddLogToAnalyticsWhenResumed()) {
                        tabFragments[tab]?.addLogToAnalyticsWhenResumed()
                    }
                } catch (e: Exception) {
                    loge(e.stackTraceToString())
                }
            }
        }

    }


    // region FOOTPATH & HEIGHT WEIGHT SYNC:

    @Subscribe
    fun onAcknowledgementEvent(e: CmdAckEvent) {
        // Reacts only to the set-weight acknowledgement, and at most once. BLE is stopped only
        // when no scanned pod reported an available footpath; otherwise the flag stays false.
        if (e.cmd == BleCommands.ACK_SET_WEIGHT) { // set-weight acknowledgement
            logd("Weight set")
            if (!syncHeightWeightProcessed) {
                // True when no address has a true value, which includes the case where nothing has
                // been scanned yet.
                val sync = footpathAvailable.values.firstOrNull { it == true } == null
                if (sync) {
                    syncHeightWeightProcessed = true
                    stopBleExecution()
                }
            }
        }
    }

    /**
     * Stops receiving scan results, disconnects and leaves the bus. Unregistering when not
     * registered is caught and logged.
     */
    fun stopBleExecution() {
        BleManager.instance.removeListener(this)
        BleManager.instance.disconnect()
        try {
            mBus.unregister(this)
        } catch (e: Exception) {
            logd(e.message ?: "")
        }
    }

    /**
     * Handles advertisements from desired addresses while a first pod is paired, recording battery
     * level and footpath availability. Once every desired address has a battery entry, it ends the
     * scan. It then either starts the auto-sync service for a pod with a footpath, or connects to
     * the pods to sync time, height and weight.
     */
    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        if (LordezaPod.isFirstLordezaPaired()) {
            if (BleManager.instance.desiredAddresses.contains(device.address)) {

                val bleStateResult = BleParser.parseScanRecord(scanRecord)
                val battery = bleStateResult.batteryLevel
                BleManager.instance.updateBatteries(device.address, battery)
                footpathAvailable[device.address] = bleStateResult.hasFootpath && !bleStateResult.isRunning
                logd("lordeza battery level read ${device.address}: ${battery}")
                // For example, with desired addresses A and B, the first advertisement from A
                // leaves the keys as [A], which gives false. Once B is also seen, the sorted lists
                // match and the sequence ends.
                val lastScanInMultiScanSequence =
                    BleManager.instance.desiredAddresses.sorted() == BleManager.instance.batteryLifeEvents.value.keys.toList().sorted()
                if (lastScanInMultiScanSequence) {
                    BleManager.instance.removeListener(this)
                    BleManager.instance.destroy()

                    val availableAtAddress1 : Boolean = footpathAvailable[BleManager.instance.desiredAddresses.getOrNull(0) ?: ""] == true
                    val availableAtAddress2 : Boolean = footpathAvailable[BleManager.instance.desiredAddresses.getOrNull(1) ?: ""] == true
                    val hasFootpath = availableAtAddress1 || availableAtAddress2

                    logd("FootpathAutoSyncService HAS FOOTPATH AVAILABLE: ${hasFootpath}")
                    // Published for the toolbar and the footpath frames, which read or collect
                    // this value.
                    LordezaPod.footPathAvailable.value = hasFootpath

                    if (hasFootpath && LordezaPod.isFootpathAutoSyncEnabled()) {
                        // Index of the pod that has a footpath available
                        BleManager.instance.setDesiredPodNumberToUse(if (availableAtAddress1) 0 else 1)
                        if (BleManager.instance.bleIsEnabled()) {
                            try {
                                BleManager.instance.stopScan()
                                BleManager.instance.disconnect()
                                logd("FootpathAutoSyncService Launching sync for available footpath: index 0? = ${availableAtAddress1}")
                                // From API 26 the service is started with startForegroundService,
                                // which expects the service to call startForeground promptly.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(autoSyncServiceIntent)
                                } else {
                                    startService(autoSyncServiceIntent)
                                }
                                launch {
                                    logFootpathAutoSyncTriggered()
                                }
                            } catch (e: Exception) {
                                logd("Exception launching autoSyncService: ${e.stackTraceToString()}")
                                return
                            }
                        }
                    } else {
                        connectToPodsToSyncTimeHeightWeightOnceOnStartUp()
                    }
                }
            }
        }
    }
// endregion
    val currentTab: BottomTab
        get() = lordezaViewModel.currentTab

    fun launchSingleCPRunErrorIfRequired() {
        // if we have a cp set ther's nothing to do here
        if (GlobalVar.isCpSet()) {
            return
        }

        // nothing to do unless the estimation of the get started flow ended with an error
        val done = GlobalVar.startedFlowDoneState
        if (done?.status != EstimationStatus.ERROR) {
            return
        }

        // Show the error view only once
        if (GlobalVar.presentedEasyRunErrorView()) {
            return
        }
        // Mark as shown
        GlobalVar.setPresentedEasyRunErrorView()

        startActivity(Intent(this, SingleEasyRunErrorActivity::class.java))
    }

    private fun deleteDeprecatedLogs() {
        launch {
            SimpleBleLogger.deleteDeprecatedLogs()
        }
    }

    private fun analyticLogSummaryTabPodIconTapped(isDuo: Boolean) {
        launch {
            logAnalyticLogSummaryTabPodIconTapped(isDuo)
        }
    }

    /**
     * All four conditions must hold: a duo is paired, auto-sync is enabled, no auto-sync is
     * running, and BLE is on.
     */
    internal fun canTriggerFootpathSync(): Boolean {
        val notSyncing = !FootpathAutoSyncService.syncingAutoFootpath.value

        return LordezaPod.isLordezaDuoPaired()
                && LordezaPod.isFootpathAutoSyncEnabled()
                && notSyncing
                && BleManager.instance.bleIsEnabled()
    }

    /**
     * The flag lives on the App instance, so this runs at most once per app process, even when BLE
     * is off at that moment. Association is checked as a duo only when both pods are paired.
     */
    private fun connectToPodsToSyncTimeHeightWeightOnceOnStartUp() {
        //Try to sync only once
        if (App.instance.triedSincingWithPodOnStart) {
            return
        }
        App.instance.triedSincingWithPodOnStart = true

        //Check for BLE activation
        if (!BleManager.instance.bleIsEnabled()) {
            return
        }

        //Detect first and second lordeza
        val firstLordeza = LordezaPod.getFirstLordeza()
        val secondLordeza = LordezaPod.getSecondLordeza()

        val pairedDevices = firstLordeza != null && secondLordeza != null


        launch {
            //Sync Time/ Height/ Weight with first Lordeza
            syncPodOnStartUp(firstLordeza, pairedDevices)
        }
        launch {
            //Sync Time/ Height/ Weight with second Lordeza
            connectSecondLordezaOnStartUp(secondLordeza, pairedDevices)
        }


    }

    /**
     * Restores the BLE context provider when it is missing. When the date stored in the view model
     * differs from today, it logs a date-change event and stores today.
     */
    override fun onResume() {
        super.onResume()
        val mainActivity = this
        if (BleManager.instance.contextProvider == null) {
            mainActivity.setupBleManagerContextWithLogger()
        }
        launch(Dispatchers.IO) {
            val currentDate = LocalDate.now()
            if (dateChangeViewModel.currentLocalDate != currentDate) {
                val oldDate = dateChangeViewModel.currentLocalDate
                dateChangeViewModel.currentLocalDate = currentDate
                //Logging event to analytics
                App.analytics.logEvent(
                    AnalyticsUtil.Event.DateChangedWithoutClosingApp, listOf(
                        AnalyticsUtil.EventProperty.From.id to oldDate,
                        AnalyticsUtil.EventProperty.To.id to currentDate
                    )
                )
            }
        }
        launch(Dispatchers.IO) {
            val selectedTab = lordezaViewModel.currentTab
            if (selectedTab.shouldAddLogToAnalyticsWhenResumed()) {
                val fragment = tabFragments[selectedTab]
                fragment?.addLogToAnalyticsWhenResumed()
            }
        }
    }

    /**
     * When the scan ends for any reason, including a timeout, BLE use stops and the activity
     * leaves the bus.
     */
    override fun onScanStopped(wasTimeout: Boolean) {
        super.onScanStopped(wasTimeout)
        stopBleExecution()
    }


    /**
     * Only logs. The collection runs until the coroutine is cancelled.
     */
    private suspend fun observeConnectionState(scope: CoroutineScope, pod: LordezaPod, simpleBleConnector: SingleIndependentBleConnector) {
        simpleBleConnector.connectedState.collect {
            logd(scope, "BLEAckLogger: Logger Device ${pod.deviceId}: CONNECTION STATE: $it")
        }
    }

    /**
     * Collects acknowledgements for one pod connector and drives its disconnect. Acks that are not
     * about association are removed from that pod's expected set. When the set empties and an
     * association check is wanted, the associated address is requested; the GATT closes once the
     * set is empty. For example, pod 0 with a duo check goes from {0x16, 0xB1} to {0xB1}, then
     * gains the get-address command. A wrong address swaps that command for the head-address ack,
     * and when that ack arrives the set empties and the connection closes.
     */
    private suspend fun observeAcks(
        scope: CoroutineScope,
        pod: LordezaPod,
        checkAssociation: PodAssociationCheck?,
        podNumber: Int,
        simpleBleConnector: SingleIndependentBleConnector
    ) {
        simpleBleConnector.onAckReceived.collect {
            logd(scope, "BLEAckLogger Device ${pod.deviceId}: onAckReceived ${it?.cmd?.toHexString()} - ${it?.data?.toHexString()}")
            when {
                it?.cmd == BleCommands.CMD_GET_ASSOCIATED_ADDRESS.first() -> {
                    // Each pod should be associated with the other one. The expected address for
                    // pod 0 is therefore the second pod's, and for pod 1 the first pod's.
                    val firstId = LordezaPod.secondPairedDeviceAddress
                    val secondId = LordezaPod.firstPairedDeviceAddress

                    // In single mode, with the first paired address known, a reply shorter than 13
                    // bytes, or one with any non-zero byte in bytes 7 to 12, clears the
                    // association. The code then waits for the head-address ack.
                    if (secondId != null && checkAssociation == PodAssociationCheck.SINGLE_MODE) {
                        if (it.data.size >= 13) {
                            // An all-zero address means the pod has no association
                            val inactiveState = it.data.copyOfRange(7, 13).find { b -> b != 0x00.toByte() }
                            if (inactiveState == null) {
                                logd(scope, "AssociationCheckMainActivity: All fine")
                                firstLordeza?.closeGatt()
                                return@collect
                            }
                        }

                        // The get-address command is swapped for the head-address ack. The first
                        // pod's set therefore stays non-empty until clearing the association is
                        // acknowledged.
                        firstLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                        firstLordezaAckNeededBeforeDisconnecting.add(BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS)

                        logd(scope, "AssociationCheckMainActivity: Sending pod to become single Pod on pod $podNumber")
                        firstLordeza?.clearPodAssociation()
                        return@collect
                    }

                    if (firstId != null && secondId != null) {
                        val result = if (podNumber == 0) firstId else secondId

                        try {
                            // For example, bytes 7 to 12 of 66 55 44 33 22 11 give
                            // "11:22:33:44:55:66". The hex is upper case and compared as text, so
                            // the expected address must use the same case to match.
                            if (it.data.size >= 13) {
                                // Bytes 7..12 hold the associated MAC address in reverse order
                                val currentAssociatedAddress = it.data.copyOfRange(7, 13).map { byte ->
                                    String.format("%02X", byte)
                                }.reversed().joinToString(":")

                                if (currentAssociatedAddress == result) {
                                    logd(scope, "AssociationCheckMainActivity: Association on Pod $podNumber is Correct")

                                    // The set is chosen by the connector's desiredPodNumberToUse,
                                    // not by the podNumber argument.
                                    when (simpleBleConnector.desiredPodNumberToUse) {
                                        0 -> firstLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                                        1 -> secondLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                                        else -> doNothing()
                                    }
                                } else {
                                    logd(
                                        scope,
                                        "AssociationCheckMainActivity: Broken association on pod $podNumber! currentAssociatedPod: $currentAssociatedAddress shouldBeAssociatedPodId: $result!"
                                    )
                                    when (simpleBleConnector.desiredPodNumberToUse) {
                                        0 -> {
                                            firstLordezaAckNeededBeforeDisconnecting.add(BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS)
                                            firstLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                                        }
                                        1 -> {
                                            secondLordezaAckNeededBeforeDisconnecting.add(BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS)
                                            secondLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                                        }
                                        else -> doNothing()
                                    }
                                    reAssociatePod(podNumber, result)
                                }
                            } else {
                                // A reply too short to hold an address is treated as a broken
                                // association. The pod is associated again without changing the
                                // expected set.
                                reAssociatePod(podNumber, result)
                            }
                        } catch (e: Exception) {
                            logd(scope, "Exeption re-associating pods")
                        }
                    }
                }
                // In duo mode the ack is removed from the set of whichever pod number this
                // connector targets. In single mode it is always removed from the first pod's set.
                // Each case logs an analytics event.
                it?.cmd == BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS -> when (checkAssociation) {
                    null -> doNothing()
                    PodAssociationCheck.DUO_ASSOCIATION -> {
                        if (simpleBleConnector.desiredPodNumberToUse == 0) {
                            firstLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                            if (firstLordezaAckNeededBeforeDisconnecting.isEmpty()) firstLordeza?.closeGatt()
                        }
                        if (simpleBleConnector.desiredPodNumberToUse == 1) {
                            secondLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                            if (secondLordezaAckNeededBeforeDisconnecting.isEmpty()) secondLordeza?.closeGatt()
                        }

                        logd(scope, "AssociationCheckMainActivity: AssociatedBack pod $podNumber!")
                        scope.launch {
                            logFixedDuoSetupAnalytics()
                        }
                    }
                    PodAssociationCheck.SINGLE_MODE -> {
                        firstLordezaAckNeededBeforeDisconnecting.remove(it.cmd)
                        if (firstLordezaAckNeededBeforeDisconnecting.isEmpty()) firstLordeza?.closeGatt()
                        logd(scope, "AssociationCheckMainActivity: Set as single pod $podNumber!")
                        scope.launch {
                            logFixedSingleSetupAnalytics(podNumber)
                        }
                    }
                }
                else -> {
                    // For pod 0, any association mode queues the address check. For pod 1, only
                    // DUO_ASSOCIATION does.
                    if (simpleBleConnector.desiredPodNumberToUse == 0) {
                        it?.cmd?.let { cmd -> firstLordezaAckNeededBeforeDisconnecting.remove(cmd) }
                        if (firstLordezaAckNeededBeforeDisconnecting.isEmpty() && checkAssociation != null) {
                            firstLordezaAckNeededBeforeDisconnecting.add(BleCommands.CMD_GET_ASSOCIATED_ADDRESS.first())
                            simpleBleConnector.getAssociatedAddress()
                        }
                        if (firstLordezaAckNeededBeforeDisconnecting.isEmpty()) {
                            firstLordeza?.closeGatt()
                        }
                    }

                    if (simpleBleConnector.desiredPodNumberToUse == 1) {
                        it?.cmd?.let { cmd -> secondLordezaAckNeededBeforeDisconnecting.remove(cmd) }

                        if (secondLordezaAckNeededBeforeDisconnecting.isEmpty() && checkAssociation == PodAssociationCheck.DUO_ASSOCIATION) {
                            secondLordezaAckNeededBeforeDisconnecting.add(BleCommands.CMD_GET_ASSOCIATED_ADDRESS.first())
                            simpleBleConnector.getAssociatedAddress()
                        }

                        if (secondLordezaAckNeededBeforeDisconnecting.isEmpty()) {
                            secondLordeza?.closeGatt()
                        }
                    }
                }
            }
        }
    }

    /**
     * A duo pair is checked for duo association. A lone pod whose version supports duo is checked
     * for single mode, and older pods get no check. A null pod leaves firstLordeza unchanged.
     */
    private fun syncPodOnStartUp(pod: LordezaPod?, checkAssociation: Boolean) {
        if (pod != null) {
            firstLordeza = connectToPod(pod, 0, when {
                checkAssociation -> PodAssociationCheck.DUO_ASSOCIATION
                pod.versionIsGreaterOrEqualToDuoPodEnabled() -> PodAssociationCheck.SINGLE_MODE
                else -> null
            })
        }
    }

    /**
     * Null values are ignored. The flow is reset to null before logging out, so collecting the
     * same value again does not log out a second time.
     */
    private suspend fun logoutOnExpiredToken(expiredToken: UUID?) {
        expiredToken?.let {
            RefreshTokenResponseInterceptor.expiredTokenLogOut.value = null
            SettingsActivity.logout(this)
        }
    }

    private suspend fun finishRunUploaded() {
        hideLoading()
    }

    private suspend fun editWidgetEvent(userEvent: UserEventDetail) {
        EventCoordinator.editEvent(this, userEvent)
    }

    /**
     * The user workout's own date is passed along, and treadmill results come back through
     * registerForTreadmillStartRun.
     */
    private suspend fun openUserWorkoutSummary(userWorkout: UserWorkoutInfoWithWorkout) {
        WorkoutSummaryActivity.goToUserWorkoutSummaryActivity(
            this,
            userWorkout,
            userWorkout.userWorkoutInfo.date.toLocalDate(),
            registerForTreadmillStartRun
        )
    }

    private suspend fun openUploadedRun(
        run: RunSummary
    ) {
        PostRunActivity.openRun(run, this, true)
    }

    /**
     * The code is appended to the error title. For example, 500 gives the title text followed by
     * ": 500".
     */
    private suspend fun showDownloadError(errorType: ErrorType, code: Int) {
        AlertDialogUtil.showError(
            errorType,
            this,
            getString(R.string.title_error) + ": $code"
        )
    }

    private suspend fun handleSupplementRescheduleResult(editSupplementError: FuelError?) {
        hideLoading()
        editSupplementError?.let { error ->
            showSnackBarDefaultError(error)
        }
    }

    /**
     * On success the calendar scrolls to the new date after one second. On failure the error is
     * shown instead.
     */
    private suspend fun handleWorkoutRescheduleResult(rescheduleWorkoutError: FuelError?, date: LocalDate) {
        hideLoading()
        if (rescheduleWorkoutError != null) {
            showSnackBarDefaultError(rescheduleWorkoutError)
        } else {
            calendarFragment.scrollToDateWithDelay(date, Duration.ofSeconds(1))
        }
    }

    /**
     * The race choice is not used. The toolbar is prepared again only when the summary tab is
     * current.
     */
    private suspend fun refreshSummaryTab(selectedRace: RaceChoice?) {
        if (currentTab == BottomTab.SUMMARY) {
            invalidateOptionsMenu()
        }
    }

    private suspend fun collectEmailVerification(
        emailVerification: EmailVerification?
    ) {
        withContext(Dispatchers.Main) {
            showEmailVerificationBanner(emailVerification)
        }
    }

    private suspend fun connectSecondLordezaOnStartUp(pod: LordezaPod?, checkAssociation: Boolean) {
        // A null pod skips connecting and leaves secondLordeza unchanged.
        pod?.let {
            secondLordeza = connectToPod(
                it,
                1,
                if (checkAssociation) PodAssociationCheck.DUO_ASSOCIATION else null
            )
        }
    }
}

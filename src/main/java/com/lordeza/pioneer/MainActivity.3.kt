package com.lordeza.pioneer

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.Firebase
import com.google.firebase.messaging.messaging
import com.squareup.otto.Bus
import com.lordeza.ble.BleManager
import com.lordeza.ble.BusProvider
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.pioneer.analysis.AnalysisTabFragment
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.calendar.filter.CalendarFilterHelper
import com.lordeza.pioneer.databinding.ActivityMainBinding
import com.lordeza.pioneer.discovery.DiscoveryFragment
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.registerReceiverExported
import com.lordeza.pioneer.extensions.setLordezaOnClickListener
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.messaging.MessagingService
import com.lordeza.pioneer.messaging.NotifType
import com.lordeza.pioneer.messaging.NotificationType
import com.lordeza.pioneer.model.Source
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.network.interceptor.RefreshTokenResponseInterceptor
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncScheduler
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.reusable.DateChangeViewModel
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.run.workoutpairmodal.ThirdPartyParingPopupViewModel
import com.lordeza.pioneer.summary.SummaryFragment
import com.lordeza.pioneer.summary.emailverification.EmailVerificationActivity
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MembershipUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.SubscriptionSignUpSource
import com.lordeza.pioneer.wizard.membership_purchase.MembershipPurchaseWizardActivity
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizard
import com.lordeza.pioneer.wizard.onboarding.OnboardingWizardActivity
import com.lordeza.pioneer.workout_lib.LibraryPagerAdapter
import com.lordeza.pioneer.workout_lib.LibraryTabFragment
import com.lordeza.pioneer.workout_lib.WorkoutLibraryFragmentViewModel
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class MainActivity : BaseActivity(), CalendarFragment.OnFragmentInteractionListener, ChooseDayFragment.OnFragmentInteractionListener, OnWorkoutCreatedRedirectsToCalendar, BleManager.ScanListener {

    companion object

    private lateinit var dateChangeViewModel: DateChangeViewModel
    lateinit var lordezaViewModel: LordezaViewModel

    var firstLordeza: SingleIndependentBleConnector? = null
    var secondLordeza: SingleIndependentBleConnector? = null

    private lateinit var mBus: Bus

    lateinit var thirdPartyParingPopupViewModel: ThirdPartyParingPopupViewModel
    private lateinit var workoutLibrary: WorkoutLibraryFragmentViewModel

    lateinit var activityMainBinding: ActivityMainBinding

    // False until the first tab selection has been handled, so only later reselections count as taps.
    private var tabSwitchWasTap = false
    private val tabFragments = HashMap<BottomTab, Fragment>()

    private val bluetoothStateReceiver = BluetoothStateReceiver()
    private val userUnlockedPhoneReceiver = UserUnlockedPhoneReceiver()

    /**
     * Launchers must be registered before the activity reaches STARTED. A property initializer
     * runs during construction, and the later launchers are registered in onCreate, so both
     * satisfy this.
     */
    private val registerForActivityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Make top bar blank.
        title = null

        val googleAPI = GoogleApiAvailability.getInstance()
        googleAPI.makeGooglePlayServicesAvailable(this)

        lordezaViewModel = ViewModelProvider(this)[LordezaViewModel::class.java]
        dateChangeViewModel =
            ViewModelProvider(this)[DateChangeViewModel::class.java]
        workoutLibrary = ViewModelProvider(this)[WorkoutLibraryFragmentViewModel::class.java]
        thirdPartyParingPopupViewModel =
            ViewModelProvider(this)[ThirdPartyParingPopupViewModel::class.java]


        mBus = BusProvider.getInstance()

        // Cancels the scheduled auto sync since the user opened the app.
        if (LordezaPod.isLordezaDuoPaired()) {
            // Opening the app cancels the pending background auto sync. It is rescheduled further
            // down when background auto sync is enabled.
            FootpathAutoSyncScheduler(this).cancel("User opened the app, cancel schedule")
        }

        if (!Util.isEmulator()) {
            setupBleManagerContextWithLogger(this)

            if (!BleManager.instance.bleExists()) {
                finish()
            }
        }

        // Returning here skips all remaining setup, including inflating the binding, so nothing
        // below may be relied on when onboarding is unfinished.
        if (OnboardingWizard.didNotFinishOnboarding()) {
            startActivity(Intent(this, OnboardingWizardActivity::class.java))
            App.prefs.setString(
                "deeplink_data_info",
                intent?.data?.toString()
            ) // Stores the deep link data, if any, for later handling.
            finish()
            return
        }

        launch(Dispatchers.IO) {
            // collectLatest cancels an in-progress logout handler if another expiry event arrives
            // before it finishes.
            RefreshTokenResponseInterceptor.expiredTokenLogOut.collectLatest {
                withContext(Dispatchers.Main) {
                    // The collector can outlive the view, so logout UI is only touched while the
                    // activity is not destroyed.
                    if (!hasBeenDestroyed) {
                        showNoInternetSnackbar()
                        performLogout()
                    }
                }
            }

        }

        // Baseline snapshot, so the feature-access callback below can detect a real change.
        lordezaViewModel.libraryAnalysisPaidFeatureSet = MembershipUtil.allUserPaidFeatures

        activityMainBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(activityMainBinding.root)

        // Re-select the last tab we were on if we are recreating from a state.
        val previousTab = savedInstanceState?.getSerializableWithSupport(
            "CURRENT_TAB",
            BottomTab::class.java
        )
        // previousTab is null on a fresh start, so the view model chooses the initial tab.
        lordezaViewModel.initializeCurrentTab(previousTab)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (supportFragmentManager.fragments.isNotEmpty()) {
            supportFragmentManager.fragments.clear()
        }

        // A new fragment per tab is created on every onCreate, including recreation.
        BottomTab.entries.forEach {
            tabFragments[it] = it.createFragment()
        }

        // Every tab fragment is added to the same container, and all but the current tab are
        // hidden. Switching tabs then shows or hides fragments instead of recreating them.
        tabFragments.forEach { (tab, fragment) ->
            fragmentTransaction.add(R.id.fragmentLayout, fragment, tab.fragmentTag)
            if (lordezaViewModel.currentTab != tab) {
                fragmentTransaction.hide(fragment)
            }
        }

        // commitAllowingStateLoss does not throw if the state has already been saved. The
        // transaction is still applied.
        fragmentTransaction.commitAllowingStateLoss()

        setSupportActionBar(activityMainBinding.toolbar)

        // prevTab is read before currentTab changes, so reselecting the already shown tab after
        // the first selection counts as a tap and scrolls to top. Any other selection refreshes
        // and shows the new tab. For example, SUMMARY then SUMMARY scrolls, while SUMMARY then
        // CALENDAR switches.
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
            invalidateOptionsMenu()
            analyticsForSelectedTab(prevTab)
            // Set only after the first selection is handled, so the initial programmatic selection
            // is never treated as a reselect tap.
            tabSwitchWasTap = true
            true
        }

        // Setting the selected item fires the listener above, so it must stay after
        // setOnItemSelectedListener. On that first call prevTab equals currentTab but
        // tabSwitchWasTap is still false, so it takes the else branch and shows the restored tab
        // rather than scrolling it.
        activityMainBinding.bottomNavigation.selectedItemId = lordezaViewModel.currentTab.id

        // Enable auto initialization of Firebase messaging.
        Firebase.messaging.isAutoInitEnabled = true

        launch(Dispatchers.IO) {
            // Updates feature access.
            Util.fetchUserFeatureAccessAndSetPrefs()
        }

        setupToolbarPrimaryIconClick()
        setupToolbarSecondaryIconClick()

        MembershipUtil.onUserFeatureAccessChanged(this) {
            val currentVal = MembershipUtil.allUserPaidFeatures
            // The menu is invalidated only when the paid feature set actually changes and the
            // library tab is showing.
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

        observeFilterFrom(CalendarFilterHelper)

        val notificationType = NotifType.getNotifByType(intent?.getStringExtra(MessagingService.NOTIFICATION_PENDING_INTENT))

        when (notificationType) {
            NotifType.GO_TO_PAYWALL -> {
                // Opens the membership paywall from the notification.
                showLoading()
                // Deferred until feature access is refreshed, so existing subscribers are not sent
                // to the paywall. If the fetch fails, the paywall opens anyway. Loading is hidden
                // on both paths.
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

                // Fetches fresh feature access before deciding whether to show the paywall.
                Util.fetchUserFeatureAccessAndSetPrefs(onComplete = {
                    if (!MembershipUtil.userIsSubscriber()) {
                        startPaywall()
                    }
                    hideLoading()

                }, onError = {
                    hideLoading()
                    startPaywall()
                })
            }
            else -> doNothing()
        }.exhaustive()

        handleOpeningNavigations()

        if (LordezaPod.isFirstLordezaPaired()) {
            launch(Dispatchers.IO) {
                val data = lordezaViewModel.getLordezaPodFromUser()
                // If there is a pod paired for duo and user already has a setup associated with the pod, there is no need to launch this.
                if (data.first.isNullOrEmpty() && data.second == null) {
                    if (lordezaViewModel.userHasAtLeastOneRun())
                        withContext(Dispatchers.Main) {
                            showAutoCpEstimateDuoWizard()
                        }
                } else if (!data.first.isNullOrEmpty()){
                    val secondLordeza = LordezaPod.getSecondLordeza()
                    val firstLordeza = LordezaPod.getFirstLordeza()
                    // Both pods must be known locally before a duo can be created.
                    if(secondLordeza != null && firstLordeza != null) {
                        val setups = data.first as? List<LordezaPod>
                        // Takes the first returned pod whose id matches either paired pod,
                        // ignoring case. A missing match or a null latestDuoSetup on that pod
                        // leads to creating the duo.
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

        registerForTreadmillStartRun =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                val data = it.data
                if (it.resultCode == Activity.RESULT_OK && data != null) {
                    // -1 marks a missing WORKOUT_ID extra, so the treadmill setup runs only for a
                    // real id.
                    val workoutId = data.getLongExtra("WORKOUT_ID", -1L)
                    if (workoutId != -1L) {
                        launch {
                            treadmillRunSetupSponsor(this@MainActivity, workoutId)
                        }
                    }
                }
            }

        registerForGetStartedDone =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                val data = it.data
                if (it.resultCode == Activity.RESULT_OK && data != null) {
                    // Tab redirection and the in-library page redirection are read independently.
                    // The tab switch is applied first, then the library page is selected within
                    // it.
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
                        val libraryFragment = getLibraryFragment()
                        libraryFragment?.switchToTab(
                            libraryPage = librarypage,
                            redirectToEdition = data.getBooleanExtra(
                                "GET_STARTED_REDIRECTION",
                                false
                            )
                        )
                    }
                }
            }

        registerReceiverExported(
            this,
            bluetoothStateReceiver,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )

        registerReceiverExported(
            this,
            userUnlockedPhoneReceiver,
            IntentFilter(Intent.ACTION_USER_PRESENT)
        )

        // A null value means there is no pending modal and is ignored.
        GlobalVar.showNotificationTypeModal.observe(this@MainActivity) {
            when (it) {
                null -> doNothing()
                /**
                 * IMPORTANT: call updateUserInfoDownloadWktsActsFetchSummaryData to download "latest" user data
                 */
                NotificationType.FIRST_AUTO_CP_SWITCHOVER_DUO_ZONE -> {
                    // These branches refresh user data before handling the notification, so the
                    // handler sees up-to-date values.
                    updateUserInfoDownloadWktsActsFetchSummaryData {
                        handleAutoCpSwitchOver()
                    }
                }
                NotificationType.CP_ESTIMATE_COMPLETE -> {
                    updateUserInfoDownloadWktsActsFetchSummaryData {
                        handleCpEstimationComplete()
                    }
                }
                NotificationType.SINGLE_CP_ENTRY_400_ERROR, NotificationType.SINGLE_CP_ENTRY_ERROR -> {
                    updateUserInfoDownloadWktsActsFetchSummaryData {
                        launchSingleCPRunErrorIfRequired()
                    }
                }
                NotificationType.RECOVER_TRAINING_PLAN -> {
                    doNothing()
                }
                NotificationType.START_WORKOUT_REMINDER -> {
                    handleEasyWorkoutTodayPopup()
                }
                NotificationType.TRAINING_PLAN_NOT_WITH_FIREBASE -> {
                    doNothing()
                }
            }
        }

        if (!GlobalVar.workoutLibrariesDownloadedAtLeastOnce()) {
            launch {
                val requestResult = workoutLibrary.fetchSystemLibrariesFromBackend()

                // The flag is set only when the backend returned content. A failed fetch leaves it
                // unset, so the download is retried on the next launch.
                if (requestResult.first != null) {
                    workoutLibrary.updateLibrariesFromContent(
                        requestResult.first ?: emptyList(),
                        Source.SYSTEM
                    )
                    GlobalVar.setWorkoutLibrariesDownloadedAtLeastOnce(true)
                }
            }
        }

        scanForBatteryAsWellAsSyncHeightWeight()

        launch(Dispatchers.IO) {
            GlobalVar.postRunNotificationToTriggerSync.collectLatest {
                // Move everything to FA if they already reached this.
                if (!App.prefs.contains(MOVE_DUO_TO_FA)) {
                    moveDuoToFitnessAuthorization { success ->
                        FAHelper.recordEvent(
                            FAEvent(
                                FA_FREE_DUO_DIAGNOSTICS,
                                duoDiagnostics(if (success) FITNESS_AUTHORIZATION else SyncType.BACKGROUND_SYNC)
                            )
                        )
                    }
                }
                // Runs on every post-run trigger, whether or not the migration step ran.
                launchPostRunSyncIfRequired()
            }
        }

        launch(Dispatchers.IO) {
            GlobalVar.userRunningStatus.collectLatest {
                when(it) {
                    // DEFAULT clears both calendar shield flags. Any other status sets exactly one
                    // of them: close when there is no advanced analytics today (null), load
                    // otherwise.
                    UserRunningStatus.DEFAULT -> {
                        App.prefs.remove(CALENDAR_FORCE_LOAD_SHIELDS)
                        App.prefs.remove(CALENDAR_FORCE_CLOSE_SHIELDS)
                    }
                    else -> {
                        // Check if user has advanced analytics today
                        val hasAdvancedAnalyticsToday = Util.userHasAdvancedAnalytics(LocalDate.now().toString())
                        if (hasAdvancedAnalyticsToday == null) {
                            App.prefs.setBoolean(
                                CALENDAR_FORCE_CLOSE_SHIELDS,
                                true
                            )
                        } else {
                            App.prefs.setBoolean(
                                CALENDAR_FORCE_LOAD_SHIELDS,
                                true
                            )
                        }
                    }
                }
            }
        }

        launch(Dispatchers.IO) {
            GlobalVar.userTrainingPlanPhase.collectLatest {
                when (it) {
                    // The post-download check flag is dropped only when the plan phase is unknown.
                    TrainingPlanPhase.UNKNOWN -> {
                        App.prefs.remove(CHECK_AFTER_DOWNLOAD_FINISHES)
                    }
                    else -> Unit // No-op
                }
            }
        }

        launch(Dispatchers.IO) {
            App.instance.finalizedCalendarDownloadAfterComingFromBackground.collectLatest {
                withContext(Dispatchers.Main) {
                    notifyChangeOnSummaryAndCalendar()
                }
            }
        }

        launch {
            // The dialog is only shown while the activity is at least STARTED. Collection is
            // cancelled on stop and restarted on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                LordezaPod.twilightRunningStatus.collectLatest {
                    if (it == TwilightRunningStatus.TWILIGHT_RUNNING) {
                        TwilightEnableManager.showDialog(this@MainActivity)
                    }
                }
            }
        }
        launch {
            // Both progress frames are hidden together whenever footpath is unavailable.
            LordezaPod.footPathAvailable.collectLatest { isAvailable ->
                activityMainBinding.footpathProgressFrameLayout.isGone = !isAvailable
                activityMainBinding.footpathProgressFrameLayout2.isGone = !isAvailable
            }
        }

        launch {
            App.instance.downloadedFullInfoDoneOnAppOpen.collectLatest {
                withContext(Dispatchers.Main) {
                    notifyChangeOnSummaryAndCalendar()
                    // Thumbnails are auto-downloaded only when the app-level summary download flag
                    // is off and the app has been open at least five minutes.
                    if (!lordezaViewModel.appLevelSummaryDownload && hasBeenOpenAtLeastFiveMinutes()) {
                        RVAThumbnailAutoDownloader().onAppOpen()
                    }
                }
            }
        }
        App.instance.updateWidgets()

        // Schedules the footpath auto sync.
        if (LordezaPod.isBackgroundFootpathAutoSyncEnabled()) {
            logd("FootpathAutoSyncService: Scheduling task")
            launch {
                withContext(Dispatchers.Main) {
                    scheduleAFootpathAutoSync()
                }
            }
        }

        activityMainBinding.footpathProgressFrameLayout.setOnClickListener {
            handleFootpathProgressTapped()
        }

        activityMainBinding.footpathProgressFrameLayout2.setOnClickListener {
            handleFootpathProgressTapped()
        }

        launch(Dispatchers.IO) {
            // combine emits only after both flows have emitted once, and again whenever either
            // changes. collect, unlike collectLatest, lets each update finish in order.
            FootpathAutoSyncService.syncingAutoFootpath.combine(
                FootpathAutoSyncService.footpathProgress
            ) { syncing, progress ->
                Pair(syncing, progress)
            }.collect { (syncing, progress) ->
                withContext(Dispatchers.Main) {
                    updateSummaryFootpathProgress(syncing, progress)
                }
            }
        }

        launch(Dispatchers.IO) {
            lordezaViewModel.executeDuoBackwardsSupportForDuoAssociation()
        }

        deleteDeprecatedLogs()

        launch {
            GlobalVar.trainingPreference.collectLatest {
                withContext(Dispatchers.Main) {
                    refreshSideMenuItems()
                }
            }
        }

        with(activityMainBinding) {
            warningBannerText.text = getString(R.string.title_confirm_your_email)
            warningBannerButton.text = getString(R.string.action_verify)

            warningBannerButton.setLordezaOnClickListener {
                startActivity(Intent(this@MainActivity, EmailVerificationActivity::class.java))
            }
        }

        launch {
            GlobalVar.emailVerificationStateFlow.collectLatest {
                withContext(Dispatchers.Main) {
                    when (it) {
                        // The banner stays visible only for PENDING with the verification flag on.
                        // Returning skips the gone() call that every other state falls through to.
                        EmailVerificationState.PENDING -> {
                            if (Util.isEmailVerificationFlagOn()) {
                                activityMainBinding.warningBanner.visible()
                                return@withContext
                            }
                        }
                        else -> Unit // No-op
                    }
                    activityMainBinding.warningBanner.gone()
                }
            }
        }
    }
}

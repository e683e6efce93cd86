/*
 * Builds and runs the app's settings screen: a horizontal row of info cards that open support
 * articles, and a vertical list of settings rows that open other screens, external links or
 * dialogs. setUpSettingsRecyclerView collects the paired pod addresses into devicesToScan,
 * rebuilds every row from current pod, Bluetooth, watch and account state, and by default starts a
 * BLE scan to read battery levels. onDevicesScanned reads battery levels from scan records and
 * passes them to BleManager. Levels coming back on BleManager's batteryLifeEvents flow go through
 * updateBatteryLevel, which caches them, may show a low-battery alert and refreshes the matching
 * pod row in place. A Bluetooth state receiver and the view model's watch flow also trigger row
 * rebuilds, and the host activity must implement OnFragmentInteractionListener to handle log out.
 */
package com.lordeza.pioneer.settings

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.lordeza.ble.BleManager
import com.lordeza.ble.BleParser
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseTabSetupableFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.FragmentSettingsBinding
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.exhaustive
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.registerReceiverExported
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.extensions.bluetoothPermissionsAreOk
import com.lordeza.pioneer.extensions.askRequiredBluetoothPermissions
import com.lordeza.pioneer.extensions.checkPermissionsAskBleTurnOnIfNeeded
import com.lordeza.pioneer.extensions.openUriWithChooser
import com.lordeza.pioneer.extensions.startActivityWithOptions
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.AccessType
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.UserWatchDb
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.run.setting.RunRecordSettingsActivity
import com.lordeza.pioneer.settings.InfoCardAdapter.InfoCard
import com.lordeza.pioneer.settings.InfoCardAdapter.InfoCardID
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRow
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowColor
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowColor.Background
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowColor.BlueOpaque
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowID
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowID.*
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowTitleColor
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowTitleColor.Gray
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowTitleColor.Red
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowTitleColor.White
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowType
import com.lordeza.pioneer.settings.autosync.AutoSyncSettingsActivity
import com.lordeza.pioneer.settings.calendar_settings.CalendarSettingsActivity
import com.lordeza.pioneer.settings.duopairing.DuoPodPairingActivity
import com.lordeza.pioneer.settings.duosettings.DuoPodDevicesActivity
import com.lordeza.pioneer.settings.internal.InternalSettingActivity
import com.lordeza.pioneer.settings.notification.NotificationSettingsActivity
import com.lordeza.pioneer.settings.run_analysis.RunAnalysisActivity
import com.lordeza.pioneer.settings.trainingplans.TrainingPlansActivity
import com.lordeza.pioneer.settings.watch.WatchDetailActivity
import com.lordeza.pioneer.settings.watch.WatchDetailFragment
import com.lordeza.pioneer.shoes.ShoesCoordinator
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.LordezaArticle
import com.lordeza.pioneer.util.SupportUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.wizard.pair_lordeza.PairLordezaWizardActivity
import com.lordeza.pioneer.wizard.watch_setup.WatchSetupWizardActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * Implements BleManager.ScanListener so BleManager delivers scan results to onDevicesScanned. The
 * fragment registers itself in onResume and unregisters in onPause, or earlier once every address
 * in devicesToScan has been read.
 */
class SettingsFragment : LordezaFragment(), BaseTabSetupableFragment, BleManager.ScanListener {

    /**
     * Set by inflateLayoutTo. It must be set before updateScreenContent runs, because both list
     * setups read it.
     */
    private lateinit var fragmentSettingsBinding: FragmentSettingsBinding
    /**
     * Set in onAttach and cleared in onDetach. The LogOut dialog calls it through a safe call, so
     * it does nothing while detached.
     */
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Taken from the activity's ViewModelProvider, so it is shared with anything else that asks
     * the same activity for SettingsViewModel. getSettingsRows reads its watch list.
     */
    lateinit var viewModel: SettingsViewModel
    /**
     * Built during construction. Its click lambda only captures this fragment, so requireActivity
     * and context are not touched until a row is tapped.
     */
    private val settingsRowAdapter = SettingsRowAdapter(getSettingsRowOnClick())
    /**
     * Last known battery percentage, keyed by device address. updateBatteryLevel fills it. Row
     * builders and the ViewLordeza click look up the address at index 0 or 1 of devicesToScan.
     */
    private val latestBatteryLevels = mutableMapOf<String, Int>()
    /**
     * When the low-battery alert was last shown for each address. updateBatteryLevel uses it to
     * show at most one alert per device every 30 minutes.
     */
    private val batteryUpdateTimes = mutableMapOf<String, Instant>()
    /**
     * Addresses whose battery level has been read during the current scan. scanToReadBattery
     * clears it, and onDevicesScanned compares it with devicesToScan to decide when to stop the
     * scan.
     */
    private val scannedDevices = mutableSetOf<String>()
    /**
     * Paired addresses in pod order: index 0 is the first paired device and index 1 the second.
     * Replaced on every setUpSettingsRecyclerView call, before the rows that index into it are
     * built.
     */
    private var devicesToScan: List<String> = listOf()

    /**
     * Inflates straight into the container given by the base fragment, with attach set to true,
     * and keeps the binding for both recycler views.
     */
    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentSettingsBinding = FragmentSettingsBinding.inflate(layoutInflater, viewContainer, true)
    }
    /**
     * Sets up the screen once its view exists. It builds the content first and only then wires the
     * list, the receiver and the flows, which is why the early return below still leaves the info
     * cards filled in.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lordezaFragmentBinding.toolbar.setNavigationIcon(R.drawable.ic_close)
        viewModel = ViewModelProvider(requireActivity()).get(SettingsViewModel::class.java)
        // Runs before the view model flows are collected. Watch rows therefore come from whatever
        // watchStateFlowValue holds now, and a battery scan may start right away.
        updateScreenContent()

        // On a real device with no BLE support, setup stops here. No layout manager or adapter is
        // attached to the settings list, no Bluetooth receiver is registered and neither flow is
        // collected. Emulators skip this check and continue.
        if (!Util.isEmulator() && !BleManager.getInstance().bleExists()) return

        fragmentSettingsBinding.settingsRowRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        fragmentSettingsBinding.settingsRowRecyclerView.adapter = settingsRowAdapter
        fragmentSettingsBinding.settingsRowRecyclerView.isNestedScrollingEnabled = false

        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Rows depend on whether Bluetooth is enabled, so state changes must trigger a rebuild.
        // onDestroy unregisters this receiver from the activity.
        activity?.registerReceiverExported(bluetoothStateReceiver, intentFilter)

        // setupWatchesStateFlow must run before collection starts. Each watch list emission
        // rebuilds the rows on the main thread with scanToReadBattery set to false, so watch
        // changes never start a new BLE scan. collectLatest drops an unfinished rebuild when a
        // newer list arrives.
        launch {
            viewModel.setupWatchesStateFlow()
            viewModel.watchesStateFlow.collectLatest {
                withContext(Dispatchers.Main) { setUpSettingsRecyclerView(false) }
            }
        }

        // repeatOnLifecycle collects only while the fragment is at least STARTED: collection is
        // cancelled on stop and starts again on the next start. Each emission is a map from
        // address to level. Every entry goes through updateBatteryLevel on the main thread,
        // because that method shows dialogs and notifies the adapter.
        launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                BleManager.getInstance().batteryLifeEvents.collect { batteryLevels ->
                    withContext(Dispatchers.Main) { batteryLevels.forEach { (address, level) -> updateBatteryLevel(level, address) } }
                }
            }
        }
    }

    /**
     * The host must implement OnFragmentInteractionListener. Any other host fails with a
     * RuntimeException at attach time, before any view is created.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            this.listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Registers for scan results before updateScreenContent, which may start a scan whose results
     * must reach onDevicesScanned. The BleManager context is set up only when none exists yet.
     */
    override fun onResume() {
        super.onResume()
        BleManager.getInstance().addListener(this)
        if(BleManager.getInstance().contextProvider == null) setupBleManagerContextWithLogger(requireActivity())

        // Rebuilds the cards and the rows and, with the default argument, starts a battery scan.
        // On first display onViewCreated has already done this once.
        updateScreenContent()
    }

    override fun onPause() {
        super.onPause()
        // After this, scan results no longer reach this fragment. onResume registers it again.
        BleManager.getInstance().removeListener(this)
    }

    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        // The existing comment's check relies on this list: results from devices BleManager does
        // not want are ignored, but they still reach the stop check below.
        val desiredAddresses = BleManager.getInstance().desiredAddresses
        logd(this, "lordeza battery level device Address ${device.address}" )
        // Only addresses BleManager wants are read, and each at most once per scan, because
        // scannedDevices is cleared when a battery scan starts.
        if (desiredAddresses.contains(device.address) && !scannedDevices.contains(device.address)) {

            scannedDevices.add(device.address)
            // The level is handed to BleManager instead of updateBatteryLevel. In this class,
            // updateBatteryLevel is only called from the batteryLifeEvents collector in
            // onViewCreated.
            val batteryLevel = BleParser.parseScanRecord(scanRecord).batteryLevel
            logd(this, "lordeza battery level read ${device.address}: $batteryLevel")
            BleManager.getInstance().updateBatteries(device.address, batteryLevel)
        }

        // Stops once every paired address has been read. Example: with devicesToScan [A, B],
        // reading A leaves containsAll false and reading B makes it true, which stops the scan.
        // With an empty devicesToScan, containsAll is already true on the first result.
        if (scannedDevices.containsAll(devicesToScan)) {
            BleManager.getInstance().removeListener(this)
            BleManager.getInstance().stopScan()
        }
    }

    /**
     * Called from onViewCreated and onResume, and possibly by the tab host through
     * BaseTabSetupableFragment. The info cards come first, then the settings rows, which use their
     * default and request a battery scan.
     */
    override fun updateScreenContent() {
        setUpInfoCardsRecyclerView()
        setUpSettingsRecyclerView()
    }

    /**
     * Creates a new adapter with freshly built cards on every call, instead of updating the
     * existing one.
     */
    private fun setUpInfoCardsRecyclerView() {
        val infoCardRecyclerView = fragmentSettingsBinding.infoCardRecyclerView
        val infoCards = getInfoCards()

        infoCardRecyclerView.layoutManager = LinearLayoutManager(infoCardRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        infoCardRecyclerView.adapter = InfoCardAdapter(infoCards, infoCardOnClick)
        infoCardRecyclerView.isNestedScrollingEnabled = false
    }

    /**
     * Always returns the same three cards in this order. Their texts come from string resources on
     * each call.
     */
    private fun getInfoCards(): List<InfoCard> {
        return mutableListOf<InfoCard>().apply {
            addAll(listOf(
                InfoCard(InfoCardID.CriticalPower, getStringFromRes(R.string.info_card_title_critical_power), getStringFromRes(R.string.info_card_description_critical_power), R.drawable.ic_info_card_cp),
                InfoCard(InfoCardID.FirstRuns, getStringFromRes(R.string.info_card_title_first_runs), getStringFromRes(R.string.info_card_description_first_runs), R.drawable.ic_info_card_first_runs),
                InfoCard(InfoCardID.Clip, getStringFromRes(R.string.info_card_title_clip), getStringFromRes(R.string.info_card_description_clip), R.drawable.ic_info_card_clip)
            ))
        }
    }

    /**
     * The when expression covers every InfoCardID value, so adding an ID without a matching
     * article is a compile error.
     */
    private fun getInfoCardOnClick(): (InfoCardID) -> Unit {
        return ({ id ->
            val articleAppUrl = when (id) {
                InfoCardID.CriticalPower -> LordezaArticle.CRITICAL_POWER
                InfoCardID.FirstRuns -> LordezaArticle.MY_FIRST_RUNS
                InfoCardID.Clip -> LordezaArticle.POSITION_LORDEZA_IN_SHOE
            }

            SupportUtil.goToLordezaArticle(requireActivity(), articleAppUrl.exhaustive())
        })
    }

    /**
     * Property initializers run in declaration order during construction, so this lambda exists
     * before any view is created and before setUpInfoCardsRecyclerView reads it.
     */
    private val infoCardOnClick = getInfoCardOnClick()

    /**
     * Rebuilds the rows when Bluetooth finishes turning on or off, which switches between the pod
     * rows and the TurnBtOn row.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Intents with a missing or different action are ignored.
            if (action == null || action != BluetoothAdapter.ACTION_STATE_CHANGED) return

            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            // Intermediate states such as turning on or off, and the ERROR default used when the
            // extra is missing, match no branch and change nothing.
            when (state) {
                BluetoothAdapter.STATE_OFF -> setUpSettingsRecyclerView()
                BluetoothAdapter.STATE_ON -> setUpSettingsRecyclerView()
            }
        }
    }



    /**
     * Recomputes devicesToScan, rebuilds the whole row list and submits it. scanToReadBattery
     * defaults to true. Only the watch flow collector passes false.
     */
    internal fun setUpSettingsRecyclerView(scanToReadBattery: Boolean = true) {
        val devicesToScan: MutableList<String> = mutableListOf()
        // The second address is added only when a first one exists. Example: first A and second B
        // give [A, B]; first A and no second give [A]; no first gives [] even if a second address
        // is stored.
        LordezaPod.firstPairedDeviceAddress?.let {
            devicesToScan.add(it)
            LordezaPod.secondPairedDeviceAddress?.let {
                devicesToScan.add(it)
            }
        }
        // Must be assigned before getSettingsRows, because getDuoPodRows and getFirstPodRow read
        // battery levels by index into this field. The local list shadows the field until this
        // line.
        this.devicesToScan = devicesToScan
        val settingsRows = getSettingsRows()
        settingsRowAdapter.submitList(settingsRows)

        if(scanToReadBattery) {
            scanToReadBattery()
        }


    }

    /**
     * Maps a tapped row's ID to its action. Of the lambda's parameters, only the row itself is
     * used, by the WatchApparel branch to read its watch.
     */
    private fun getSettingsRowOnClick(): (SettingsRowID, Int, SettingsRowAdapter, SettingsRow) -> Unit {
        return { id, position, adapter, settingsRow ->
            when (id) {
                SettingsRowID.PairLordeza -> goToPairLordezaPod()
                // stopScan runs in a launched coroutine that is not awaited, so the pairing screen
                // starts without waiting for the scan to stop.
                SettingsRowID.PairLordeza2 -> {
                    launch {
                        BleManager.getInstance().stopScan()
                    }
                    startActivity(Intent(context, DuoPodPairingActivity::class.java))
                }
                // Bluetooth permissions are checked first. Without them, nothing is launched and
                // permissions are requested instead.
                SettingsRowID.DuoPod -> {

                    if (bluetoothPermissionsAreOk(requireBaseActivity())) {
                        launch {
                            BleManager.getInstance().stopScan()
                        }
                        // While the automatic footpath sync is running, showCancelAutoSync is
                        // shown first and the devices screen opens only through its callback.
                        // Otherwise the screen opens directly.
                        if(FootpathAutoSyncService.syncingAutoFootpath.value) {
                            FootpathAutoSyncService.showCancelAutoSync(requireActivity()) {
                                startActivity(Intent(context, DuoPodDevicesActivity::class.java))
                            }
                        } else {
                            startActivity(Intent(context, DuoPodDevicesActivity::class.java))
                        }
                    } else {
                        // Cleared just before askRequiredBluetoothPermissions, so each tap makes
                        // the request starting from alreadyAskedForPermissionsOnce set to false.
                        alreadyAskedForPermissionsOnce = false
                        askRequiredBluetoothPermissions(this@SettingsFragment)
                    }
                }
                SettingsRowID.ViewLordeza -> {
                    if (bluetoothPermissionsAreOk(requireBaseActivity())) {
                        val intent = Intent(context, DeviceInfoActivity::class.java)
                        // Uses the cached level for the first paired address, and 0 when there is
                        // no first address or no reading yet. DEVICE_INDEX 0 passes the first
                        // pod's position.
                        val batteryLevel = latestBatteryLevels[devicesToScan.getSafe(0) ?: ""] ?: 0
                        intent.putExtra("BATTERY_LEVEL", batteryLevel)
                        intent.putExtra("DEVICE_INDEX", 0)
                        startActivity(intent)
                    } else {
                        alreadyAskedForPermissionsOnce = false
                        askRequiredBluetoothPermissions(this@SettingsFragment)
                    }
                }
                SettingsRowID.TurnBtOn -> checkPermissionsAskBleTurnOnIfNeeded(requireLordezaActivity())

                SettingsRowID.SetUpWatch -> {
                    // Adding a watch requires a paired first pod. Without one, a dialog offers to
                    // start pod pairing, and its cancel button has an empty handler, so it only
                    // closes the dialog.
                    if (LordezaPod.isFirstLordezaPaired()) {
                        // Records this class's name as the trigger in analytics, while the intent
                        // below carries the literal "settings" under the same key.
                        AnalyticsUtil.logEvent(App.analytics, AnalyticsUtil.Event.WatchTappedAddNewWatch,
                            listOf(Pair(AnalyticsUtil.EventProperty.TriggeredFrom.id, this@SettingsFragment.javaClass.name))
                        )

                        val intent = Intent(context, WatchSetupWizardActivity::class.java)
                        intent.putExtra(AnalyticsUtil.EventProperty.TriggeredFrom.id, "settings")
                        startActivity(intent)
                    } else {
                        AlertDialog.Builder(requireActivity())
                            .setTitle(R.string.alert_title_pair_pod_first)
                            .setMessage(R.string.alert_description_pair_pod_first)
                            .setPositiveButton(R.string.title_pair) { dialog, which ->
                                goToPairLordezaPod()
                            }
                            .setNeutralButton(R.string.action_cancel) { dialog, which ->

                            }
                            .show()
                    }
                }

                SettingsRowID.WatchApparel -> {
                    // The safe cast yields null for a row without a UserWatchDb in data, and then
                    // the tap does nothing.
                    val watch = settingsRow.data as? UserWatchDb
                    if (watch != null) {
                        val intent = Intent(context, WatchDetailActivity::class.java)
                        intent.putExtra(WatchDetailFragment.WATCH_ID, watch.id)
                        intent.putExtra(WatchDetailFragment.WATCH_TITLE, watch.nickname)

                        // An exception while building or sending the analytics parameters is only
                        // logged, so the detail screen still opens.
                        try {
                            val params = watch.toAnalytic()
                            AnalyticsUtil.logEvent(App.analytics, AnalyticsUtil.Event.WatchSettingsDetailScreen, params)
                        } catch (e: Exception) {
                            logd(this@SettingsFragment, "Exception: $e")
                        }
                        startActivity(intent)
                    }
                }
                SettingsRowID.UserProfile -> startActivity(Intent(context, UserProfileActivity::class.java))
                SettingsRowID.Shoes -> ShoesCoordinator.viewShoes(requireActivity())
                SettingsRowID.CriticalPower -> startActivity(Intent(context, CriticalPowerConfigActivity::class.java))
                SettingsRowID.ConnectedAccounts -> {
                    // The activity is started from a launched coroutine, not directly on this
                    // call.
                    launch {
                        startActivity(Intent(context, ConnectedAccountsActivity::class.java))
                    }
                }
                SettingsRowID.TrainingPlans -> TrainingPlansActivity.goToTrainingPlansActivity(requireActivity())
                SettingsRowID.RunAnalysisSettings -> startActivity(Intent(context, RunAnalysisActivity::class.java))
                SettingsRowID.CalendarSettings -> startActivity(Intent(context, CalendarSettingsActivity::class.java))
                SettingsRowID.OngoingRunSettings -> startActivity(Intent(context, RunRecordSettingsActivity::class.java))
                SettingsRowID.NotificationSettings -> startActivity(Intent(context, NotificationSettingsActivity::class.java))
                SettingsRowID.PodAutoSyncSettings -> startActivity(Intent(context, AutoSyncSettingsActivity::class.java))
                SettingsRowID.BrowseSupportArticles -> SupportUtil.goToSupportArticles(requireActivity())
                SettingsRowID.ContactUs -> SupportUtil.sendContactUsEmail(requireActivity())
                // External links go through openUriWithChooser on the activity. When the fragment
                // has no activity, the safe call skips them.
                SettingsRowID.Forum -> activity?.let { it.openUriWithChooser("https://club.brand.example") }
                SettingsRowID.Podcast -> activity?.let { it.openUriWithChooser("https://www.brand.example/podcast") }
                SettingsRowID.YouTube -> {
                    // The YouTube link is sent as a plain ACTION_VIEW intent through
                    // startActivityWithOptions rather than through the chooser used by the other
                    // links.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"))
                    activity?.startActivityWithOptions(intent)
                }
                SettingsRowID.Instagram -> activity?.let { it.openUriWithChooser("https://www.instagram.com/examplebrand/") }
                SettingsRowID.FacebookCommunity -> activity?.let { it.openUriWithChooser("https://www.facebook.com/groups/examplecommunity/") }
                SettingsRowID.TermsOfService -> activity?.let { it.openUriWithChooser("https://www.brand.example/terms-of-use") }
                SettingsRowID.PrivacyPolicy -> activity?.let { it.openUriWithChooser("https://www.brand.example/privacy") }
                SettingsRowID.DebugOptions -> startActivity(Intent(context, DebugOptionsActivity::class.java))
                SettingsRowID.InternalSettings -> startActivity(Intent(context, InternalSettingActivity::class.java))
                SettingsRowID.Email -> {
                    // Copy email to clipboard
                    val userEmail = App.prefs.getString("user_email", "") ?: ""
                    val clipboard =  requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Copied Text", userEmail)
                    clipboard.setPrimaryClip(clip)

                    // The dialog only confirms the copy. Its dismiss button has an empty handler
                    // and just closes it.
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.settings_email_to_clipboard)
                        .setPositiveButton(R.string.action_dismiss) { dialog, which -> }
                        .show()
                }
                SettingsRowID.LogOut -> {

                    // Log out sits on the negative button and cancel on the neutral one. Only
                    // confirming calls listener?.logOut().
                    AlertDialog.Builder(requireContext())
                        .setTitle(R.string.alert_title_log_out)
                        .setNegativeButton(R.string.action_log_out) { dialog, which ->
                            listener?.logOut()
                        }
                        .setNeutralButton(R.string.action_cancel) { dialog, which -> }
                        .show()
                }

                else -> doNothing()
            }
        }
    }

    /**
     * Shared by the PairLordeza row and the pair-first dialog. Both set desiredPodNumberToUse to 0
     * on BleManager before the pairing wizard starts.
     */
    private fun goToPairLordezaPod() {
        BleManager.getInstance().desiredPodNumberToUse = 0
        startActivity(Intent(context, PairLordezaWizardActivity::class.java))
    }

    /**
     * Returns rows in display order: pod section, watches, account, app settings, help, resources,
     * app information, legal, debug and internal options, and finally email and log out. Across
     * these sections, the last row of each group passes false as its fourth argument where the
     * rows before it pass true.
     */
    private fun getSettingsRows(): List<SettingsRow> {

        val userEmail = App.prefs.getString("user_email", "") ?: ""

        return mutableListOf<SettingsRow>().apply {
            add(SettingsRow(SectionTitle, SettingsRowType.SectionTitle, false, false, Background, Gray, getStringFromRes(R.string.settings_paired_lordeza), isEnabled = false))
            // Makes sure BleManager has a context before bleIsEnabled is queried below.
            if(BleManager.getInstance().contextProvider == null) setupBleManagerContextWithLogger(requireActivity())
            // A null or blank first address counts as unpaired and shows only the pair row.
            // Otherwise the pod rows depend on Bluetooth: when it is off, only the TurnBtOn row
            // appears.
            if(LordezaPod.firstPairedDeviceAddress.isNullOrBlank()) {
                // Pair row
                add(SettingsRow(PairLordeza, SettingsRowType.Normal, false, false, SettingsRowColor.Default, White, getStringFromRes(R.string.title_pair), secondImageResource = R.drawable.ic_plus, cardPaddingEnd = DrawUtil.marginHalf, background = R.drawable.background_rounded_corners))
            } else {
                if (BleManager.getInstance().bleIsEnabled()) {
                    // A duo shows the three duo rows. A single pod shows its own row, plus the
                    // create-duo row when createLordezaDuoRowIfPossible returns one.
                    if(LordezaPod.isLordezaDuoPaired()) {
                        addAll(getDuoPodRows())
                    } else {
                        add(getFirstPodRow())
                        createLordezaDuoRowIfPossible()?.let {
                            add(it)
                        }
                    }
                } else {
                    add(SettingsRow(TurnBtOn, SettingsRowType.Rounded, false, false, SettingsRowColor.Default, White, getStringFromRes(R.string.app_name), materialCardText = getStringFromRes(R.string.turn_on), materialCardEndIcon = DrawUtil.getDrawable(R.drawable.baseline_bluetooth_24), secondaryTitleText = getStringFromRes(R.string.bluetooth_is_off), secondaryTitleDescriptionText = getStringFromRes(R.string.turn_on_bluetooth_to_connect_or_disconnect)))
                }
            }

            // The info icon in this section header opens the support article on adding a new
            // watch.
            add(SettingsRow(SectionTitle, SettingsRowType.SectionTitle, false, false, Background, Gray, getStringFromRes(R.string.settings_added_watches), secondImageResource = R.drawable.ic_info_blue, isEnabled = false, secondImageOnClick = { SupportUtil.goToLordezaArticle(requireActivity(), LordezaArticle.ADD_A_NEW_WATCH) }))

            // A null watch list adds no watch rows. Only watches whose lordezaCompatible is exactly
            // true are listed; null counts as not compatible.
            viewModel.watchStateFlowValue?.let { watches ->
                val compatibleWatches = watches.filter { it.lordezaCompatible == true }
                // Backgrounds depend on each watch's position in the sorted list. Example with
                // three watches: index 0 gets the top-rounded background, index 1 gets null and
                // index 2 the bottom-rounded one. With one watch, the size check comes first, so
                // that single row is fully rounded.
                val size = compatibleWatches.size
                addAll(
                    compatibleWatches
                        .sortedBy { it.nickname }
                        .mapIndexed { index, watch ->
                            val isLastItem = index == size - 1
                            // Only the last watch passes false for the third argument and gets a
                            // bottom margin. The watch itself is stored in data for the
                            // WatchApparel click handler.
                            SettingsRow(WatchApparel, SettingsRowType.Normal, !isLastItem, true, SettingsRowColor.Default, White, watch.nickname.capitalizeWords(),
                                secondImageResource = R.drawable.ic_more_info_arrow,
                                background = when {
                                    size == 1 -> R.drawable.background_rounded_corners
                                    index == 0 -> R.drawable.background_top_rounded_corners
                                    index == size - 1 -> R.drawable.background_bottom_rounded_corners
                                    else -> null
                                },

                                marginBottom = if (isLastItem) DrawUtil.marginHalf else null,
                                cardPaddingEnd = DrawUtil.marginHalf,
                                data = watch)
                        }
                )
            }

            // The add-watch row is always present, including when no compatible watches are
            // listed.
            add(SettingsRow(SetUpWatch, SettingsRowType.Normal, false, false, SettingsRowColor.Default, White, getStringFromRes(R.string.settings_add_new_watch), secondImageResource = R.drawable.ic_plus, cardPaddingEnd = DrawUtil.marginHalf, background = R.drawable.background_rounded_corners))

            addAll(listOf(
                SettingsRow(SectionTitle, SettingsRowType.SectionTitle, true, false, Background, Gray, getStringFromRes(R.string.settings_account_information), isEnabled = false),
                SettingsRow(UserProfile, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.title_activity_profile_settings), secondImageResource = R.drawable.ic_more_info_arrow),
                SettingsRow(Shoes, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.title_activity_shoes), secondImageResource = R.drawable.ic_more_info_arrow),
                SettingsRow(CriticalPower, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.title_activity_critical_power_config), secondImageResource = R.drawable.ic_more_info_arrow),
                SettingsRow(ConnectedAccounts, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.title_activity_connected_accounts), secondImageResource = R.drawable.ic_more_info_arrow),
                SettingsRow(TrainingPlans, SettingsRowType.Normal, true, false, SettingsRowColor.Default, White, getStringFromRes(R.string.title_activity_training_plans), secondImageResource = R.drawable.ic_more_info_arrow)
            ))

            // A mutable arrayListOf lets also append the optional auto-sync row and then
            // NotificationSettings. That order keeps NotificationSettings as the group's last row.
            addAll(arrayListOf(
                SettingsRow(SectionTitle, SettingsRowType.SectionTitle, true, false, Background, Gray, getStringFromRes(R.string.settings_section_title_app_settings), isEnabled = false),
                SettingsRow(RunAnalysisSettings, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.settings_title_analysis_settings), secondImageResource = R.drawable.ic_more_info_arrow),
                SettingsRow(CalendarSettings, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.settings_title_calendar_settings), secondImageResource = R.drawable.ic_more_info_arrow),
                SettingsRow(OngoingRunSettings, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.live_run_settings), secondImageResource = R.drawable.ic_more_info_arrow),
            ).also {
                if (LordezaPod.isFootpathAutoSyncAvailable()) {
                    it.add(SettingsRow(PodAutoSyncSettings, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.pod_auto_sync_settings), secondImageResource = R.drawable.ic_more_info_arrow))
                }
                it.add(SettingsRow(NotificationSettings, SettingsRowType.Normal, true, false, SettingsRowColor.Default, White, getStringFromRes(R.string.settings_title_notification_settings), secondImageResource = R.drawable.ic_more_info_arrow))
            })

            addAll(listOf(
                SettingsRow(SectionTitle, SettingsRowType.SectionTitle, true, false, Background, Gray, getStringFromRes(R.string.settings_get_help), isEnabled = false),
                SettingsRow(BrowseSupportArticles, SettingsRowType.Normal, true, true, SettingsRowColor.Default, SettingsRowTitleColor.Blue, getStringFromRes(R.string.settings_browse_support_articles)),
                SettingsRow(ContactUs, SettingsRowType.Normal, true, false, SettingsRowColor.Default, SettingsRowTitleColor.Blue, getStringFromRes(R.string.settings_contact_us)),
            ))

            addAll(listOf(
                SettingsRow(SectionTitle, SettingsRowType.SectionTitle, true, false, Background, Gray, getStringFromRes(R.string.settings_resources), isEnabled = false),
                SettingsRow(Forum, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.settings_forum), secondImageResource = R.drawable.ic_more_info_arrow),
                SettingsRow(Podcast, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.settings_podcast), secondImageResource = R.drawable.ic_more_info_arrow),
                SettingsRow(YouTube, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.settings_youtube), secondImageResource = R.drawable.ic_more_info_arrow),
                SettingsRow(Instagram, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.settings_instagram), secondImageResource = R.drawable.ic_more_info_arrow),
                SettingsRow(FacebookCommunity, SettingsRowType.Normal, true, false, SettingsRowColor.Default, White, getStringFromRes(R.string.settings_facebook_community), secondImageResource = R.drawable.ic_more_info_arrow)
            ))

            // The Version row's detail text is a literal in this code, not read from build
            // information.
            addAll(listOf(
                SettingsRow(SectionTitle, SettingsRowType.SectionTitle, true, false, Background, Gray, getStringFromRes(R.string.settings_app_information), isEnabled = false),
                SettingsRow(Version, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.settings_app_version), detailText = "8.18.24")
            ))

            add(SettingsRow(TermsOfService, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.title_terms_of_service), secondImageResource = R.drawable.ic_more_info_arrow))

            add(SettingsRow(PrivacyPolicy, SettingsRowType.Normal, true, false, SettingsRowColor.Default, White, getStringFromRes(R.string.title_privacy_policy), secondImageResource = R.drawable.ic_more_info_arrow))

            addAll(listOf(
                SettingsRowAdapter.getEmptySpacer(true),
                SettingsRow(DebugOptions, SettingsRowType.Normal, true, false, SettingsRowColor.Default, White, getStringFromRes(R.string.title_activity_debug_options), secondImageResource = R.drawable.ic_more_info_arrow)
            ))

            // The InternalSettings row exists only for users with the STRYDER access type, and its
            // title is a literal rather than a string resource.
            if (Util.userHasAccessType(AccessType.STRYDER)) {
                add(
                    SettingsRow(InternalSettings, SettingsRowType.Normal, true, false, SettingsRowColor.Default, White, "Internal Settings", secondImageResource = R.drawable.ic_more_info_arrow)
                )
            }


            // The Email row shows the stored email from preferences, and tapping it copies that
            // same value. The final spacer is called without the argument used by the earlier
            // spacers.
            addAll(listOf(
                SettingsRowAdapter.getEmptySpacer(true),
                SettingsRow(Email, SettingsRowType.Normal, true, true, SettingsRowColor.Default, White, getStringFromRes(R.string.input_hint_email), detailText = userEmail),
                SettingsRow(LogOut, SettingsRowType.Normal, true, false, SettingsRowColor.Default, Red, getStringFromRes(R.string.action_log_out)),
                SettingsRowAdapter.getEmptySpacer()
            ))
        }
    }

    /**
     * Builds a header row plus one row per pod. Pod 1's battery comes from devicesToScan index 0
     * and Pod 2's from index 1. A missing address or reading leaves batteryLevel null.
     */
    private fun getDuoPodRows(): List<SettingsRow> {
        return mutableListOf<SettingsRow>().apply {
            // Both titles come from the same format resource, filled with 1 and 2.
            val pod1String = getStringFromRes(R.string.title_pod_number, 1)
            val pod2String = getStringFromRes(R.string.title_pod_number, 2)

            addAll(listOf(
                SettingsRow(DuoPod, SettingsRowType.Normal, false, false, SettingsRowColor.Blue, White, getStringFromRes(R.string.title_lordeza_duo), background = R.drawable.background_top_rounded_corners, secondImageResource = R.drawable.ic_baseline_arrow_right_24, marginBottom = 0, cardPaddingEnd = DrawUtil.marginHalf, marginTop = DrawUtil.marginHalf),
                SettingsRow(DuoPod1, SettingsRowType.Normal, true, true, BlueOpaque, White, pod1String, batteryVisibility = View.VISIBLE, batteryLevel = devicesToScan.getSafe(0)?.let { latestBatteryLevels[it] }, marginBottom = 0, cardPaddingEnd = DrawUtil.marginHalf),
                SettingsRow(DuoPod2, SettingsRowType.Normal, false, false, BlueOpaque, White, pod2String, batteryVisibility = View.VISIBLE, batteryLevel = devicesToScan.getSafe(1)?.let { latestBatteryLevels[it] }, cardPaddingEnd = DrawUtil.marginHalf, background = R.drawable.background_bottom_rounded_corners)
            ))
        }
    }

    /**
     * Shows the first pod's cached battery level, or null when there is no address at index 0 or
     * no reading for it yet.
     */
    private fun getFirstPodRow(): SettingsRow {
        // Paired Lordeza row

        return SettingsRow(ViewLordeza, SettingsRowType.Rounded, false, false, SettingsRowColor.Blue, White, getStringFromRes(R.string.app_name), secondImageResource = R.drawable.ic_baseline_arrow_right_24, batteryVisibility = View.VISIBLE, batteryLevel = devicesToScan.getSafe(0)?.let { latestBatteryLevels[it] }, marginTop = DrawUtil.marginHalf)

    }

    /**
     * Offers creating a duo only when the first pod is paired and
     * isFirstPodNextGenOrGreaterSwVersion holds. Otherwise it returns null and the caller adds
     * nothing.
     */
    private fun createLordezaDuoRowIfPossible(): SettingsRow? {
        if (LordezaPod.isFirstLordezaPaired() && LordezaPod.isFirstPodNextGenOrGreaterSwVersion()) {
            return SettingsRow(PairLordeza2, SettingsRowType.Normal, false, false, SettingsRowColor.Default, White, getStringFromRes(R.string.title_create_lordeza_duo), secondImageResource = R.drawable.ic_plus, cardPaddingEnd = DrawUtil.marginHalf, background = R.drawable.background_rounded_corners)
        } else return null
    }

    /**
     * Does nothing unless a first pod is paired. Clearing scannedDevices first lets every paired
     * address be read again in the new scan.
     */
    private fun scanToReadBattery() {
        if (!LordezaPod.isFirstLordezaPaired()) return
        scannedDevices.clear()
        DebugLogger.LOGD("starting battery level scan")
        startScanning()
    }

    /**
     * Caches the level, may show a low-battery alert, and then patches the matching row in place
     * instead of rebuilding the list.
     */
    internal fun updateBatteryLevel(batteryLevel: Int, deviceAddress: String) {

        latestBatteryLevels[deviceAddress] = batteryLevel

        val nowInstant = Instant.now()
        var lastShown = batteryUpdateTimes[deviceAddress]

        val lowBatteryPercentageThreshold = LordezaPod.LOW_BATTERY_PERCENTAGE_THRESHOLD

        // A level at or below LOW_BATTERY_PERCENTAGE_THRESHOLD shows an alert when none has been
        // shown for this address, or when the last one was at least 30 whole minutes ago. until
        // truncates to whole minutes, so a gap of 29 minutes 59 seconds counts as 29 and shows
        // nothing.
        if (batteryLevel <= lowBatteryPercentageThreshold) {
            if (lastShown == null || lastShown.until(nowInstant, ChronoUnit.MINUTES) >= 30) {
                AlertDialog.Builder(requireActivity())
                    .setTitle(getStringFromRes(R.string.alert_title_low_battery))
                    .setMessage(getStringFromRes(R.string.alert_message_low_battery, batteryLevel))
                    .setPositiveButton(R.string.action_dismiss) { dialog, which -> }
                    .show()
                // The time is recorded only when an alert is actually shown, so readings in
                // between do not push the next alert further back.
                lastShown = nowInstant
                batteryUpdateTimes[deviceAddress] = lastShown
            }
        }

        // With a duo paired, the address at index 0 maps to DuoPod1 and every other address maps
        // to DuoPod2, including one that indexOf does not find (-1). Without a duo, the reading
        // goes to ViewLordeza.
        val id = if (LordezaPod.isLordezaDuoPaired()) {
            if (devicesToScan.indexOf(deviceAddress) == 0) DuoPod1 else DuoPod2
        } else ViewLordeza

        // indexOfFirst returns -1 when no row has that ID, and index is null when the adapter has
        // no items.
        val index = settingsRowAdapter.itemsAll?.indexOfFirst { it.id == id }
        settingsRowAdapter.itemsAll?.getSafe(index)?.batteryLevel = batteryLevel

        // Only a real position is notified, so the row redraws with the level written into it
        // above.
        if (index != null && index != -1) {
            settingsRowAdapter.notifyItemChanged(index)
        }


    }

    /**
     * unregisterReceiver throws when the receiver was never registered on that activity, for
     * example after onViewCreated returned early. The exception is caught and logged.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            activity?.unregisterReceiver(bluetoothStateReceiver)
        } catch (e: Exception) {
            logd(this, "Error unregistering bluetoothStateReceiver receiver: ${e.message ?: ""}")
        }
    }

    /**
     * The host activity must implement this interface, as onAttach enforces. logOut is called only
     * after the user confirms the LogOut dialog.
     */
    interface OnFragmentInteractionListener {
        fun logOut()
    }
}

/*
 * Shows a settings list of details and actions for one paired pod, and drives the Bluetooth scan,
 * connection and device-info read that fill it. On each resume the screen registers a GATT
 * broadcast receiver, the Otto bus and a scan listener, then enters ScanningOrConnecting. A scan
 * result from the desired address stops the scan and connects, the services-discovered broadcast
 * moves the screen to Connected and requests device info, and the DeviceInfoEvent upserts the pod
 * and rebuilds the rows. onPause undoes each registration and drops the connection, so the cycle
 * starts again on every resume. Row taps launch other screens, confirmation dialogs or BLE
 * commands, whose acknowledgements come back through the bus handlers.
 */
package com.lordeza.pioneer.settings

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.lordeza.ble.BleCommands
import com.lordeza.ble.BleManager
import com.lordeza.ble.BleParser
import com.lordeza.ble.BusProvider
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.CmdNakEvent
import com.lordeza.ble.DeviceInfoEvent
import com.lordeza.ble.OfflineDataEvent
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BaseActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.databinding.ActivityDeviceInfoBinding
import com.lordeza.pioneer.extensions.allPermissionsAreOk
import com.lordeza.pioneer.extensions.checkPermissionsAskBleTurnOnIfNeeded
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.handleBtPermissionRequest
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.registerReceiverExported
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.footpath.FootpathSyncActivity
import com.lordeza.pioneer.podsync.offlinesync.OfflineSyncActivity
import com.lordeza.pioneer.podsync.podhealthsync.PodHealthActivity
import com.lordeza.pioneer.settings.SettingsRowAdapter.Companion.getEmptySpacer
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowID
import com.lordeza.pioneer.settings.SettingsRowAdapter.SettingsRowType
import com.lordeza.pioneer.settings.duopairing.DuoPodPairingActivity
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.util.analytics.PairSecondNextGenPodTappedFrom
import com.lordeza.pioneer.util.analytics.UploadFootpathTappedFrom
import com.lordeza.pioneer.wizard.firmware_update.FirmwareUpdateWizardActivity
import kotlinx.coroutines.launch

/**
 * Receives scan callbacks as a BleManager.ScanListener, GATT state through a broadcast receiver,
 * and command results as Otto subscriber methods. All three paths end in changeScreenState or
 * setUpInfoRecyclerView.
 */
class DeviceInfoActivity : BaseActivity(), BleManager.ScanListener {
    /**
     * Coarse connection phase of the screen. Only changeScreenState assigns it, and any change of
     * value rebuilds the list.
     */
    enum class ScreenState {
        NotScanningOrConnected,
        ScanningOrConnecting,
        Connected
    }

    /**
     * Intent extra keys read in onCreate. The DEVICE_INDEX value is copied into
     * BleManager.desiredPodNumberToUse, and onDestroy sets that back to 0.
     */
    companion object {
        const val BATTERY_LEVEL = "BATTERY_LEVEL"
        const val IS_DUO_POD = "IS_DUO_POD"
        const val DEVICE_INDEX = "DEVICE_INDEX"
    }

    /**
     * Null means unknown, and the battery row then shows no level. The value comes from the
     * launching intent, then from each matching scan record, and it is cleared whenever the screen
     * falls back to NotScanningOrConnected.
     */
    private var batteryLevel: Int? = null
    private var screenState = ScreenState.NotScanningOrConnected
    /**
     * Set when a soft or hard reset is confirmed. While true, every row tap is ignored. Only a
     * GATT disconnect broadcast clears it.
     */
    private var resetInProgress: Boolean = false
    /**
     * Updated from scan records only when a duo pairing exists or the first pod's version allows
     * it. Otherwise it keeps its previous value, which starts as false. It picks the footpath
     * row's colour and the steps of the clear-data flow.
     */
    private var hasFootpath: Boolean = false
    private var isDuoPod: Boolean = false
    /**
     * Number of stored sessions read from the last matching scan record. A value above zero makes
     * Clear Pod Data run the offline-sync erase path.
     */
    private var sessionCount: Int = 0
    /**
     * Assigned in onCreate, so it is set before onResume registers with it and before onPause
     * unregisters.
     */
    private lateinit var bus: Bus
    /**
     * Its result callback closes this screen when duo pairing returns RESULT_OK, so the user does
     * not come back to a single-pod view.
     */
    lateinit var registerForDuoPodPairing: ActivityResultLauncher<Intent>

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the permission result to the shared Bluetooth permission handling after the
        // framework has processed it.
        handleBtPermissionRequest(this, requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityDeviceInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // A missing extra reads as 0. That 0 is turned into null further down, so the row shows an
        // unknown level rather than an empty battery.
        batteryLevel = intent.getIntExtra(BATTERY_LEVEL, 0)
        isDuoPod = intent.getBooleanExtra(IS_DUO_POD, false)

        // Tells BleManager which of the paired pods this screen works with. It must be set before
        // onResume starts the scan, which compares results against desiredAddress.
        BleManager.instance.desiredPodNumberToUse = intent.getIntExtra(DEVICE_INDEX, 0)

        // Registered during onCreate because activity result launchers have to be registered
        // before the activity reaches STARTED.
        registerForDuoPodPairing =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    finish()
                }
            }

        // The manager is a process-wide singleton and may not yet have a context provider when
        // this screen is the first to use it. onResume repeats the check.
        if (BleManager.instance.contextProvider == null) {
            setupBleManagerContextWithLogger(this)
        }

        // An intent extra of 0 and an absent extra look the same, so both are shown as unknown.
        if (batteryLevel == 0) batteryLevel = null

        bus = BusProvider.instance

        // onBackPressed finishes the screen, but onCreate still runs to the end, so the bus and
        // the adapter are set up either way.
        if (!BleManager.instance.bleExists()) {
            onBackPressed()
        }

        // Only asks for Bluetooth permissions or for Bluetooth to be turned on. Scanning itself
        // waits until onResume.
        if (!BleManager.instance.bleIsEnabled()) {
            checkPermissionsAskBleTurnOnIfNeeded(this)
        }

        binding.infoRecyclerView.layoutManager = LinearLayoutManager(binding.infoRecyclerView.context, LinearLayoutManager.VERTICAL, false)
        // The adapter is a field built at construction time, so its tap handler already exists
        // before any rows are submitted.
        binding.infoRecyclerView.adapter = settingsRowAdapter

        // Draws the first rows from the default NotScanningOrConnected state, before onResume
        // moves the screen to scanning.
        setUpInfoRecyclerView()
    }

    override fun onPause() {
        super.onPause()
        // Undoes the registrations in onResume, so that a paused screen gets no scan results, GATT
        // broadcasts or bus events.
        BleManager.instance.removeListener(this)
        unregisterReceiver(gattUpdateReceiver)

        // Guarded so that a failing bus unregister is only logged and does not abort the rest of
        // onPause.
        try {
            bus.unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
            logd(this, "Exception unregistering bus: $e")
        }

        // The connection is dropped on every pause, and each later onResume scans and connects
        // from scratch.
        BleManager.instance.stopScan()
        BleManager.instance.disconnect()
    }

    override fun onResume() {
        super.onResume()
        if (BleManager.instance.contextProvider == null) {
            setupBleManagerContextWithLogger(this)
        }
        registerReceiverExported(gattUpdateReceiver)
        bus.register(this)
        BleManager.instance.addListener(this)
        // Moving from NotScanningOrConnected into this state either requests the Android 12 BLE
        // permissions or starts the scan right away.
        changeScreenState(ScreenState.ScanningOrConnecting)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the pod index that onCreate set, so later users of BleManager fall back to index
        // 0.
        BleManager.instance.desiredPodNumberToUse = 0
    }

    override fun onBackPressed() {
        // Stops the scan and drops the connection before finishing, so leaving the screen does not
        // keep the pod connected.
        super.onBackPressed()
        BleManager.instance.stopScan()
        BleManager.instance.disconnect()
        finish()
    }

    /**
     * Action strings are read from BleManager.instance properties, not constants, so the when
     * compares against whatever values the manager reports.
     */
    private val gattUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            logd(this, ("Intent Action: " + intent.action))
            val action = intent.action
            when (action) {
                BleManager.instance.actionGattConnected -> {
                    logd(this, "DeviceInfoActivity: Connected")
                }

                BleManager.instance.actionGattDisconnected -> {
                    logd(this, "DeviceInfoActivity: Disconnected")
                    // A reset ends in the pod disconnecting. This is the only place that clears
                    // the flag, which blocks row taps until then.
                    if (resetInProgress) {
                        resetInProgress = false
                    }
                    // Falling to NotScanningOrConnected also clears batteryLevel and rebuilds the
                    // list, so the status row offers a tap to scan again.
                    changeScreenState(ScreenState.NotScanningOrConnected)
                }

                BleManager.instance.actionGattServicesDiscovered -> {
                    logd(this, "DeviceInfoActivity: Updated all services")
                    // The state is switched first, so the rows for the connected state appear at
                    // once. readDeviceInfo then leads to a DeviceInfoEvent that fills in the model
                    // and version rows.
                    changeScreenState(ScreenState.Connected)
                    BleManager.instance.readDeviceInfo()
                }

                else -> {
                }
            }
        }
    }

    /**
     * Only a timeout resets the state. The stop caused by a matched device leaves the screen in
     * ScanningOrConnecting until the GATT broadcasts arrive.
     */
    override fun onScanStopped(wasTimeout: Boolean) {
        if (wasTimeout) {
            changeScreenState(ScreenState.NotScanningOrConnected)
        }
    }

    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        // Results from any other address are ignored, so only the pod picked through
        // desiredPodNumberToUse is parsed and connected.
        if (device.address == BleManager.instance.desiredAddress) {
            val parsed = BleParser.parseScanRecord(scanRecord)
            BleManager.instance.updateBatteries(device.address, parsed.batteryLevel)
            batteryLevel = parsed.batteryLevel
            sessionCount = parsed.sessionCount
            // The footpath flag is taken from the record only for duo-capable setups. For others
            // the earlier value is left in place.
            if (LordezaPod.isLordezaDuoPaired() || LordezaPod.firstLordeza?.versionIsGreaterOrEqualToDuoPodEnabled() == true) {
                hasFootpath = parsed.hasFootpath
            }
            // The scan is stopped before connect is called. The screen stays in
            // ScanningOrConnecting until services are discovered.
            BleManager.instance.stopScan()
            BleManager.instance.connect()
        }
    }

    /**
     * Holds the side effects of entering each state. It rebuilds the list only when the state
     * really changes, so a battery update that arrives without a state change is not redrawn here.
     */
    private fun changeScreenState(newState: ScreenState) {
        val oldState = screenState
        screenState = newState
        when (newState) {
            ScreenState.NotScanningOrConnected -> {
                // Clears the battery level so that the rows for a lost connection do not show a
                // stale level.
                batteryLevel = null
            }

            ScreenState.ScanningOrConnecting -> {
                // On Android 12 and above, scanning needs the runtime BLUETOOTH_SCAN, CONNECT and
                // ADVERTISE permissions. If any is missing, the request launcher runs and its
                // callback starts the scan once all are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                    !allPermissionsAreOk(
                        arrayOf(
                            android.Manifest.permission.BLUETOOTH_SCAN,
                            android.Manifest.permission.BLUETOOTH_CONNECT,
                            android.Manifest.permission.BLUETOOTH_ADVERTISE
                        )
                    )
                ) {
                    requestBlePermissions.launch(
                        arrayOf(
                            android.Manifest.permission.BLUETOOTH_SCAN,
                            android.Manifest.permission.BLUETOOTH_CONNECT,
                            android.Manifest.permission.BLUETOOTH_ADVERTISE
                        )
                    )
                } else {
                    BleManager.instance.addListener(this)
                    BleManager.instance.startScan()
                }
            }

            ScreenState.Connected -> {
                doNothing()
            }
        }
        logd(this, "state changed, old: $oldState, new: $newState")
        // Calls with the same state, such as tapping the status row twice, only log and skip the
        // list rebuild.
        if (newState != oldState) {
            logd(this, "state changed, updating UI")
            setUpInfoRecyclerView()
        }
    }

    // Starts scanning only once every requested permission has been granted
    override var requestBlePermissions: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { allGranted ->
            if (allGranted.values.isNotEmpty() && allGranted.values.all { it }) {
                // An empty result map fails the isNotEmpty check, so no scan starts unless at
                // least one permission result came back and all of them were granted.
                BleManager.instance.addListener(this)
                BleManager.instance.startScan()
            }
        }

    /**
     * The rows are built on the calling thread, which may be a broadcast or bus callback. Only the
     * submit is posted to the UI thread.
     */
    private fun setUpInfoRecyclerView() {
        val settingsRows = getSettingsRows()
        runOnUiThread {
            settingsRowAdapter.submitList(settingsRows)
        }
    }

    /**
     * Builds the full row list from screenState, isDuoPod, batteryLevel, hasFootpath and the
     * stored desired pod. The sections are status, actions, device details, reset and pairing,
     * each opened by an empty spacer. Corner backgrounds are chosen so that the first row of a
     * group is rounded at the top and the last row at the bottom.
     */
    private fun getSettingsRows(): List<SettingsRowAdapter.SettingsRow> {
        val pod = LordezaPod.getDesiredLordeza()
        val modelNumber = pod?.deviceModel?.let {
            // A blank stored value shows as N/A, while a missing pod leaves the detail null.
            it.orIfNullOrEmpty("N/A")
        }
        val firmwareVersion = pod?.deviceFwRev?.let {
            it.orIfNullOrEmpty("N/A")
        }
        val softwareVersion = pod?.deviceSwRev?.let {
            it.orIfNullOrEmpty("N/A")
        }
        // Hard reset is offered only for a numeric model above 2. For example, "3" gives true,
        // while "2" or "N/A" (toIntOrNull gives null) gives false.
        val canResetPod = modelNumber?.toIntOrNull()?.let {
            (it > 2)
        } ?: false

        return mutableListOf<SettingsRowAdapter.SettingsRow>().apply {
            // The blink row needs both a live connection and a duo-capable firmware version.
            val isFuseEnabled = pod?.versionIsGreaterOrEqualToDuoPodEnabled() == true
            // Device Status section
            val displayFuseRows = (screenState == ScreenState.Connected && isFuseEnabled)
            // The Battery row takes the bottom-rounded background only when Blink Pod does not
            // follow it, since Blink Pod then closes the group.
            this.addAll(
                listOfNotNull(
                    getEmptySpacer(),
                    SettingsRowAdapter.SettingsRow(
                        SettingsRowID.LordezaStatus,
                        SettingsRowType.Normal,
                        titleText = getString(R.string.settings_device_status),
                        detailText = when (screenState) {
                            // Only this detail text hints at a tap. The adapter starts a new scan
                            // only from this state.
                            ScreenState.NotScanningOrConnected -> getString(R.string.settings_device_not_found_scan_again)
                            ScreenState.ScanningOrConnecting -> getString(R.string.settings_paired_lordeza_title_connecting)
                            ScreenState.Connected -> getString(R.string.settings_device_connected)
                        },
                        background = R.drawable.background_top_rounded_corners,
                        marginHorizontal = DrawUtil.marginHalf
                    ),
                    SettingsRowAdapter.SettingsRow(
                        SettingsRowID.Battery,
                        SettingsRowType.Normal,
                        titleText = getString(R.string.settings_device_battery),
                        batteryVisibility = View.VISIBLE,
                        batteryLevel = batteryLevel,
                        background = if (displayFuseRows) null else R.drawable.background_bottom_rounded_corners,
                        marginHorizontal = DrawUtil.marginHalf
                    ),
                    if (displayFuseRows) SettingsRowAdapter.SettingsRow(
                        SettingsRowID.BlinkPod,
                        SettingsRowType.Normal,
                        titleText = getString(R.string.title_blink_pod),
                        background = R.drawable.background_bottom_rounded_corners,
                        titleColor = SettingsRowAdapter.SettingsRowTitleColor.Blue,
                        marginHorizontal = DrawUtil.marginHalf
                    ) else null
                )
            )
            // Read once per rebuild. It decides both whether the footpath row exists and whether
            // Sync needs the bottom-rounded corners.
            val footpathAutoSyncAvailable = LordezaPod.isFootpathAutoSyncAvailable()
            // A duo pod that is connected gets only the firmware update row. A single pod that is
            // connected gets height and weight, firmware, sync and optionally footpath. A pod that
            // is not connected gets no action rows.
            if (screenState == ScreenState.Connected && isDuoPod) {
                // Firmware Updates Single Rows Updates
                this.addAll(
                    listOf(
                        getEmptySpacer(),
                        SettingsRowAdapter.SettingsRow(
                            SettingsRowID.FirmwareUpdate,
                            SettingsRowType.Rounded,
                            titleText = getString(R.string.title_firmware_update),
                            titleColor = SettingsRowAdapter.SettingsRowTitleColor.Blue
                        ),
                    )
                )
            } else if (screenState == ScreenState.Connected) {
                // Device Settings Section
                this.addAll(
                    listOfNotNull(
                        getEmptySpacer(),
                        SettingsRowAdapter.SettingsRow(
                            SettingsRowID.UpdateHeightAndWeight,
                            SettingsRowType.Normal,
                            titleText = getString(R.string.settings_paired_lordeza_action_update_height_weight),
                            titleColor = SettingsRowAdapter.SettingsRowTitleColor.Blue,
                            marginHorizontal = DrawUtil.marginHalf,
                            background = R.drawable.background_top_rounded_corners
                        ),
                        SettingsRowAdapter.SettingsRow(
                            SettingsRowID.FirmwareUpdate,
                            SettingsRowType.Normal,
                            titleText = getString(R.string.title_firmware_update),
                            titleColor = SettingsRowAdapter.SettingsRowTitleColor.Blue,
                            marginHorizontal = DrawUtil.marginHalf
                        ),
                        SettingsRowAdapter.SettingsRow(
                            SettingsRowID.SyncLordeza,
                            SettingsRowType.Normal,
                            titleText = getString(R.string.title_sync_lordeza),
                            titleColor = SettingsRowAdapter.SettingsRowTitleColor.Blue,
                            marginHorizontal = DrawUtil.marginHalf,
                            background = if (footpathAutoSyncAvailable) null else R.drawable.background_bottom_rounded_corners
                        )
                    )
                )

                // The footpath row is listed whenever auto sync is available, but it is grey when
                // the last scan reported no footpath. In that case a tap shows a dialog instead of
                // opening the sync screen.
                if (footpathAutoSyncAvailable) {
                    this.add(
                        SettingsRowAdapter.SettingsRow(
                            SettingsRowID.SyncFootpath,
                            SettingsRowType.Normal,
                            titleText = getString(R.string.title_footpath_sync),
                            titleColor = if (hasFootpath) SettingsRowAdapter.SettingsRowTitleColor.Blue else SettingsRowAdapter.SettingsRowTitleColor.DarkGray,
                            marginHorizontal = DrawUtil.marginHalf,
                            background = R.drawable.background_bottom_rounded_corners
                        )
                    )
                }
            }

            // Lordeza Section
            this.addAll(
                listOfNotNull(
                    getEmptySpacer(),
                    SettingsRowAdapter.SettingsRow(
                        SettingsRowID.ModelNumber,
                        SettingsRowType.Normal,
                        titleText = getString(R.string.settings_device_model_number),
                        detailText = modelNumber,
                        background = R.drawable.background_top_rounded_corners,
                        marginHorizontal = DrawUtil.marginHalf
                    ),
                    SettingsRowAdapter.SettingsRow(
                        SettingsRowID.FirmwareVersion,
                        SettingsRowType.Normal,
                        titleText = getString(R.string.settings_device_firmware_version),
                        detailText = firmwareVersion,
                        marginHorizontal = DrawUtil.marginHalf
                    ),
                    SettingsRowAdapter.SettingsRow(
                        SettingsRowID.SoftwareVersion,
                        SettingsRowType.Normal,
                        background = if (isDuoPod) {
                            // For a duo pod this row closes the details group. For a single pod
                            // the ANT ID row comes after it and takes the bottom corners.
                            R.drawable.background_bottom_rounded_corners
                        } else null,
                        titleText = getString(R.string.settings_device_software_version),
                        detailText = softwareVersion,
                        marginHorizontal = DrawUtil.marginHalf
                    )
                )
            )
            // The ANT ID is the last two colon-separated parts of deviceId, read as hex. For
            // example, "AA:BB:CC:DD:EE:FF" gives "EEFF", which is 61183. A missing pod shows N/A.
            if (!isDuoPod){
                this.add(
                    SettingsRowAdapter.SettingsRow(
                        SettingsRowID.AntId,
                        SettingsRowType.Normal,
                        titleText = getString(R.string.title_ant_id),
                        detailText = pod?.deviceId?.split(":")?.takeLast(2)
                            ?.joinToString(separator = "")
                            ?.toLong(16)?.toString().orIfNullOrEmpty("N/A"),
                        background = R.drawable.background_bottom_rounded_corners,
                        marginHorizontal = DrawUtil.marginHalf
                    )
                )
            }
            // Pod Reset Section
            if (screenState == ScreenState.Connected) {
                // Reset and data actions need a live connection, because each of them sends a BLE
                // command.
                this.addAll(
                    listOfNotNull(
                        getEmptySpacer(),
                        SettingsRowAdapter.SettingsRow(
                            SettingsRowID.SoftReset,
                            SettingsRowType.Normal,
                            titleText = getString(R.string.settings_device_soft_reset),
                            titleColor = SettingsRowAdapter.SettingsRowTitleColor.Blue,
                            marginHorizontal = DrawUtil.marginHalf,
                            background = R.drawable.background_top_rounded_corners
                        ),
                        if (canResetPod) SettingsRowAdapter.SettingsRow(
                            SettingsRowID.HardReset,
                            SettingsRowType.Normal,
                            titleText = getString(R.string.settings_device_hard_reset),
                            titleColor = SettingsRowAdapter.SettingsRowTitleColor.Blue,
                            marginHorizontal = DrawUtil.marginHalf,
                        ) else null,
                        SettingsRowAdapter.SettingsRow(
                            SettingsRowID.ClearPodData,
                            SettingsRowType.Normal,
                            titleText = getString(R.string.settings_clear_pod_data),
                            titleColor = SettingsRowAdapter.SettingsRowTitleColor.Blue,
                            marginHorizontal = DrawUtil.marginHalf
                        ),
                        SettingsRowAdapter.SettingsRow(
                            SettingsRowID.PodHealth,
                            SettingsRowType.Normal,
                            titleText = getString(R.string.upload_pod_health_data),
                            titleColor = SettingsRowAdapter.SettingsRowTitleColor.Blue,
                            marginHorizontal = DrawUtil.marginHalf,
                            background = R.drawable.background_bottom_rounded_corners
                        )
                    )
                )
            }

            // Pairing Section
            this.add(getEmptySpacer())

            // Duo pods get no pairing rows. A single pod always gets Unpair, and gets Create Duo
            // first only when connected and newer than the model 26 threshold.
            if (!isDuoPod) {
                if (pod?.isGreaterThanNextGenModel26() == true && screenState == ScreenState.Connected) {
                    this.addAll(
                        listOf(
                        SettingsRowAdapter.SettingsRow(
                            SettingsRowID.CreateLordezaDuo,
                            SettingsRowType.Rounded,
                            titleText = getString(R.string.title_create_lordeza_duo),
                            titleColor = SettingsRowAdapter.SettingsRowTitleColor.Blue,
                            titleImageResource = R.drawable.ic_plus
                        ), getEmptySpacer()
                        )
                    )
                }
                // Unpair is listed even while disconnected, since it only clears stored pairing
                // data.
                this.addAll(listOf(
                    SettingsRowAdapter.SettingsRow(
                        SettingsRowID.UnpairLordeza,
                        SettingsRowType.Rounded,
                        titleText = getString(R.string.settings_device_unpair),
                        titleColor = SettingsRowAdapter.SettingsRowTitleColor.Red
                    ),
                    getEmptySpacer()
                ))
            }
        }
    }

    /**
     * The tap handler is checked against resetInProgress first. It then moves between screens,
     * shows confirmation dialogs or sends BLE commands, and the command results come back through
     * the subscriber methods below.
     */
    val settingsRowAdapter =
        SettingsRowAdapter({ rowID, _, _, _ ->
            if (resetInProgress) {
                // A tap during a reset would send commands to a pod that is about to disconnect,
                // so all taps are dropped until the disconnect broadcast arrives.
                return@SettingsRowAdapter
            }
            when (rowID) {
                SettingsRowID.LordezaStatus -> {
                    // Only perform action if not connected
                    if (screenState == ScreenState.NotScanningOrConnected) {
                        changeScreenState(ScreenState.ScanningOrConnecting)
                    }
                }

                SettingsRowID.BlinkPod -> {
                    BleManager.instance.sendLightBlinkPod()
                }

                SettingsRowID.SendcommandForNAK ->{
                    BleManager.instance.sendCommandToGetUnknownNAK()
                }

                SettingsRowID.UpdateHeightAndWeight -> {
                    // The BLE link is released before the next screen opens, so that screen can
                    // use the manager. This screen connects again in onResume when the user comes
                    // back.
                    BleManager.instance.stopScan()
                    BleManager.instance.disconnect()
                    startActivity(Intent(this, WeightHeightConfigActivity::class.java))
                }

                SettingsRowID.FirmwareUpdate -> {
                    BleManager.instance.stopScan()
                    BleManager.instance.disconnect()
                    startActivity(
                        Intent(
                            this,
                            FirmwareUpdateWizardActivity::class.java
                        )
                    )
                }

                SettingsRowID.SyncLordeza -> {
                    startActivity(Intent(this, OfflineSyncActivity::class.java))
                }

                SettingsRowID.SyncFootpath -> {
                    if (hasFootpath) {
                        // The analytics event is logged in a coroutine, and the navigation below
                        // does not wait for it.
                        launch {
                            App.analytics.logEvent(
                                AnalyticsUtil.Event.UploadFootpathTapped,
                                listOf(
                                    AnalyticsUtil.EventProperty.UploadFootpathTappedFrom.id to UploadFootpathTappedFrom.SINGLE_POD_DETAIL.analyticId
                                )
                            )
                        }
                        startActivity(Intent(this, FootpathSyncActivity::class.java))
                    } else {
                        // Shown when the last scan record reported no footpath, which is also when
                        // the row title is grey.
                        AlertDialog.Builder(this).setTitle(R.string.no_footpath_available)
                            .setPositiveButton(R.string.action_ok) { i, _ -> }.show()
                    }
                }

                SettingsRowID.PodHealth -> {
                    startActivity(Intent(this, PodHealthActivity::class.java))
                }

                SettingsRowID.SoftReset -> {
                    AlertDialog.Builder(this).setTitle(R.string.alert_title_soft_reset)
                        .setMessage(R.string.alert_message_soft_reset)
                        .setNegativeButton(R.string.action_reset) { dialog, which ->
                            resetInProgress = true
                            BleManager.instance.performSoftReset()
                        }
                        .setNeutralButton(R.string.action_cancel) { dialog, which -> }
                        .show()
                }

                SettingsRowID.CreateLordezaDuo -> {
                    // Disconnects before the pairing screen opens. If that screen ends with
                    // RESULT_OK, the launcher callback registered in onCreate finishes this
                    // screen.
                    BleManager.instance.disconnect()
                    launch {
                        App.analytics.logEvent(
                            AnalyticsUtil.Event.PairSecondNextGenPodTapped,
                            listOf(
                                AnalyticsUtil.EventProperty.PairSecondNextGenPodTappedFrom.id to
                                        PairSecondNextGenPodTappedFrom.SINGLE_POD_DETAIL.analyticId
                            )
                        )
                    }
                    registerForDuoPodPairing.launch(Intent(this, DuoPodPairingActivity::class.java))
                }

                SettingsRowID.HardReset -> {
                    AlertDialog.Builder(this).setTitle(R.string.alert_title_hard_reset)
                        .setMessage(R.string.alert_message_hard_reset)
                        .setNegativeButton(R.string.action_reset) { dialog, which ->
                            resetInProgress = true
                            // Same pattern as soft reset. The flag blocks taps until the
                            // disconnect, and ACK_HARD_RESET shows the success dialog.
                            BleManager.instance.performHardReset()
                        }
                        .setNeutralButton(R.string.action_cancel) { dialog, which ->
                        }.show()
                }

                SettingsRowID.ClearPodData -> {
                    // The message follows what the last scan reported. Footpath with sessions
                    // gives the combined text, sessions alone give the runs text, and footpath
                    // alone gives the footpath text. With neither, no erase command is sent.
                    if (hasFootpath || sessionCount > 0) {
                        AlertDialog.Builder(this).setTitle(
                            getString(R.string.settings_clear_pod_data) + "?"
                        )
                            .setMessage(
                                if (hasFootpath && sessionCount > 0) {
                                    R.string.alert_clear_pod_data_runs_and_footpath
                                } else if (sessionCount > 0) {
                                    R.string.alert_clear_pod_data
                                } else {
                                    R.string.alert_clear_pod_data_footpath
                                }
                            )
                            .setNeutralButton(R.string.action_cancel) { dialog, which -> }
                            .setNegativeButton(R.string.action_yes) { dialog, which ->
                                if (sessionCount > 0) {
                                    // Sessions are erased first. startOfflineSync leads to an
                                    // OfflineDataEvent, whose handler sends the erase, and
                                    // ACK_ERASE_OFFLINE_DATA then erases the footpath or finishes.
                                    // With no sessions, only the footpath erase runs, and its
                                    // acknowledgement finishes.
                                    BleManager.instance.startOfflineSync(sessionCount)
                                } else if (hasFootpath) {
                                    BleManager.instance.eraseFootpathData()
                                }
                                // The loading overlay stays up until successClearingPodDataDialog
                                // hides it at the end of the erase chain.
                                showLoading(getString(R.string.deleting_data_from_pod))
                            }
                            .show()
                    } else {
                        AlertDialog.Builder(this).setTitle(
                            R.string.settings_clear_pod_data
                        )
                            .setMessage(R.string.message_no_data_to_delete)
                            .setPositiveButton(android.R.string.ok) { dialog, which ->
                            }.show()
                    }
                }

                SettingsRowID.UnpairLordeza -> {
                    // When a second pod is stored, the dialog warns that both pods will be
                    // unpaired, passing "2" into the title.
                    val title = if (LordezaPod.getSecondLordeza() == null)
                        getString(R.string.alert_title_unpair)
                    else
                        getString(R.string.alert_title_unpair_pods, "2")
                    val secondPodMessageUpdate = if (LordezaPod.getSecondLordeza() == null)
                        ""
                    else
                        getString(R.string.alert_message_unpair_pods) + "\n\n"
                    val message = secondPodMessageUpdate + getString(R.string.alert_message_unpair)
                    AlertDialog.Builder(this).setTitle(title)
                        .setMessage(message)
                        .setNegativeButton(R.string.action_unpair) { dialog, which ->
                            val edit = App.prefs.edit()
                            // Removes the stored pairing and clears BleManager's address list and
                            // pod index, so no later scan matches the unpaired pod.
                            edit.remove("paired_device")
                            edit.apply()
                            BleManager.instance.desiredAddresses = ArrayList()
                            BleManager.instance.desiredPodNumberToUse = 0
                            if (LordezaPod.getSecondLordeza() != null) {
                                // Also clears the stored second pod, so a duo is not left
                                // half-paired.
                                LordezaPod.setSecondLordeza(null)
                            }
                            // Leaves through onBackPressed, which also stops the scan and
                            // disconnects before finishing.
                            onBackPressed()
                        }
                        .setNeutralButton(R.string.action_cancel) { dialog, which -> }
                        .show()
                }

                else -> {
                    doNothing()
                }

            }
        })

    @Subscribe
    fun onDeviceInfoRead(e: DeviceInfoEvent) {
        // Missing fields are stored as empty strings, and getSettingsRows then shows those as N/A.
        // The rows are rebuilt right away, without waiting for the upsert coroutine.
        launch {
            FuelUtil.upsertPod(
                LordezaPod(
                    BleManager.instance.desiredAddress ?: "",
                    deviceModel = e.modelNumber ?: "",
                    deviceFwRev = e.fwVersion ?: "",
                    deviceSwRev = e.swRevision ?: ""
                )
            )
        }
        runOnUiThread {
            setUpInfoRecyclerView()
        }
    }

    @Subscribe
    fun notAcknowledged(e: CmdNakEvent) {
        // A rejected command is only logged. No state or row changes here.
        logd(this, "Nak Reason: ${e.reason}")
    }

    @Subscribe
    fun onOfflineDataEvent(event: OfflineDataEvent) {
        // This step in the clear-data chain turns the offline-sync result into an erase command.
        // ACK_ERASE_OFFLINE_DATA below handles what comes next.
        BleManager.instance.eraseOfflineData()
    }

    @Subscribe
    fun acknowledgement(e: CmdAckEvent) {
        // Each acknowledgement is matched by its command code. Reset acknowledgements disconnect
        // and show a dialog, and erase acknowledgements move the clear-data chain forward.
        if (e.cmd == BleCommands.ACK_SOFT_RESET) {
            logd(this, "Got CmdAckEvent: ACK_SOFT_RESET")
            BleManager.instance.disconnect()
            // Soft reset hides a loading overlay here, while hard reset does not. The dialogs
            // below are posted to the UI thread because bus events may arrive on another thread.
            hideLoading()
            runOnUiThread {
                AlertDialog.Builder(this).setTitle(R.string.title_success)
                    .setMessage(R.string.alert_message_soft_reset_done)
                    .setPositiveButton(R.string.action_dismiss) { dialog, i -> }
                    .setOnDismissListener {
                        // Dismissing the dialog in any way starts a new scan, so the pod is found
                        // again after its reset.
                        changeScreenState(ScreenState.ScanningOrConnecting)
                    }.show()
            }
        } else if (e.cmd == BleCommands.ACK_HARD_RESET) {
            logd(this, "Got CmdAckEvent: ACK_HARD_RESET")
            BleManager.instance.disconnect()
            runOnUiThread {
                AlertDialog.Builder(this).setTitle(R.string.title_success)
                    .setMessage(R.string.alert_message_hard_reset_done)
                    .setPositiveButton(R.string.action_dismiss) { dialog, i -> }
                    .setOnDismissListener {
                        changeScreenState(ScreenState.ScanningOrConnecting)
                    }.show()
            }
        } else if (e.cmd == BleCommands.CMD_ERASE_FOOTPATH_DATA[0]) {
            // The footpath erase is confirmed by the first command byte together with the second
            // data byte matching the second byte of the command. If either is missing, getOrNull
            // gives null, the match fails and no dialog is shown.
            if (e.data.getOrNull(1)?.toInt() == BleCommands.CMD_ERASE_FOOTPATH_DATA.getOrNull(
                    1
                )?.toInt()
            ) {
                successClearingPodDataDialog()
            }
        } else if (e.cmd == BleCommands.ACK_ERASE_OFFLINE_DATA) {
            logd(this, "Got CmdAckEvent: ACK_ERASE_OFFLINE_DATA")
            // After the sessions are erased, a reported footpath is erased next, and its own
            // acknowledgement ends the chain. Otherwise the chain ends here.
            if (hasFootpath) {
                BleManager.instance.eraseFootpathData()
            } else {
                successClearingPodDataDialog()
            }
        } else if (e.cmd == BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS) {
            logd(this, "Got CmdAckEvent: ACK_HEAD_MAC_ADDRESS")
        }
    }

    /**
     * Last step of every clear-data path. It hides the loading overlay, disconnects, marks
     * footpath as unavailable, and starts a new scan only after the user taps Dismiss.
     */
    private fun successClearingPodDataDialog() {
        hideLoading()
        BleManager.instance.disconnect()
        LordezaPod.footPathAvailable.value = false
        runOnUiThread {
            AlertDialog.Builder(this).setTitle(R.string.title_success)
                .setMessage(R.string.alert_message_all_pod_data_erased)
                .setPositiveButton(R.string.action_dismiss) { dialog, i ->
                    changeScreenState(ScreenState.ScanningOrConnecting)
                }.show()
        }
    }
}

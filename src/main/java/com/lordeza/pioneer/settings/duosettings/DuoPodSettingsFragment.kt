/*
 * Runs a settings screen for a pair of paired pods. It first scans for both paired addresses and
 * reads battery, running and footpath flags from their advertisements, then opens one connector
 * per pod to read device info and check associations. The rows are rebuilt whenever the view
 * model's connection states or latest firmware change. State is shared through the activity-scoped
 * DuoPodSettingsViewModel (seen addresses, battery levels, scan results, disassociated pods,
 * isDisconnectingPods) and through the BleManager singleton, whose desiredPodNumberToUse is set to
 * 0 before handing off to other screens. onResumeBle and onPauseBle work as a pair, and the
 * dialogs restart the flow by calling pause and then resume. Unpairing sends clearPodAssociation
 * to both connectors, then a 4 s check and a 15 s timeout on a main-thread handler decide whether
 * to finish, reconnect through BleManager, or offer a retry.
 */
package com.lordeza.pioneer.settings.duosettings

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.lordeza.ble.BleCommands
import com.lordeza.ble.BleManager
import com.lordeza.ble.BleParser
import com.lordeza.ble.BusProvider
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.ble.getAntIdFromMacAddress
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.ble.SimpleBleLogger
import com.lordeza.pioneer.ble.SimpleContextProvider
import com.lordeza.pioneer.databinding.ActivityDeviceInfoBinding
import com.lordeza.pioneer.dfu.FirmwareChecker
import com.lordeza.pioneer.extensions.checkPermissionsAskBleTurnOnIfNeeded
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.registerReceiverExported
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.footpath.FootpathSyncActivity
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncScheduler
import com.lordeza.pioneer.podsync.offlinesync.OfflineSyncActivity
import com.lordeza.pioneer.settings.DeviceInfoActivity
import com.lordeza.pioneer.settings.SettingsRowAdapter
import com.lordeza.pioneer.settings.WeightHeightConfigActivity
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Version
import com.lordeza.pioneer.wizard.firmware_update.FirmwareUpdateWizardActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.threeten.bp.Instant
import org.threeten.bp.temporal.ChronoUnit

/**
 * Implements BleManager.ScanListener, so onDevicesScanned and onScanStopped receive results only
 * while onResumeBle has added this fragment as a listener; onPauseBle and the scan-complete branch
 * remove it again.
 */
class DuoPodSettingsFragment : LordezaFragment(), BleManager.ScanListener {
    override val staticTitleRes: Int
        get() = R.string.title_lordeza_duo

    /**
     * Assigned only in inflateLayoutTo. onViewCreated reads it, so that override must already have
     * run or the lateinit access throws.
     */
    private lateinit var activityDeviceInfoBinding: ActivityDeviceInfoBinding

    /**
     * Otto throws when an object is registered twice or unregistered without being registered,
     * which is why every register and unregister call below is wrapped in try.
     */
    private lateinit var bus: Bus

    /**
     * Created lazily by connectToPodsToCheckVersions and kept until onDestroy destroys it;
     * onPauseBle only disconnects it. Pod number 0 goes with the first connector and 1 with the
     * second, matching getSimpleBleConnector and reAssociatePod.
     */
    private var firstPodBleConnector: SingleIndependentBleConnector? = null
    private var secondPodBleConnector: SingleIndependentBleConnector? = null

    /**
     * Obtained from the activity in onViewCreated, so its lists, maps and flags outlive this view
     * and are shared with anything else using the same activity-scoped model.
     */
    lateinit var viewModel: DuoPodSettingsViewModel

    /**
     * Main-looper handler that carries the unpairing check (posted after 4 s) and the unpairing
     * timeout (15 s, or 10 s after a retry); onAcknowledgementEvent is where checkTimeoutRunnable
     * is removed.
     */
    private val unpairingTimeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Runs when no acknowledgement arrived in time during unpairing. It clears the disconnecting
     * flag, drops BleManager's connection, logs the timeout and then offers retry or cancel; both
     * buttons restart scanning through onPauseBle and onResumeBle.
     */
    val checkTimeoutRunnable = object : Runnable {
        override fun run() {
            // Posted callbacks can outlive the fragment, and requireLordezaActivity would throw once
            // it is detached.
            if (isAdded) {
                // Cleared before the dialog, so a scan that completes meanwhile takes the
                // connectToPodsToCheckVersions branch in onDevicesScanned instead of
                // BleManager.connect.
                viewModel.isDisconnectingPods = false
                hideLoading()
                BleManager.getInstance().disconnect()
                logd("CALLED UNPAIRING TIMEOUT RUNNABLE!!")
                launch {
                    unpairTimeoutRecovery()
                }
                AlertDialog.Builder(requireLordezaActivity())
                    .setTitle(R.string.title_error)
                    .setMessage(R.string.error_duo_unpair)
                    .setPositiveButton(R.string.action_retry) { _, _ ->
                        showLoadingRes(R.string.unpairing)
                        viewModel.isDisconnectingPods = true
                        // Inside this lambda `this` is the Runnable, not the fragment, so the same
                        // timeout is scheduled again; a second timeout brings the dialog back.
                        unpairingTimeoutHandler.postDelayed(this, 10000L)
                        // Pausing then resuming drops the listener, bus, scan and connector links
                        // and starts a fresh scan. Because isDisconnectingPods is now true, that
                        // scan ends in BleManager.connect rather than in version checks.
                        onPauseBle()
                        onResumeBle()
                    }
                    .setNegativeButton(R.string.action_cancel) { _, _ ->
                        onPauseBle()
                        onResumeBle()
                    }
                    .show()
            }
        }
    }

    /**
     * One-line delegation to a logging call; the other *Recovery helpers below are built the same
     * way and run from launched coroutines.
     */
    private fun unpairTimeoutRecovery() = logTimeoutUnpairingFailed()

    /**
     * Forwards whether the unpair was forced together with the pod details that were captured
     * before viewModel.unpairPods ran.
     */
    private fun duoPodAnalyticsRecovery(
        wasUnpairForced: Boolean,
        duoPodAnalytics: List<Pair<String, Any>>
    ) = logDuoPodUnpairing(wasUnpairForced, duoPodAnalytics)


    /**
     * Main-looper handler whose pending callbacks and messages are all cleared at the start of
     * onPauseBle.
     */
    private val secondPodConnector = Handler(Looper.getMainLooper())

    /**
     * Routes row taps by row ID and ignores the remaining lambda parameters. Any ID not listed,
     * including the firmware, ANT id and description rows, falls through to doNothing.
     */
    private val settingsRowAdapter = SettingsRowAdapter({ rowID, _, _, _ ->
        when (rowID) {
            SettingsRowAdapter.SettingsRowID.Pod1Battery, SettingsRowAdapter.SettingsRowID.Pod2Battery -> {
                // Pod1Battery maps to index 0 and Pod2Battery to 1, the same order as
                // devicesToScan and scannerConnectionState.
                val podIndex = if (rowID == SettingsRowAdapter.SettingsRowID.Pod1Battery) 0 else 1
                val podAddress = viewModel.devicesToScan.getSafe(podIndex).orEmpty()
                // A stored battery reading means this pod's advertisement was seen, so its detail
                // screen opens. Without one, only a pod marked FAILED_TO_CONNECT starts a new
                // search, and a pod that is still searching ignores the tap.
                if (viewModel.latestBatteryLevels.containsKey(podAddress)) {
                    launch {
                        showPodInfoRecovery()
                    }
                    val intent = Intent(context, DeviceInfoActivity::class.java)
                    // containsKey was just checked, so the 0 fallback applies only when the stored
                    // value itself is null.
                    intent.putExtra("BATTERY_LEVEL", viewModel.latestBatteryLevels[podAddress] ?: 0)
                    intent.putExtra("IS_DUO_POD", true)
                    intent.putExtra("DEVICE_INDEX", podIndex)
                    startActivity(intent)

                } else {
                    val podState = viewModel.scannerConnectionState.value.getSafe(podIndex)
                    if (podState == PodConnectionState.FAILED_TO_CONNECT) {
                        // The list is copied, changed and assigned back rather than edited in
                        // place, so observers of scannerConnectionState receive a new value and
                        // the row shows the searching text again.
                        val mutableConnectionState = viewModel.scannerConnectionState.value.toMutableList()
                        mutableConnectionState[podIndex] = PodConnectionState.TRYING_TO_CONNECT
                        viewModel.scannerConnectionState.value = mutableConnectionState
                        // Any scan still running is stopped first, so startScanning begins a new
                        // one.
                        BleManager.getInstance().stopScan()
                        startScanning()
                    }
                }
            }
            SettingsRowAdapter.SettingsRowID.BlinkPod1 -> {
                // The blink command is sent only when pod 0 is
                // CONNECTED_AND_AVAILABLE_FOR_COMMANDS; a connector that was never created makes
                // the call a no-op.
                if (podCanReceiveCommands(0)) {
                    firstPodBleConnector?.sendLightBlinkPod()
                }
            }
            SettingsRowAdapter.SettingsRowID.BlinkPod2 -> {
                val podIndex = 1
                val pod2ConnectionState = viewModel.scannerConnectionState.value.getSafe(podIndex)
                // The same state check as podCanReceiveCommands(1), written inline.
                if (pod2ConnectionState == PodConnectionState.CONNECTED_AND_AVAILABLE_FOR_COMMANDS) {
                    secondPodBleConnector?.sendLightBlinkPod()
                }
            }
            SettingsRowAdapter.SettingsRowID.DuoUpdateHeightAndWeight -> {
                // BleManager's shared connection is dropped and desiredPodNumberToUse is reset to
                // 0 before leaving, so the next screen starts from pod 0 with no open link. The
                // offline and footpath sync rows below do the same.
                BleManager.getInstance().disconnect()
                BleManager.getInstance().desiredPodNumberToUse = 0
                val intent = Intent(requireLordezaActivity(), WeightHeightConfigActivity::class.java)
                startActivity(intent)
            }
            SettingsRowAdapter.SettingsRowID.DuoOfflineSync -> {
                BleManager.getInstance().disconnect()
                BleManager.getInstance().desiredPodNumberToUse = 0
                val intent = Intent(requireLordezaActivity(), OfflineSyncActivity::class.java)
                startActivity(intent)
            }
            // Checks pod 1 and then, inside that callback, pod 2, so the two checks run one after
            // the other. Each callback does nothing once the fragment is detached, and loading is
            // hidden only in the second. Model and revision strings come from LordezaPod and fall
            // back to empty strings when a pod is absent.
            SettingsRowAdapter.SettingsRowID.FirmwareUpdate -> {
                showLoading()
                val firstPod = LordezaPod.firstLordeza
                var shouldUpdatePod1FW = false
                val firmwareChecker1 = FirmwareChecker()
                firmwareChecker1.checkForNewFirmware({ newFirmwareExists ->
                    if (isAdded) {
                        shouldUpdatePod1FW = newFirmwareExists
                        val secondPod = LordezaPod.secondLordeza
                        var shouldUpdatePod2FW = false
                        val firmwareChecker2 = FirmwareChecker()
                        firmwareChecker2.checkForNewFirmware({ newFirmwareExists ->
                            if (isAdded) {
                                hideLoading()
                                shouldUpdatePod2FW = newFirmwareExists
                                // Example: pod 1 current and pod 2 outdated give false and true.
                                // desiredPodNumberToUse becomes 1, and the wizard receives
                                // shouldUpdatePod2FW=true first and shouldUpdatePod1FW=false
                                // second, because the pod 2 flag is the first argument.
                                if (!shouldUpdatePod1FW && !shouldUpdatePod2FW) {
                                    AlertDialog.Builder(getNonNullContext())
                                        .setTitle(R.string.title_firmware_up_to_date)
                                        .setMessage(R.string.msg_firmware_up_to_date)
                                        .setPositiveButton(R.string.action_dismiss, null)
                                        .show()
                                } else {
                                    // Pod 0 is chosen whenever it needs an update, otherwise pod
                                    // 1.
                                    BleManager.getInstance().desiredPodNumberToUse = if (shouldUpdatePod1FW) 0 else 1
                                    // The firmware found by the first checker is passed on; the
                                    // second checker's firmware is used only when the first has
                                    // none.
                                    startActivity(
                                        FirmwareUpdateWizardActivity.createFirmwareUpdateWizardActivity(
                                            shouldUpdatePod2FW,
                                            shouldUpdatePod1FW,
                                            null,
                                            firmwareChecker1.newFirmware ?: firmwareChecker2.newFirmware,
                                            requireLordezaActivity()
                                        )
                                    )
                                }
                            }
                        }, secondPod?.deviceModel.orEmpty(), secondPod?.deviceSwRev.orEmpty(), secondPod?.deviceFwRev.orEmpty(), true)
                    }
                }, firstPod?.deviceModel.orEmpty(), firstPod?.deviceSwRev.orEmpty(), firstPod?.deviceFwRev.orEmpty(), true)

            }
            // Same hand-off as the other sync rows, plus a tap log sent from a launched coroutine
            // before the activity starts.
            SettingsRowAdapter.SettingsRowID.DuoFootpathSync -> {
                BleManager.getInstance().disconnect()
                BleManager.getInstance().desiredPodNumberToUse = 0
                launch {
                    footpathSyncRecovery()
                }
                val intent = Intent(requireLordezaActivity(), FootpathSyncActivity::class.java)
                startActivity(intent)
            }
            // After confirmation, unpairing takes one of two paths. If the scan did not see
            // exactly two addresses, a warning offers a forced unpair that only removes the pods
            // from the app. Otherwise both connectors are told to clear their association, and
            // unassociatePodschecker runs 4 s later.
            SettingsRowAdapter.SettingsRowID.DuoUnpairPods -> {
                val title = getString(R.string.alert_title_unpair_pods, "2")
                val message =
                    "${getString(R.string.alert_message_unpair_pods)}\n\n${getString(R.string.alert_message_unpair)}"
                AlertDialog.Builder(requireLordezaActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setNegativeButton(R.string.action_unpair) { _, _ ->
                        if (viewModel.scannedDevices.size != 2) {

                            val message = getString(R.string.alert_unpair_disconnected_duo_message)
                            // "Unpair anyway" records a forced unpair and removes the pods without
                            // talking to them; OK restarts the scan through pause and resume.
                            AlertDialog.Builder(requireLordezaActivity())
                                .setTitle(R.string.title_warning)
                                .setMessage(message)
                                .setNegativeButton(R.string.action_unpair_anyway) { _, _ ->
                                    removeAssociationFromAppGoBack(wasUnpairForced = true)
                                }
                                .setPositiveButton(R.string.action_ok) { _, _ ->
                                    onPauseBle()
                                    onResumeBle()
                                }
                                .show()
                        } else {
                            showLoadingRes(R.string.unpairing)
                            // Sent to both pods at once. markPodAsSuccessfullyDisassociated,
                            // reached from the association-success callback or from the bus
                            // acknowledgement, fills disassociatedPods, which the 4 s check then
                            // counts.
                            firstPodBleConnector?.clearPodAssociation()
                            secondPodBleConnector?.clearPodAssociation()
                            unpairingTimeoutHandler.postDelayed(unassociatePodschecker, 4000L)
                        }
                    }
                    .setNeutralButton(R.string.action_cancel) { _, _ ->
                    }
                    .show()
            }
            else -> {
                doNothing()
            }
        }
    })

    private fun footpathSyncRecovery() = logUploadFootpathTapped()

    private fun showPodInfoRecovery() = logPodDetailInfoTapped()

    /**
     * Returns false for any index outside the state list, because getSafe then yields null.
     */
    private fun podCanReceiveCommands(podIndex: Int): Boolean {
        return viewModel.scannerConnectionState.value.getSafe(podIndex) == PodConnectionState.CONNECTED_AND_AVAILABLE_FOR_COMMANDS
    }

    /**
     * Binds the activity-scoped view model, fixes the two addresses to scan, wires the list,
     * checks Bluetooth, listens for adapter on/off, and starts the firmware fetch and the row
     * observer. Scanning itself starts in onResume, not here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireLordezaActivity()).get(DuoPodSettingsViewModel::class.java)
        // Both paired addresses must be set, or the !! throws. From here on, index 0 is pod 1 and
        // index 1 is pod 2 in every per-pod list.
        viewModel.devicesToScan = arrayListOf(LordezaPod.firstPairedDeviceAddress!!, LordezaPod.secondPairedDeviceAddress!!)

        activityDeviceInfoBinding.infoRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = settingsRowAdapter
        }
        bus = BusProvider.getInstance()
        activityDeviceInfoBinding.coordinatorLayout.gone()

        if (!BleManager.getInstance().bleExists()) {
            // onBackPressed does not end this method, so the rest of the setup still runs after
            // it.
            requireLordezaActivity().onBackPressed()
        }
        if (!BleManager.getInstance().bleIsEnabled()) {
            // If the adapter is off, the user is asked for permissions or to turn it on. When
            // STATE_ON then arrives while the fragment is visible and resumed,
            // bluetoothStateReceiver resumes BLE.
            requireLordezaActivity().checkPermissionsAskBleTurnOnIfNeeded()
        }

        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registered here and unregistered in onDestroyView, so it spans the whole view lifetime,
        // unlike gattUpdateReceiver, which is registered only during unpairing.
        activity?.registerReceiverExported(bluetoothStateReceiver, filter)

        launch {
            // Loads the latest duo firmware into the view model; getSettingsRows compares each
            // pod's revision against it to colour the firmware rows.
            viewModel.updateLatestDuoFirmware()
        }
        launch {
            // Rows are rebuilt on Main on every connection-state or latest-firmware change, but
            // only while the view is at least STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                ScannerFirmwareObserver(this@DuoPodSettingsFragment).run()
            }
        }
    }


    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        // Attaches the inflated layout to viewContainer; this is the only place the binding is
        // assigned.
        activityDeviceInfoBinding = ActivityDeviceInfoBinding.inflate(layoutInflater, viewContainer, true)
    }


    override fun onPause() {
        super.onPause()
        // BLE work is stopped on every pause, including when another activity from this screen's
        // rows comes to the front.
        onPauseBle()
    }

    /**
     * Undoes onResumeBle and any connection work. It clears pending secondPodConnector callbacks,
     * removes the scan listener and bus subscription, stops the scan, disconnects both connectors
     * and resets screen state. The connectors themselves are kept for reuse. The GATT receiver is
     * unregistered in try because Android throws when a receiver is not registered.
     */
    private fun onPauseBle() {
        secondPodConnector.removeCallbacksAndMessages(null)
        BleManager.getInstance().removeListener(this)
        try {
            bus.unregister(this)
        } catch (e: Exception) {
            logd(e.stackTraceToString())
        }
        BleManager.getInstance().stopScan()
        firstPodBleConnector?.disconnect()
        secondPodBleConnector?.disconnect()
        viewModel.resetScreenState()
        try {
            activity?.unregisterReceiver(gattUpdateReceiver)
        } catch (e: Exception) {
            logd(e.stackTraceToString())
        }
    }

    override fun onResume() {
        super.onResume()
        onResumeBle()
    }

    /**
     * Restores BleManager's context provider if it has none, resets screen state, subscribes to
     * the bus, and adds the scan listener before the scan starts, so results from the very start
     * of the scan reach onDevicesScanned.
     */
    private fun onResumeBle() {
        if (BleManager.getInstance().contextProvider == null) {
            requireLordezaActivity().setupBleManagerContextWithLogger()
        }
        viewModel.resetScreenState()
        try {
            // STATE_ON from bluetoothStateReceiver can call this without a preceding pause, so a
            // second registration is expected and only logged.
            bus.register(this)
        } catch (e: IllegalArgumentException) {
            logd("Already registerede bus")
        }
        BleManager.getInstance().addListener(this)
        scanToReadBattery()
    }

    private fun scanToReadBattery() {
        startScanning()
    }

    /**
     * Only a timeout changes state. Each pod with a stored battery reading becomes CONNECTED and
     * the other FAILED_TO_CONNECT. Example: if only pod 1 was heard, the states are [CONNECTED,
     * FAILED_TO_CONNECT], and if pod 1's last advertisement said it was running, a dialog explains
     * that the second pod can take time to appear.
     */
    override fun onScanStopped(wasTimeout: Boolean) {
        if (wasTimeout) {
            val pod1Found = viewModel.latestBatteryLevels.containsKey(LordezaPod.firstPairedDeviceAddress)
            val pod2Found = viewModel.latestBatteryLevels.containsKey(LordezaPod.secondPairedDeviceAddress)
            viewModel.scannerConnectionState.value = listOf(
                if (pod1Found) PodConnectionState.CONNECTED else PodConnectionState.FAILED_TO_CONNECT,
                if (pod2Found) PodConnectionState.CONNECTED else PodConnectionState.FAILED_TO_CONNECT
            )
            // Arguments are passed pod 2 first, matching the parameter order of
            // podNotFoundBecauseOfPrimaryInRunMode.
            val cannotFindBecauseOfRunningPrimary = podNotFoundBecauseOfPrimaryInRunMode(pod2Found, pod1Found)
            if (cannotFindBecauseOfRunningPrimary) {
                launch(Dispatchers.Main) {
                    AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.alert_title_device_not_found)
                        .setMessage(R.string.alert_message_can_take_time_before_being_able_to_find_second_pod)
                        .setPositiveButton(
                            R.string.action_ok
                        ) { _, _ ->
                        }
                        .show()
                }
            }
        }
    }

    override fun onDestroyView() {
        try {
            // Only the adapter-state receiver is released here; gattUpdateReceiver is handled in
            // onPauseBle and onAcknowledgementEvent.
            activity?.unregisterReceiver(bluetoothStateReceiver)
        } catch (e: Exception) {
            logd(e.stackTraceToString())
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaves pod 0 selected for other screens and releases both connectors, which onPauseBle
        // has already disconnected.
        BleManager.getInstance().desiredPodNumberToUse = 0
        firstPodBleConnector?.destroy()
        secondPodBleConnector?.destroy()
    }

    /**
     * Each wanted address is processed once: its advertisement is parsed, the battery goes to
     * BleManager and the rows, and footpath availability is stored. Once every address in
     * devicesToScan has been seen, scanning stops. During unpairing, BleManager then connects to
     * pod 0; otherwise a connector per pod is opened to read versions.
     */
    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        // desiredAddresses decides which devices count, and scannedDevices turns repeat
        // advertisements from an already-seen address into no-ops.
        if (BleManager.getInstance().desiredAddresses.contains(device.address)
            && !viewModel.scannedDevices.contains(device.address)
        ) {
            viewModel.scannedDevices.add(device.address)
            val batteryScanResult = BleParser.parseScanRecord(scanRecord)
            // The full parse result is kept per address, because
            // podNotFoundBecauseOfPrimaryInRunMode later reads its isRunning flag after a timeout.
            viewModel.latestScanResult[device.address] = batteryScanResult
            val batteryLevel = batteryScanResult.batteryLevel
            BleManager.getInstance().updateBatteries(device.address, batteryLevel)
            logd("lordeza battery level read ${device.address}: $batteryLevel")
            // A pod offers footpath only if it reports footpath and is not running. For example,
            // hasFootpath=true with isRunning=true stores false.
            viewModel.footpathAvailable[device.address] = batteryScanResult.hasFootpath && !batteryScanResult.isRunning
            updateBatteryLevel(batteryLevel, device.address)
        }
        // This completion check runs on every callback, including ones the filter above skipped.
        if (viewModel.scannedDevices.containsAll(viewModel.devicesToScan)) {
            // True when either address in desiredAddresses has footpath available. getOrNull with
            // orEmpty means a missing position is looked up as an empty key and counts as false.
            val hasFootpathAvailable =
                (viewModel.footpathAvailable[BleManager.getInstance().desiredAddresses.getOrNull(0).orEmpty()] == true)
                        || (viewModel.footpathAvailable[BleManager.getInstance().desiredAddresses.getOrNull(1)
                    .orEmpty()] == true)
            logd("HAS FOOTPATH AVAILABLE: $hasFootpathAvailable")
            LordezaPod.footPathAvailable.value = hasFootpathAvailable
            BleManager.getInstance().removeListener(this)
            BleManager.getInstance().stopScan()
            if (viewModel.isDisconnectingPods) {
                try {
                    // The GATT receiver is registered only for the unpairing connection;
                    // onPauseBle, or completion in onAcknowledgementEvent, unregisters it.
                    activity?.registerReceiverExported(gattUpdateReceiver)
                } catch (e: Exception) {
                    logd(e.stackTraceToString())
                }
                // onAcknowledgementEvent credits the pod whose number is in desiredPodNumberToUse,
                // so this value decides which pod gets marked as disassociated.
                BleManager.getInstance().desiredPodNumberToUse = 0
                BleManager.getInstance().connect()
            } else {
                connectToPodsToCheckVersions()
            }
        }
    }

    /**
     * Connectors are created on first use and reused afterwards. Both pods connect in separate
     * coroutines, and a pod missing from LordezaPod is skipped.
     */
    private fun connectToPodsToCheckVersions() {
        launch {
            LordezaPod.firstLordeza?.let {
                if (firstPodBleConnector == null) {
                    firstPodBleConnector = getSimpleBleConnector(it, 0)
                }
                firstPodBleConnector?.connect()
            }
        }
        launch {
            LordezaPod.secondLordeza?.let {
                if (secondPodBleConnector == null) {
                    secondPodBleConnector = getSimpleBleConnector(it, 1)
                }
                secondPodBleConnector?.connect()
            }
        }
    }

    /**
     * Builds a connector for one pod and initializes it with a context provider and logger for
     * that pod. It then launches, on the fragment rather than on the connector, coroutines for NAK
     * events, connected-state observation and device-info watching, and it sets the association
     * callbacks.
     */
    private fun getSimpleBleConnector(pod: LordezaPod, podNumber: Int): SingleIndependentBleConnector
    {
        val bleConnector = SingleIndependentBleConnector(pod.deviceId, podNumber)
        bleConnector.apply {
            initialize(SimpleContextProvider(podNumber), SimpleBleLogger(pod.deviceId), false)
            this@DuoPodSettingsFragment.launch {
                connectorSetupRecovery(bleConnector, podNumber)
            }
            this@DuoPodSettingsFragment.launch {
                connectorPodRecovery(bleConnector, pod)
            }
            this@DuoPodSettingsFragment.launch {
                connectorFirmwareRecovery(bleConnector, this@DuoPodSettingsFragment, podNumber)
            }
            this@DuoPodSettingsFragment.launch {
                connectorAssociationRecovery(
                    bleConnector,
                    pod,
                    podNumber,
                    this@DuoPodSettingsFragment
                )
            }
        }
        return bleConnector
    }

    private suspend fun connectorSetupRecovery(
        bleConnector: SingleIndependentBleConnector,
        podNumber: Int
    ) = collectNakEvents(bleConnector, podNumber)

    private suspend fun CoroutineScope.connectorPodRecovery(
        bleConnector: SingleIndependentBleConnector,
        pod: LordezaPod
    ) = observeConnectedState(bleConnector, pod)

    /**
     * LordezaPod.getLordezaPodByIndex(podNumber) must be non-null, or the !! throws inside this
     * coroutine. The watcher runs in the calling coroutine's scope.
     */
    private suspend fun CoroutineScope.connectorFirmwareRecovery(
        bleConnector: SingleIndependentBleConnector,
        lordezaFragment: DuoPodSettingsFragment,
        podNumber: Int
    ) = DeviceInfoWatcher(bleConnector, LordezaPod.getLordezaPodByIndex(podNumber)!!, podNumber, lordezaFragment).run(this)

    /**
     * Sets three callbacks on the connector. Success marks the pod disassociated and drops
     * BleManager's connection. A wrong association tells this pod which id it should be associated
     * with. No association only logs. In the last two cases BleManager disconnects only when
     * disconnectWhileAlreadyAssociated is true.
     */
    private fun connectorAssociationRecovery(
        bleConnector: SingleIndependentBleConnector,
        pod: LordezaPod,
        podNumber: Int,
        lordezaFragment: DuoPodSettingsFragment
    ) {
        bleConnector.apply {
            onAssociationCheckSuccessCallback = {
                logd("AssociationCheck: Successful Association for $podNumber!")
                lordezaFragment.markPodAsSuccessfullyDisassociated(podNumber)
                BleManager.getInstance().disconnect()
            }
            onWrongAssociationCallback = { shouldBeAssociatedPodId ->
                logd("AssociationCheck: Wrong Association for $podNumber! Should be $shouldBeAssociatedPodId and is ${pod.deviceId}")
                try {
                    // Wrapped in try so a failure while sending, such as a null first paired
                    // address hitting the !! in reAssociatePod, is logged instead of leaving the
                    // callback.
                    lordezaFragment.reAssociatePod(podNumber, shouldBeAssociatedPodId)
                } catch (ex: Exception) {
                    logd(ex.stackTraceToString())
                }
                if (disconnectWhileAlreadyAssociated) {
                    BleManager.getInstance().disconnect()
                }
            }
            onAssociationCheckFailureCallback = {
                logd("AssociationCheck: No Association for $podNumber!")
                if (disconnectWhileAlreadyAssociated) {
                    BleManager.getInstance().disconnect()
                }
            }
        }
    }

    /**
     * Records the pod in disassociatedPods. The completion checks count the map's size, so pods 0
     * and 1 give 2 and finish the unpairing, while marking pod 0 twice leaves the size at 1. A
     * repeated mark for a pod already set to true also launches markPodRecovery.
     */
    fun markPodAsSuccessfullyDisassociated(podNumber: Int) {
        val podWasAlreadyMarkedSuccess = viewModel.disassociatedPods[podNumber] == true
        viewModel.disassociatedPods[podNumber] = true
        if (podWasAlreadyMarkedSuccess) {
            launch {
                markPodRecovery(podNumber)
            }
        }
    }

    private fun markPodRecovery(podNumber: Int) = Unit

    /**
     * Pod number 0 selects the first connector and any other number the second. The pod is sent
     * the id it should be associated with, together with the first paired address, which must be
     * non-null.
     */
    fun reAssociatePod(
        podNumber: Int,
        shouldBeAssociatedPodId: String
    ) {
        logd("AssociationCheck: Sending Pod $podNumber to associate with $shouldBeAssociatedPodId!")
        (if (podNumber == 0) firstPodBleConnector else secondPodBleConnector)?.apply {
            sendAssociatedPodMacAddress(shouldBeAssociatedPodId, LordezaPod.firstPairedDeviceAddress!!)
        }
    }

    /**
     * Stores the level, marks the matching pod CONNECTED while keeping the other pod's state,
     * warns about low battery at most once per 30 minutes per address, and updates the battery row
     * in place.
     */
    private fun updateBatteryLevel(batteryLevel: Int, deviceAddress: String) {
        val now = Instant.now()
        viewModel.latestBatteryLevels[deviceAddress] = batteryLevel
        val currentConnectionState = viewModel.scannerConnectionState.value
        // Example: for the address at devicesToScan[1] with states [TRYING_TO_CONNECT,
        // TRYING_TO_CONNECT], the result is [TRYING_TO_CONNECT, CONNECTED]. The current list needs
        // two entries, otherwise first() or [1] throws.
        viewModel.scannerConnectionState.value = listOf(
            if (deviceAddress == viewModel.devicesToScan[0]) PodConnectionState.CONNECTED else currentConnectionState.first(),
            if (deviceAddress == viewModel.devicesToScan[1]) PodConnectionState.CONNECTED else currentConnectionState[1]
        )
        val lastBatteryWarningInstant = viewModel.batteryUpdateTimes[deviceAddress]
        // Warns at 25% or below when this address has never been warned about, or when the last
        // warning was 30 or more whole minutes ago: 29 minutes blocks the dialog and 30 allows it.
        // The time is saved only when a dialog is actually shown.
        if (batteryLevel <= 25 && (lastBatteryWarningInstant == null || ChronoUnit.MINUTES.between(
                lastBatteryWarningInstant,
                now
            ) >= 30)
        ) {
            AlertDialog.Builder(requireActivity())
                .setTitle(getStringFromRes(R.string.alert_title_low_battery))
                .setMessage(
                    getStringFromRes(
                        R.string.alert_message_low_battery, batteryLevel
                    )
                )
                .setPositiveButton(R.string.action_dismiss) { _, _ -> }
                .show()
            viewModel.batteryUpdateTimes[deviceAddress] = now
        }
        // Any address not at index 0, including one missing from devicesToScan (index -1), is
        // treated as pod 2.
        val rowID =
            if (viewModel.devicesToScan.indexOf(deviceAddress) == 0) SettingsRowAdapter.SettingsRowID.Pod1Battery else SettingsRowAdapter.SettingsRowID.Pod2Battery
        val itemIndex =
            settingsRowAdapter.itemsAll?.indexOfFirst { it.id == rowID }
        // The row object already in itemsAll is changed directly and redrawn with
        // notifyItemChanged instead of submitting a new list; the null and -1 checks guard the
        // notify call.
        settingsRowAdapter.itemsAll?.getSafe(itemIndex)?.batteryLevel = batteryLevel
        if (itemIndex != null && itemIndex != -1) {
            settingsRowAdapter.notifyItemChanged(itemIndex)
        }
    }

    /**
     * Builds the full row list from the given states and optional latest firmware and submits it
     * to the adapter, replacing every row, including any battery values patched in by
     * updateBatteryLevel.
     */
    fun setUpInfoRecyclerView(
        podConnectionStates: List<PodConnectionState>,
        latestFirmware: Version? = null
    ) {
        val settingsRows = getSettingsRows(podConnectionStates, latestFirmware)
        settingsRowAdapter.submitList(settingsRows)
    }

    /**
     * The row order is fixed: pod 1 group (battery, firmware, blink), pod 2 group, ANT id, the
     * action group, then the unpair row and its description, with spacers in between. States are
     * read by index with getSafe, so a list that is too short leaves the affected pods
     * disconnected.
     */
    private fun getSettingsRows(
        podConnectionStates: List<PodConnectionState>,
        latestFirmware: Version?
    ): MutableList<SettingsRowAdapter.SettingsRow> {
        val pod1 = LordezaPod.firstLordeza
        val pod2 = LordezaPod.secondLordeza
        logd("Pod 1 FW: ${pod1?.deviceFwRev}")
        logd("Pod 2 FW: ${pod2?.deviceFwRev}")
        val settingsRows = mutableListOf<SettingsRowAdapter.SettingsRow>()
        val pod1ConnectionState = podConnectionStates.getSafe(0)
        val pod2ConnectionState = podConnectionStates.getSafe(1)
        // A missing state counts as not connected; isConnected decides the battery visibility and
        // arrow here and whether the actions are enabled further down.
        val pod1Connected = pod1ConnectionState != null && pod1ConnectionState.isConnected
        val pod2Connected = pod2ConnectionState != null && pod2ConnectionState.isConnected
        settingsRows.addAll(
            listOf(
                SettingsRowAdapter.getEmptySpacer(),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.Pod1Battery,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    secondImageResource = getSecondImageResourceForPod(pod1ConnectionState),
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = SettingsRowAdapter.SettingsRowTitleColor.White,
                    titleText = getString(R.string.title_pod_number, 1),
                    detailText = getDetailedTextForPod(pod1ConnectionState),
                    detailTextColor = getDetailedTextColor(pod1ConnectionState),
                    // The battery is only shown once the pod has been found
                    batteryVisibility = if (pod1Connected) View.VISIBLE else View.INVISIBLE,
                    batteryLevel = viewModel.latestBatteryLevels[pod1?.deviceId],
                    marginBottom = DrawUtil.marginHalf,
                    background = R.drawable.background_top_rounded_corners,
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.Pod1Firmware,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = SettingsRowAdapter.SettingsRowTitleColor.White,
                    titleText = getString(R.string.title_firmware),
                    detailText = pod1?.deviceFwRev,
                    detailTextColor = if (latestFirmware != null && pod1 != null && pod1?.deviceFwRev != null && !Version.parseFirmwareFromStringToVersion(pod1.deviceFwRev.orEmpty()).isGreaterOrEqualThan(latestFirmware)) {
                        // Red when a latest version is known and the pod's parsed firmware is not
                        // greater than or equal to it. Without a latest version, a pod or its
                        // revision, the text stays white.
                        SettingsRowAdapter.SettingsRowTitleColor.Red
                    } else {
                        SettingsRowAdapter.SettingsRowTitleColor.White
                    },
                    marginBottom = DrawUtil.marginHalf
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.BlinkPod1,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    false,
                    false,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = if (pod1ConnectionState == PodConnectionState.CONNECTED_AND_AVAILABLE_FOR_COMMANDS) SettingsRowAdapter.SettingsRowTitleColor.Blue else SettingsRowAdapter.SettingsRowTitleColor.DarkGray,
                    titleText = getString(R.string.title_blink_pod),
                    detailText = null,
                    secondImageResource = if (pod1ConnectionState == PodConnectionState.CONNECTED_AND_AVAILABLE_FOR_COMMANDS) R.drawable.ic_more_info_arrow else null,
                    marginBottom = DrawUtil.marginHalf,
                    background = R.drawable.background_bottom_rounded_corners
                ),
            )
        )

        settingsRows.addAll(
            listOf(
                SettingsRowAdapter.getEmptySpacer(),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.Pod2Battery,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    secondImageResource = getSecondImageResourceForPod(pod2ConnectionState),
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = SettingsRowAdapter.SettingsRowTitleColor.White,
                    titleText = getString(R.string.title_pod_number, 2),
                    detailText = getDetailedTextForPod(pod2ConnectionState),
                    detailTextColor = getDetailedTextColor(pod2ConnectionState),
                    batteryVisibility = if (pod2Connected) View.VISIBLE else View.INVISIBLE,
                    batteryLevel = viewModel.latestBatteryLevels[pod2?.deviceId],
                    marginBottom = DrawUtil.marginHalf,
                    background = R.drawable.background_top_rounded_corners,
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.Pod2Firmware,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = SettingsRowAdapter.SettingsRowTitleColor.White,
                    titleText = getString(R.string.title_firmware),
                    detailText = pod2?.deviceFwRev,
                    detailTextColor = if (latestFirmware != null && pod2 != null && pod2?.deviceFwRev != null && !Version.parseFirmwareFromStringToVersion(pod2?.deviceFwRev.orEmpty()).isGreaterOrEqualThan(latestFirmware)) {
                        // Same rule as pod 1's firmware row, applied to pod 2's revision.
                        SettingsRowAdapter.SettingsRowTitleColor.Red
                    } else {
                        SettingsRowAdapter.SettingsRowTitleColor.White
                    },
                    marginBottom = DrawUtil.marginHalf
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.BlinkPod2,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    false,
                    false,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = if (pod2ConnectionState == PodConnectionState.CONNECTED_AND_AVAILABLE_FOR_COMMANDS) SettingsRowAdapter.SettingsRowTitleColor.Blue else SettingsRowAdapter.SettingsRowTitleColor.DarkGray,
                    titleText = getString(R.string.title_blink_pod),
                    detailText = null,
                    secondImageResource = if (pod2ConnectionState == PodConnectionState.CONNECTED_AND_AVAILABLE_FOR_COMMANDS) R.drawable.ic_more_info_arrow else null,
                    marginBottom = DrawUtil.marginHalf,
                    background = R.drawable.background_bottom_rounded_corners
                )
            )
        )

        // The ANT id shown is derived from pod 1's device id only, with "N/A" when that is missing
        // or empty.
        settingsRows.addAll(
            arrayListOf(
                SettingsRowAdapter.getEmptySpacer(),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.DuoAntId,
                    SettingsRowAdapter.SettingsRowType.Rounded,
                    false,
                    false,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = SettingsRowAdapter.SettingsRowTitleColor.White,
                    titleText = getString(R.string.title_ant_id),
                    detailText = pod1?.deviceId?.getAntIdFromMacAddress().orIfNullOrEmpty("N/A"),
                    marginTop = 0
                ),
                SettingsRowAdapter.getEmptySpacer()
            )
        )

        // Actions below are only available while both pods are connected
        val enabled = pod1Connected && pod2Connected
        // Enabled actions show blue text with an arrow; disabled ones show dark gray text and no
        // arrow.
        val textColor = if (enabled) {
            SettingsRowAdapter.SettingsRowTitleColor.Blue
        } else {
            SettingsRowAdapter.SettingsRowTitleColor.DarkGray
        }
        settingsRows.addAll(
            listOf(
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.DuoUpdateHeightAndWeight,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleText = getString(R.string.settings_paired_lordeza_action_update_height_weight),
                    titleColor = textColor,
                    detailText = null,
                    secondImageResource = if (enabled) R.drawable.ic_more_info_arrow else null,
                    marginBottom = DrawUtil.marginHalf,
                    background = R.drawable.background_top_rounded_corners
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.FirmwareUpdate,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = textColor,
                    titleText = getString(R.string.title_firmware_update),
                    secondImageResource = if (enabled) R.drawable.ic_more_info_arrow else null,
                    marginBottom = DrawUtil.marginHalf
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.DuoFootpathSync,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    true,
                    true,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleText = getString(R.string.title_footpath_sync),
                    titleColor = textColor,
                    secondImageResource = if (enabled) R.drawable.ic_more_info_arrow else null,
                    marginBottom = DrawUtil.marginHalf
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.DuoOfflineSync,
                    SettingsRowAdapter.SettingsRowType.Normal,
                    false,
                    false,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = textColor,
                    titleText = getString(R.string.title_activity_offline_sync),
                    detailText = null,
                    secondImageResource = if (enabled) R.drawable.ic_more_info_arrow else null,
                    marginBottom = DrawUtil.marginHalf,
                    background = R.drawable.background_bottom_rounded_corners
                ),
                SettingsRowAdapter.getEmptySpacer()
            )
        )

        // The unpair row is added in red whatever the connection state; the description row after
        // it uses the PairLordeza ID, which the tap handler ignores.
        settingsRows.addAll(
            listOf(
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.DuoUnpairPods, SettingsRowAdapter.SettingsRowType.Rounded,
                    false,
                    false,
                    color = SettingsRowAdapter.SettingsRowColor.Default,
                    titleColor = SettingsRowAdapter.SettingsRowTitleColor.Red,
                    titleText = getString(R.string.duo_settings_unpair_pods)
                ),
                SettingsRowAdapter.SettingsRow(
                    SettingsRowAdapter.SettingsRowID.PairLordeza,
                    SettingsRowAdapter.SettingsRowType.Description,
                    false,
                    false,
                    color = SettingsRowAdapter.SettingsRowColor.Background,
                    titleColor = SettingsRowAdapter.SettingsRowTitleColor.Gray,
                    titleText = getStringFromRes(R.string.duo_settings_description_unpair_pods)
                )
            )

        )

        return settingsRows
    }

    private fun getDetailedTextColor(pod1ConnectionState: PodConnectionState?): SettingsRowAdapter.SettingsRowTitleColor {
        // Red only for FAILED_TO_CONNECT; null and every other state give gray. It is called for
        // both pods despite the parameter name.
        return if (pod1ConnectionState == PodConnectionState.FAILED_TO_CONNECT) {
            SettingsRowAdapter.SettingsRowTitleColor.Red
        } else {
            SettingsRowAdapter.SettingsRowTitleColor.Gray
        }
    }

    private fun getSecondImageResourceForPod(pod1ConnectionState: PodConnectionState?): Int? =
        if (pod1ConnectionState != null && pod1ConnectionState.isConnected) R.drawable.ic_more_info_arrow else null

    /**
     * Shows the searching text while trying, a search-again prompt after a failure, and no detail
     * text for any other or missing state.
     */
    private fun getDetailedTextForPod(pod2ConnectionState: PodConnectionState?) = when (pod2ConnectionState) {
        PodConnectionState.TRYING_TO_CONNECT -> getString(R.string.title_searching)
        PodConnectionState.FAILED_TO_CONNECT -> getString(R.string.not_found_search_again)
        else -> null
    }

    private fun podNotFoundBecauseOfPrimaryInRunMode(
        pod2Found: Boolean,
        pod1Found: Boolean
    ): Boolean {
        // True when one pod was not found but the other pod's last stored advertisement said it
        // was running. Example: pod2Found=false and pod 1's result has isRunning=true gives true.
        // Pods without a stored result never trigger it, and with both pods found the result is
        // false.
        if (!pod2Found) {
            viewModel.latestScanResult[LordezaPod.firstPairedDeviceAddress]?.let {
                if (it.isRunning) {
                    return true
                }
            }
        }

        if (!pod1Found) {
            viewModel.latestScanResult[LordezaPod.secondPairedDeviceAddress]?.let {
                if (it.isRunning) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Registered in onDevicesScanned while unpairing and unregistered in onPauseBle or on
     * completion in onAcknowledgementEvent; its onReceive has no body.
     */
    internal val gattUpdateReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
        }
    }

    /**
     * Cancels footpath auto-sync and reads both pods' analytics details before
     * viewModel.unpairPods runs. It logs them in a child coroutine, then leaves the screen on
     * Main.
     */
    private fun removeAssociationFromAppGoBack(wasUnpairForced: Boolean = false) {
        launch {
            FootpathAutoSyncScheduler(App.getInstance()).cancel(reason = "Removing pod from dual disassociation")
            val analyticsBundledValue = LordezaPod.duoPodBothPodAnalyticDetails
            launch {
                duoPodAnalyticsRecovery(wasUnpairForced, analyticsBundledValue)
            }
            viewModel.unpairPods()
            // showUnpairedScreen hides loading and goes back through the activity, so it runs on
            // Main.
            withContext(Dispatchers.Main) {
                showUnpairedScreen()
            }
        }
    }

    private fun showUnpairedScreen() {
        hideLoading()
        requireLordezaActivity().onBackPressed()
    }

    /**
     * Runs 4 s after clearPodAssociation was sent. It arms the 15 s timeout, stops scanning and
     * drops every connection. If both pods are already in disassociatedPods, unpairing finishes.
     * Otherwise isDisconnectingPods is set, so the next completed scan ends with
     * BleManager.connect to pod 0.
     */
    val unassociatePodschecker = Runnable {
        if (isAdded) {
            unpairingTimeoutHandler.postDelayed(checkTimeoutRunnable, 15000L)
            BleManager.getInstance().stopScan()
            firstPodBleConnector?.disconnect()
            secondPodBleConnector?.disconnect()
            BleManager.getInstance().disconnect()
            val disconnectingPods = viewModel.disassociatedPods.keys
            if (viewModel.disassociatedPods.size == 2) {
                removeAssociationFromAppGoBack()
            } else {
                viewModel.isDisconnectingPods = true
                launch {
                    unassociatePodsCheck(disconnectingPods)
                }
            }
        }
    }

    private fun unassociatePodsCheck(disconnectingPods: MutableSet<Int>): Unit = Unit

    /**
     * Handles only the associated-MAC-address acknowledgement. It credits the pod in
     * desiredPodNumberToUse, disconnects, and cancels the pending timeout. Example: a first
     * acknowledgement for pod 0 gives size 1 and the timeout is re-armed; once pod 1 is also
     * credited the size reaches 2, and unpairing finishes.
     */
    @Subscribe
    fun onAcknowledgementEvent(e: CmdAckEvent) {
        if (e.cmd == BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS) {
            markPodAsSuccessfullyDisassociated(BleManager.getInstance().desiredPodNumberToUse)
            BleManager.getInstance().disconnect()
            logd("Disassociated by single connection ${BleManager.getInstance().desiredPodNumberToUse}")
            val isComplete = viewModel.disassociatedPods.size == 2
            // Removed before either branch, so at most one timeout is pending afterwards.
            unpairingTimeoutHandler.removeCallbacks(checkTimeoutRunnable)
            if (isComplete) {
                try {
                    activity?.unregisterReceiver(gattUpdateReceiver)
                } catch (ex: Exception) {
                    logd(ex.stackTraceToString())
                }
                removeAssociationFromAppGoBack()
            } else {
                unpairingTimeoutHandler.postDelayed(checkTimeoutRunnable, 15000L)
            }
        } else {
            doNothing()
        }
    }

    /**
     * Follows adapter on/off only while the fragment is visible and resumed: off tears BLE down
     * through onPauseBle, and on restarts it through onResumeBle. Other states, and a missing
     * extra that reads as ERROR, are ignored.
     */
    private val bluetoothStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null && action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_OFF -> {
                        if (isVisible && isResumed) {
                            onPauseBle()
                        }
                    }
                    BluetoothAdapter.STATE_ON -> {
                        if (isVisible && isResumed) {
                            onResumeBle()
                        }
                    }
                }
            }
        }
    }
}

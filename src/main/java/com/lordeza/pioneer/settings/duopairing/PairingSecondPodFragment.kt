/*
 * Runs the second half of duo pod pairing as a step machine held in the shared
 * DuoPodViewModel.duoPodPairState. It connects the first pod to read its device info and check its
 * firmware, then scans for the strongest unpaired pod and connects it. It checks that pod's model
 * and firmware, sends the first pod's MAC to it, then reconnects the first pod to send the second
 * pod's MAC, and stores the pair on acknowledgement. Progress comes from the BleManager
 * connectedState flow, Otto bus events for device info, ACK and NAK, and scan callbacks. A 20 s
 * watchdog is re-armed on every step change and fails the flow if the step stalls, while a
 * required firmware update hands off to the update wizard and resumes from its result.
 */
package com.lordeza.pioneer.settings.duopairing

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.repeatOnLifecycle
import com.squareup.otto.Subscribe
import com.lordeza.ble.BleCommands
import com.lordeza.ble.BleManager
import com.lordeza.ble.BusProvider
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.CmdNakEvent
import com.lordeza.ble.ConnectionState
import com.lordeza.ble.DeviceInfoEvent
import com.lordeza.ble.NakReason
import com.lordeza.ble.toHexString
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.databinding.ViewLoadingBinding
import com.lordeza.pioneer.dfu.FirmwareChecker
import com.lordeza.pioneer.extensions.askRequiredBluetoothPermissions
import com.lordeza.pioneer.extensions.bluetoothPermissionsAreOk
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.registerReceiverExported
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.extensions.showBleEnableDialog
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.wizard.firmware_update.FirmwareUpdateWizard
import com.lordeza.pioneer.wizard.firmware_update.FirmwareUpdateWizardActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PairingSecondPodFragment : LordezaFragment(), BleManager.ScanListener {


    /**
     * Resumes the flow once permissions are granted. The early steps restart from the first pod,
     * CHECKING_FIRMWARE_2 resets the retry counter and rescans, and every other step is left
     * alone.
     */
    override var onBlePermissionSuccess: (() -> Unit)? = {

        when (viewModel.duoPodPairState.value) {
            DuoPodPairStep.STARTING_PROCESS,
            DuoPodPairStep.CHECKING_FIRMWARE_1 -> {
                startDuoConnectingProcess()
            }
            DuoPodPairStep.CHECKING_FIRMWARE_2 -> {
                startPairingCallCount = 0
                startPairing()
            }
            else -> doNothing()
        }
    }

    companion object {
        /**
         * Each watchdog reset posts the runnable 20,000 ms ahead, so a step change or device event
         * must arrive within 20 s to keep the flow alive.
         */
        const val PROCESS_TIMEOUT_MILLIS = 20_000L
    }

    /**
     * Snapshot of the step taken when the watchdog is armed. The runnable fails the flow only if
     * the current step still equals it.
     */
    var lastKnownStepForTimeout: DuoPodPairStep? = null

    /**
     * Set only when the update wizard returns SUCCESS, and consumed once by startPairing to skip
     * scanning.
     */
    var successFirmwareUpdate = false

    private lateinit var viewLoadingBinding: ViewLoadingBinding
    override fun inflateLayoutTo(
        viewContainer: FrameLayout,
        layoutInflater: LayoutInflater
    ) {
        // Attached to the container; the step collector writes each step's description into
        // loadingTitle.
        viewLoadingBinding = ViewLoadingBinding.inflate(layoutInflater, viewContainer, true)
    }

    lateinit var viewModel: DuoPodViewModel
    /**
     * Retry counter for empty scans. Starting at 0, the first two empty scans raise it to 1 and
     * then 2, and the third empty scan fails the flow, so there are three scan windows in all.
     */
    private var startPairingCallCount = 0
    lateinit var registerForUpdatedFirmware: ActivityResultLauncher<Intent>

    /**
     * The LordezaPod built in onDeviceInfoRead takes its deviceId from here, so it must be set
     * before each connect. It is empty when no first paired address exists.
     */
    private var selectedDeviceAddr = ""

    private val bus = BusProvider.getInstance()
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Maps address to the strongest RSSI seen. onDevicesScanned fills it and
     * connectWithNearestDevice reads it; entries stay across retries, and only onDeviceInfoRead
     * removes one.
     */
    private val deviceRSSITable = LinkedHashMap<String, Int>()

    // Kept as one instance so that pending posts can be removed again
    private val connectWithNearestDeviceRunnable = Runnable { connectWithNearestDevice() }

    /**
     * Only logs each broadcast's action. It is registered and removed through
     * registerReceiverExported and unregisterReceiver.
     */
    private val gattUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            logd(this, "GATT update: ${intent?.action}")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so the step, pod details and error are shared with anything else
        // that gets this view model from the same activity.
        viewModel = ViewModelProvider(requireLordezaActivity()).get(DuoPodViewModel::class.java)

        // A new view always restarts the flow from the first step.
        viewModel.duoPodPairState.value = DuoPodPairStep.STARTING_PROCESS

        // Registered during view creation because the Activity Result API requires registration
        // before the fragment is started; the update dialog launches it.
        registerForUpdatedFirmware = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->

            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data?.extras
                // Null when the result carries no intent or extras, which falls to the else branch
                // and closes the activity.
                val resultName =
                    if (result.data != null && data != null) {
                        data.getSerializableWithSupport(
                            "result_name",
                            FirmwareUpdateWizard.Result::class.java
                        )
                    } else {
                        null
                    }

                when (resultName) {
                    FirmwareUpdateWizard.Result.SUCCESS -> {

                        successFirmwareUpdate = true

                        // Re-enters at the first-pod step, so the next DeviceInfoEvent is stored
                        // as primary details again and the following disconnect re-runs the first
                        // firmware check.
                        viewModel.duoPodPairState.value =
                            DuoPodPairStep.CONNECTING_TO_FIRST_POD_TO_CHECK_FIRMWARE

                        // Register the update receiver
                        activity?.registerReceiverExported(gattUpdateReceiver)

                        // The catch absorbs the exception Otto throws when this object is already
                        // registered on the bus, as it still is from onViewCreated.
                        try {
                            bus.register(this)
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            logd(this, Unit.toString())
                        }
                        BleManager.instance.addListener(this)

                        launch {
                            activity?.setupBleManagerContextWithLogger()
                        }
                    }
                    else -> {
                        activity?.finish()
                    }
                }
            } else {
                // A cancelled wizard or any non-success result ends the whole pairing activity.
                activity?.finish()
            }
        }

        // Observe connectedState
        launch {

            // Connection changes drive most transitions, and each one is interpreted by the
            // current step.
            BleManager.instance.connectedState.collect { connectionState ->

                when (connectionState) {
                    ConnectionState.CONNECTED -> {

                        // Ask For Device Info
                        BleManager.instance.readDeviceInfo()

                        // The info answer arrives later as a DeviceInfoEvent; re-arming here gives
                        // it a fresh 20 s.
                        resetFlowTimeoutHandler()

                        lastKnownStepForTimeout = viewModel.duoPodPairState.value
                    }
                    ConnectionState.DISCONNECTED -> {

                        when (viewModel.duoPodPairState.value) {
                            // onDeviceInfoRead disconnects after storing the first pod's details.
                            // A disconnect before those details exist does nothing.
                            DuoPodPairStep.CONNECTING_TO_FIRST_POD_TO_CHECK_FIRMWARE -> {
                                // first pod was read, its firmware can be checked now
                                if (viewModel.primaryLordezaDetails != null)
                                    checkFirmware1isFineOrDialogToUpdate()
                            }
                            // The second pod is disconnected on the ACK of the first MAC, and that
                            // disconnect moves the flow on to reconnect the first pod.
                            DuoPodPairStep.SENDING_MAC_1_TO_POD_2 -> {
                                viewModel.duoPodPairState.value =
                                    DuoPodPairStep.CONNECTING_TO_FIRST_POD_TO_SEND_MAC_2

                                connectToPod1()
                            }
                            else -> doNothing()
                        }
                    }
                    else -> doNothing()
                }
            }
        }

        // ViewModel Flow observation
        launch {

            // Every step other than SUCCESS and FAILURE re-arms the watchdog. SUCCESS stops it, and
            // FAILURE stops it after showing the error.
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                viewModel.duoPodPairState.collect { pairState ->

                    logd(this, "CALLED duoPodPairState!! pairState = ${pairState}")
                    // The label is written on the main thread because it is a view.
                    withContext(Dispatchers.Main) { viewLoadingBinding.loadingTitle.text = pairState.getDescriptionText(requireContext()) }

                    when (pairState) {

                        DuoPodPairStep.SUCCESS -> {
                            checkTimeoutHandler.removeCallbacks(checkTimeoutRunnable)
                        }

                        DuoPodPairStep.FAILURE -> {
                            withContext(Dispatchers.Main) { showErrorPairingPod() }
                            checkTimeoutHandler.removeCallbacks(checkTimeoutRunnable)
                        }

                        else -> {
                            // Taking the snapshot before arming means the runnable compares
                            // against this step.
                            lastKnownStepForTimeout = pairState

                            resetFlowTimeoutHandler()
                        }
                    }
                }
            }
        }

        // The BleManager context, receiver and bus subscription must be in place before any
        // connect, or the first events would be missed.
        activity?.setupBleManagerContextWithLogger()

        activity?.registerReceiverExported(gattUpdateReceiver)
        bus.register(this)

        // If Bluetooth is off, the enable dialog is shown. If permissions are missing, they are
        // requested and onBlePermissionSuccess resumes. Otherwise the flow starts right away.
        if (BleManager.instance.bleIsEnabled()) {

            if (requireBaseActivity().bluetoothPermissionsAreOk()) {

                startDuoConnectingProcess()
            } else {

                askRequiredBluetoothPermissions()
            }
        } else {

            activity?.showBleEnableDialog()
        }
    }

    /**
     * Kept apart from handler so that removeCallbacksAndMessages(null) clears only watchdog posts
     * and never the pending scan runnable.
     */
    private val checkTimeoutHandler = Handler(Looper.getMainLooper())

    protected val checkTimeoutRunnable: Runnable = object : Runnable {
        override fun run() {
            // The post can outlive the fragment; without this guard, viewModel and resources would
            // be touched while detached.
            if (isAdded) {

                logd(this, "CALLED TIMEOUT RUNNABLE!!")

                // Check to see if there was a state change since setting the watchdog
                if (viewModel.duoPodPairState.value == lastKnownStepForTimeout) {
                    // Stops everything in flight before publishing FAILURE, which the step
                    // collector turns into the error dialog.
                    unregisterReceiver()

                    handler.removeCallbacks(connectWithNearestDeviceRunnable)
                    checkTimeoutHandler.removeCallbacks(this)
                    BleManager.instance.disconnect()
                    stopBLEScan()

                    viewModel.error = getStringFromRes(R.string.error_duo_sync_time_out_reached)
                    viewModel.duoPodPairState.value = DuoPodPairStep.FAILURE
                }
            }
        }
    }

    /**
     * Not cancellable, so the only way out is back navigation, which leaves pairing.
     */
    fun showErrorPairingPod() {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.title_error)
            .setMessage(viewModel.error)
            .setCancelable(false)
            .setPositiveButton(R.string.go_back) { _, _ ->
                activity?.onBackPressed()
            }
            .show()
    }

    private fun startDuoConnectingProcess() {

        viewModel.duoPodPairState.value = DuoPodPairStep.CONNECTING_TO_FIRST_POD_TO_CHECK_FIRMWARE

        connectToPod1()
    }


    /**
     * Only a BleManager scan timeout shows the not-found dialog; other scan stops are ignored.
     */
    override fun onScanStopped(wasTimeout: Boolean) {
        super.onScanStopped(wasTimeout)
        if (wasTimeout) {
            // could not find dialog
            AlertDialog.Builder(requireActivity())
                    .setTitle(R.string.lordeza_pod_not_found)
                    .setMessage(R.string.could_not_find_lordeza_pod_please_try_again)
                    .setPositiveButton(R.string.action_ok) { _, _ ->
                        activity?.onBackPressed()
                    }
                    .show()
        }
    }

    /**
     * Index 0 selects the first pod for BleManager.connect. The address recorded here labels the
     * device info read next.
     */
    fun connectToPod1() {

        BleManager.instance.desiredPodNumberToUse = 0 // at 0 index

        selectedDeviceAddr = LordezaPod.getFirstPairedDeviceAddress() ?: ""

        BleManager.instance.connect()
    }


    /**
     * Restores the BleManager context if it was cleared while the fragment was away.
     */
    override fun onResume() {
        super.onResume()

        if (BleManager.instance.contextProvider == null)
            activity?.setupBleManagerContextWithLogger()
    }

    /**
     * Leaving the screen drops the connection and scan listener. The watchdog is not cleared here,
     * so a stalled step still turns into FAILURE while the fragment is added.
     */
    override fun onStop() {
        super.onStop()

        BleManager.instance.disconnect()
        stopBLEScan()
    }

    override fun onDestroy() {
        super.onDestroy()

        handler.removeCallbacks(connectWithNearestDeviceRunnable)

        unregisterReceiver()

        bus.unregister(this)
    }


    /**
     * Either reconnects the known second pod directly after an update, or scans and picks the
     * nearest pod after 3 s.
     */
    fun startPairing() {


        // After a successful update, the known second pod is reconnected directly instead of
        // scanned for again. This throws if secondaryLordezaDetails has no deviceId.
        if (successFirmwareUpdate && viewModel.duoPodPairState.value == DuoPodPairStep.SEARCHING_SECOND_POD) {

            successFirmwareUpdate = false

            connectToPod2(viewModel.secondaryLordezaDetails?.deviceId!!)
            return
        }

        startScanning()

        // The shared Runnable instance lets removeCallbacks cancel this exact post later; 3,000 ms
        // is the scan window.
        handler.postDelayed(connectWithNearestDeviceRunnable, 3_000L)

    }

    /**
     * Collects candidates for connectWithNearestDevice and does not connect by itself.
     */
    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        logd(this, "Lordeza DEVICE FOUND: " + device.name + " - " + device.address + " - rssi = " + rssi)

        // Previously discovered pods that aren't next gen
        if (viewModel.nonNextGenPodsToFilterOutAddresses.contains(device.address ?: "")) {
            logd(this, "Filtered out: " + device.name + " - " + device.address + " - rssi = " + rssi)
            return
        }

        // only Lordeza pods with a usable signal
        if (device.name != null && device.name.contains("Lordeza") && rssi != 127 && rssi >= -70) {
            val addr = device.address
            logd(
                this,
                "Lordeza DEVICE NAMES Possible to Connect: " + device.name + " - " + addr + " - rssi = " + rssi
            )
            // Only the best reading per address is kept. For example, -68 followed by -60 stores
            // -60, and a later -69 leaves it at -60.
            val entry = deviceRSSITable[addr]
            if (entry != null) {
                if (rssi > entry) {
                    deviceRSSITable[addr] = rssi
                }
            } else {
                deviceRSSITable[addr] = rssi
            }
        }
    }



    /**
     * Ends the scan window and connects to the strongest candidate that is not the already paired
     * pod, or retries or fails when none is left.
     */
    private fun connectWithNearestDevice() {
        stopBLEScan()

        handler.removeCallbacks(connectWithNearestDeviceRunnable)

        val pairedDevice = App.prefs.getString("paired_device", null) // prevent paired from being selected again

        // remove the paired Pod From the possible pods
        val notPairedDevice = deviceRSSITable.filter {
            pairedDevice != it.key
        }

        // highest rssi candidate
        val maxEntry = notPairedDevice.maxByOrNull { it.value }

        // getString and viewModel updates need an attached fragment.
        if (isAdded) {
            if (maxEntry == null) {

                // Once two retries are used up, an empty result fails the flow with the activation
                // message.
                if (startPairingCallCount >= 2) {

                    viewModel.error = getString(R.string.msg_pair_fail_activate, getString(R.string.label_phone_or_tablet))
                    viewModel.duoPodPairState.value = DuoPodPairStep.FAILURE

                } else {
                    // Failed to scan something, try again

                    logd(this, "Going For Second StartPairing!!")

                    // Waits 3 s off the UI flow, then bumps the counter and rescans on the main
                    // thread.
                    launch {
                        delay(3000)
                        withContext(Dispatchers.Main) {
                            startPairingCallCount++
                            startPairing()
                        }
                    }
                }
            } else {

                connectToPod2(maxEntry.key) // address

            }
        }
    }



    /**
     * Connects the candidate as pod index 1. The list is [paired address, candidate], so lastIndex
     * is 1. A paired_device preference must exist, or the !! throws.
     */
    private fun connectToPod2(pod2Address: String) {

        selectedDeviceAddr = pod2Address
        BleManager.instance.desiredAddresses = listOf(App.prefs.getString("paired_device", null)!!, selectedDeviceAddr)

        BleManager.instance.desiredPodNumberToUse = BleManager.instance.desiredAddresses.lastIndex

        BleManager.instance.connect()

    }

    /**
     * Runs after the first pod is reconnected: it writes the second pod's MAC to it, and the ACK
     * in onAcknowledgementEvent completes pairing.
     */
    private fun sendMac2ToPod1() {

        viewModel.duoPodPairState.value = DuoPodPairStep.SENDING_MAC_2_TO_POD_1

        // Without a second pod address there is nothing to send, so the flow fails at once.
        if (viewModel.secondaryLordezaDetails?.deviceId.isNullOrEmpty()) {

            viewModel.error = "Error on secondary pod address"
            viewModel.duoPodPairState.value = DuoPodPairStep.FAILURE

            unregisterReceiver()

            return
        }

        // Sends the second pod's id and the first pod's id, falling back to the first paired
        // address when no primary details exist.
        BleManager.instance.sendAssociatedPodMacAddress(
            viewModel.secondaryLordezaDetails?.deviceId!!,
            viewModel.primaryLordezaDetails?.deviceId ?: LordezaPod.getFirstPairedDeviceAddress()!!
        )

    }


    /**
     * Called from several paths. The Android call throws when the receiver is not registered, and
     * the catch turns that into a log line, so repeated calls are harmless.
     */
    private fun unregisterReceiver() {

        try {
            activity?.unregisterReceiver(gattUpdateReceiver)
        } catch (ex: Exception) {
            logd(this, "Error unregistering mGattUpdateReceiver receiver: ${ex.message ?: ""}")
        }
    }

    /**
     * Checks the first pod's stored revisions, records whether it needs an update, then moves on
     * to the second-pod search either way.
     */
    fun checkFirmware1isFineOrDialogToUpdate() {


        if (!isAdded) return

        viewModel.duoPodPairState.value = DuoPodPairStep.CHECKING_FIRMWARE_1

        val firmwareChecker = FirmwareChecker()

        // Arguments are the model, software revision and firmware revision, with empty strings
        // when the details are missing.
        firmwareChecker.checkForNewFirmware(
            { isUpdateNeeded ->
                if (isAdded) {

                    if (isUpdateNeeded) {
                        viewModel.newFirmware = firmwareChecker.newFirmware
                    }

                    viewModel.firstPodNeedsUpdate = isUpdateNeeded

                    // The step must be SEARCHING_SECOND_POD before scanning, so the next
                    // DeviceInfoEvent is routed to the second-pod branch.
                    viewModel.duoPodPairState.value = DuoPodPairStep.SEARCHING_SECOND_POD

                    startPairingCallCount = 0

                    startPairing()
                }
            },
            viewModel.primaryLordezaDetails?.deviceModel ?: "",
            viewModel.primaryLordezaDetails?.deviceSwRev ?: "",
            viewModel.primaryLordezaDetails?.deviceFwRev ?: "", true
        )
    }

    /**
     * Decides whether either pod needs the update wizard, or whether the flow can go on to
     * exchange MACs.
     */
    private fun checkFirmware2MoveOnIfOk() {

        val firmwareChecker = FirmwareChecker()

        val secondFwRev = viewModel.secondaryLordezaDetails?.deviceFwRev

        firmwareChecker.checkForNewFirmware(
            { isUpdateNeeded ->
                if (isAdded) {

                    // An update flagged for either pod sends the user to the wizard. A new
                    // firmware is stored only when the second pod itself needs it.
                    if (isUpdateNeeded || viewModel.firstPodNeedsUpdate) {

                        if (isUpdateNeeded) {
                            viewModel.newFirmware = firmwareChecker.newFirmware
                        }

                        showFirmwareUpdateRequiredDialog(isUpdateNeeded)
                    } else {
                        //  One Last Check to Ensure Both Pods Firmware Matches

                        if ((viewModel.primaryLordezaDetails ?: LordezaPod.getFirstLordeza())?.deviceFwRev == secondFwRev) {

                            sendMac1ToPod2()
                        } else {

                            showFirmwareUpdateRequiredDialog(isUpdateNeeded)

                            BleManager.instance.disconnect()
                        }
                    }
                }
            },
            viewModel.secondaryLordezaDetails?.deviceModel ?: "",
            viewModel.secondaryLordezaDetails?.deviceSwRev ?: "",
            secondFwRev ?: "", true
        )
    }

    /**
     * Passes the first pod's id, or the paired address, as both arguments. The
     * SENDING_MAC_1_TO_POD_2 step makes its ACK disconnect, and that disconnect leads on to the
     * first pod.
     */
    private fun sendMac1ToPod2() {


        viewModel.duoPodPairState.value = DuoPodPairStep.SENDING_MAC_1_TO_POD_2

        BleManager.instance.sendAssociatedPodMacAddress(
            viewModel.primaryLordezaDetails?.deviceId ?: LordezaPod.getFirstPairedDeviceAddress()!!,
            viewModel.primaryLordezaDetails?.deviceId ?: LordezaPod.getFirstPairedDeviceAddress()!!
        )
    }

    /**
     * Stops the connection and the watchdog, then asks the user to update or cancel. Update
     * launches the wizard, and its result re-enters through registerForUpdatedFirmware.
     */
    private fun showFirmwareUpdateRequiredDialog(secondPodRequiresUpdate: Boolean = false) {
        BleManager.instance.disconnect()

        // Clears every watchdog post, so the 20 s timeout cannot fail the flow while the dialog
        // waits.
        checkTimeoutHandler.removeCallbacksAndMessages(null) // disable to allow other events

        launch(Dispatchers.Main) {

            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.alert_title_firmware_update_required)
                .setMessage(R.string.alert_message_firmware_update_required)
                .setNegativeButton(R.string.action_cancel) { _, _ ->
                    activity?.finish()
                }.setCancelable(false)
                .setPositiveButton(R.string.action_update_firmware) { _, _ ->

                    unregisterReceiver()

                    // Read before the reset below; it decides both the pod index and the wizard
                    // arguments.
                    val updateFirstPod = viewModel.firstPodNeedsUpdate
                    // Reset firmware check
                    viewModel.firstPodNeedsUpdate = false

                    val localContext = this@PairingSecondPodFragment

                    BleManager.instance.stopScan()

                    BleManager.instance.disconnect()

                    BleManager.instance.removeListener(localContext)


                    unregisterReceiver()

                    // Index 0 targets the first pod when it needs the update; otherwise index 1
                    // targets the second pod.
                    BleManager.instance.desiredPodNumberToUse = if (updateFirstPod) {
                        0
                    } else {
                        1
                    }

                    val intent =
                        FirmwareUpdateWizardActivity.createFirmwareUpdateWizardActivity(
                            secondPodRequiresUpdate, updateFirstPod,
                            viewModel.secondaryLordezaDetails,
                            viewModel.newFirmware,
                            requireLordezaActivity()
                        )

                    registerForUpdatedFirmware.launch(intent)

                }.show()
        }


    }


    /**
     * Builds details from the connected pod's info and routes them by step: store and disconnect
     * the first pod, send MAC 2, or vet the candidate second pod.
     */
    @Subscribe
    fun onDeviceInfoRead(e: DeviceInfoEvent) {

        resetFlowTimeoutHandler()


        // Missing fields become empty strings; the address comes from selectedDeviceAddr, not from
        // the event.
        val details = LordezaPod(
            selectedDeviceAddr,
            e.modelNumber ?: "",
            e.swRevision ?: "",
            e.fwVersion ?: ""
        )

        logd(this@PairingSecondPodFragment, "Device info: ${App.getInstance().gson.toJson(details)}")


        when (viewModel.duoPodPairState.value) {
            // The disconnect here triggers the first firmware check in the DISCONNECTED branch.
            DuoPodPairStep.CONNECTING_TO_FIRST_POD_TO_CHECK_FIRMWARE -> {
                viewModel.primaryLordezaDetails = details

                BleManager.instance.disconnect()
            }

            DuoPodPairStep.CONNECTING_TO_FIRST_POD_TO_SEND_MAC_2 -> {

                sendMac2ToPod1()
            }

            DuoPodPairStep.SEARCHING_SECOND_POD -> {

                // Check Matching Device Second Pod
                val isSecondPairablePod = details.isGreaterThanNextGenModel26()

                // A pod below the required model is added to the filter list, dropped from the
                // table and rescanned for with a fresh retry budget.
                if (!isSecondPairablePod) {


                    viewModel.nonNextGenPodsToFilterOutAddresses.add(details.deviceId)

                    deviceRSSITable.remove(details.deviceId)

                    startPairingCallCount = 0

                    startPairing()

                } else {

                    // CHECKING_FIRMWARE_2 is set first, so a permission callback in this step
                    // rescans instead of restarting.
                    viewModel.duoPodPairState.value = DuoPodPairStep.CHECKING_FIRMWARE_2

                    viewModel.secondaryLordezaDetails = details

                    checkFirmware2MoveOnIfOk()
                }
            }

            else -> doNothing()
        }
    }


    /**
     * Routes command acknowledgements. The same MAC ACK ends two different steps, and the current
     * step tells them apart.
     */
    @Subscribe
    fun onAcknowledgementEvent(e: CmdAckEvent) {

        logd(
            this,
            "ACK: ${e.cmd.toHexString()} = ${e.data.toHexString()}"
        )


        when (e.cmd) {

            // Device info
            BleCommands.ACK_STOP_ALGO -> {

                // Device info is read again after the algorithm stops.
                BleManager.instance.readDeviceInfo()
            }

            BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS -> {

                if (viewModel.duoPodPairState.value == DuoPodPairStep.SENDING_MAC_1_TO_POD_2){

                    BleManager.instance.disconnect()
                }

                // This is checked after the first branch, so an ACK in SENDING_MAC_1_TO_POD_2 only
                // disconnects.
                if (viewModel.duoPodPairState.value == DuoPodPairStep.SENDING_MAC_2_TO_POD_1) {

                    savePairedSecondPodFinishProcessSuccessfully()
                }
            }
        }

    }

    /**
     * A NAK for stopping the algorithm is ignored. Most other NAKs fail the flow with the reason
     * id, except no-connection and unknown-reason NAKs.
     */
    @Subscribe
    fun onNotAcknowledgedEvent(e: CmdNakEvent) {

        logd(
            this,
            "NAK: ${e.cmd.toHexString()} = ${e.data.toHexString()}"
        )

        when (e.commandId) {

            // Device info
            BleCommands.CMD_STOP_ALGO -> {

            }
            else -> {

                when (e.reason) {

                    NakReason.NAK_NO_CONNECTION -> {
                        doNothing()
                    }
                    NakReason.NAK_RAW_NAK,
                    NakReason.NAK_BAD_LENGTH,
                    NakReason.NAK_INVALID_ARGUMENT,
                    NakReason.NAK_BUSY -> {

                        viewModel.error = "Error in Lordeza pod communication: ${e.reason.reasonId}"
                        viewModel.duoPodPairState.value = DuoPodPairStep.FAILURE
                    }
                    NakReason.NAK_BAD_STATE -> {

                        viewModel.error = "Error in Lordeza pod communication: ${e.reason.reasonId}"
                        viewModel.duoPodPairState.value = DuoPodPairStep.FAILURE
                    }
                    NakReason.UNKNOWN_NAK_REASON -> {

                        // ignore
                        doNothing()
                    }
                    NakReason.NAK_UNKNOWN_COMMAND -> {

                        // A NAK for an unknown command is tolerated only when it is the first byte
                        // of ASSOCIATE_POD_DISCONNECTION.
                        if (e.commandId == BleCommands.ASSOCIATE_POD_DISCONNECTION.first()) {
                            logd(this, "Got Associate pod disconnection nak")

                            doNothing()
                        } else {

                            viewModel.error = "Error in Lordeza pod communication: ${e.reason.reasonId}"
                            viewModel.duoPodPairState.value = DuoPodPairStep.FAILURE
                        }
                    }
                }
            }
        }

    }

    /**
     * Removes every pending watchdog post before posting a new one, so only one timeout is ever
     * pending.
     */
    fun resetFlowTimeoutHandler(){

        logd(this, "Resetting timeout handler")
        checkTimeoutHandler.removeCallbacksAndMessages(null)
        checkTimeoutHandler.postDelayed(checkTimeoutRunnable, PROCESS_TIMEOUT_MILLIS)
    }

    /**
     * Persists the second pod, tears down the BLE session, stores the duo pod and then shows
     * success.
     */
    private fun savePairedSecondPodFinishProcessSuccessfully() {

        viewModel.secondaryLordezaDetails?.let {
            LordezaPod.setSecondLordeza(
                it
            )
        }

        unregisterReceiver()

        handler.removeCallbacks(connectWithNearestDeviceRunnable)
        BleManager.instance.disconnect()
        stopBLEScan()

        launch {
            BleManager.instance.stopScan()
        }

        launch {

            // setSecondLordeza just ran only when secondaryLordezaDetails was non-null; otherwise
            // this !! throws.
            val pod = LordezaPod.getSecondLordeza()!!
            viewModel.upsertPod(pod)
            viewModel.createDuoPod(LordezaPod.getFirstLordeza(), pod)

            // The step is published, and the success screen shown, on the main thread once the pod is stored.
            withContext(Dispatchers.Main) {

                logDuoPairingSuccess()
                markPairSuccessful()
            }
        }
    }

    /**
     * Removing the listener stops onDevicesScanned and onScanStopped callbacks until addListener
     * is called again.
     */
    private fun stopBLEScan() {
        BleManager.instance.stopScan()
        BleManager.instance.removeListener(this)
    }


}

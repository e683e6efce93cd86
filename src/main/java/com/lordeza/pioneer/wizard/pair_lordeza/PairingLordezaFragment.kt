package com.lordeza.pioneer.wizard.pair_lordeza

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.lordeza.ble.BleCommands
import com.lordeza.ble.BleManager
import com.lordeza.ble.BusProvider
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.DeviceInfoEvent
import com.lordeza.ble.toHexString
import com.lordeza.pioneer.App
import com.lordeza.pioneer.LoadingFragment
import com.lordeza.pioneer.R
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.nonNullContext
import com.lordeza.pioneer.extensions.registerReceiverExported
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.extensions.showBleEnableDialog
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.network.model.WelcomeToLordezaStepCompletionState
import com.lordeza.pioneer.summary.SummaryFragmentViewModel
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import kotlinx.coroutines.launch

class PairingLordezaFragment : LoadingFragment(), BleManager.ScanListener {

    private var podToSave: LordezaPod? = null

    enum class Result {
        SUCCESS,
        FAILURE
    }

    lateinit var summaryFragmentViewModel: SummaryFragmentViewModel
    private var timedOutDisassociatingOnce: Boolean = false
    override val titleStr: String = nonNullContext.getString(R.string.title_pairing)
    override val failureResult: Result = Result.FAILURE
    private val bus = BusProvider.instance
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutHandler = Handler(Looper.getMainLooper())
    private val deviceRSSITable = mutableMapOf<String, Int>()
    private var selectedDeviceAddr: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().setupBleManagerContextWithLogger()
        bus.register(this)

        if (activity != null && !BleManager.instance.bleIsEnabled()) {
            requireActivity().showBleEnableDialog()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        summaryFragmentViewModel = ViewModelProvider(this).get(SummaryFragmentViewModel::class.java)
        activity?.registerReceiverExported(gattUpdateReceiver)
    }

    override fun onResume() {
        super.onResume()

        //if context provider was set to nothing, reset it
        if (BleManager.instance.contextProvider == null)
            requireActivity().setupBleManagerContextWithLogger()
    }

    override fun onStop() {
        super.onStop()
        // Leaving the screen drops any connection and scan in progress, even mid-pairing.
        BleManager.instance.disconnect()
        stopBLEScan()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This cancels the pending nearest-device pick and any timeout posted on timeoutHandler.
        handler.removeCallbacksAndMessages(null)
        timeoutHandler.removeCallbacksAndMessages(null)
        try {
            activity?.unregisterReceiver(gattUpdateReceiver)
        } catch (ignored: IllegalArgumentException) { }
        bus.unregister(this)
    }

    override var doWork: () -> Unit = { startPairing() }

    private fun startPairing() {
        if (!BleManager.instance.bleIsEnabled()) {
            error = nonNullContext.getString(R.string.error_ble_not_enabled)
            generateEvent(Result.FAILURE)
        } else {
            // Clear any earlier timeout and reset the retry flag, so every pairing attempt starts
            // with the full two-attempt budget.
            timeoutHandler.removeCallbacksAndMessages(null)
            timedOutDisassociatingOnce = false

            startScanning()

            // The scan collects readings for 3 s, then picks the strongest pod. onDestroyView
            // cancels this callback if the view goes away first.
            handler.postDelayed(::connectWithNearestDevice, 3000L)
        }
    }

    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        if (isAdded && device.name != null) {
            val deviceName = device.name
            // Only pods whose name contains "Lordeza" and whose signal is -70 dBm or stronger are
            // kept; a reading of exactly 127 is always excluded.
            if (deviceName.contains("Lordeza") && rssi != 127 && rssi >= -70) {
                val deviceAddr = device.address
                logd(this, "Lordeza DEVICE NAMES Possible to Connect: " + device.name + " - " + deviceAddr)

                // Each address keeps its strongest reading from the scan window. For example, -68
                // and then -55 keeps -55, and a later -62 is ignored.
                val lastVal = deviceRSSITable[deviceAddr]
                if (lastVal != null) {
                    //we have a value of the lordeza pod in the device table
                    //higher rssi means closer in the nearness
                    if (rssi > lastVal) {
                        deviceRSSITable[deviceAddr] = rssi
                    } //else - last val is better keeps it
                } else {
                    //we dont have a value, throw it in the list
                    deviceRSSITable[deviceAddr] = rssi
                }
            }
        }
    }

    //after 3 seconds of active scanning,
    //select the nearest lordeza device if one has been seen and not in the desired addresses list
    private fun connectWithNearestDevice () {
        stopBLEScan()

        val desiredAddrList = mutableListOf<String>()

        val deviceOne = App.prefs.getString("paired_device", null)
        deviceOne?.let {
            desiredAddrList.add(it)
        }
        val deviceTwo = App.prefs.getString("paired_device_2", null)
        deviceTwo?.let {
            desiredAddrList.add(it)
        }

        //only consider devices that aren't in the desiredAddr list
        val viableDevices = deviceRSSITable.filter {
            !desiredAddrList.contains(it.key)
        }

        //if we oddly have no devices, go to error screen
        val nearestDevice = viableDevices.maxByOrNull { it.value }
        if (nearestDevice == null) {
            error = nonNullContext.getString(R.string.msg_pair_fail_activate, nonNullContext.getString(R.string.label_phone_or_tablet))

            // The three-second delay can fire after the fragment is detached. In that case the
            // error is set but no result event is sent.
            if (isAdded) {
                generateEvent(Result.FAILURE)
            }
            return
        }

        //remember the sync addr to the device that is closest and not already added
        selectedDeviceAddr = nearestDevice.key

        // Already paired addresses come first and the new pod goes last. The index below therefore
        // always points at the new pod: 0 with no stored pods, 1 with one, 2 with both.
        BleManager.instance.desiredAddresses = desiredAddrList + selectedDeviceAddr
        BleManager.instance.desiredPodNumberToUse = BleManager.instance.desiredAddresses.lastIndex

        //now connect to the nearest device
        BleManager.instance.connect()
    }

    @Subscribe
    fun onDeviceInfoRead(e: DeviceInfoEvent) {
        logd(this@PairingLordezaFragment, "Device info: ${App.instance.gson.toJson(e)}")
        // The receiver is removed before any later disconnect() call. Otherwise our own disconnect
        // would reach the disconnected branch and report a pairing failure after the pod was
        // already stored.
        try {
            activity?.unregisterReceiver(gattUpdateReceiver)
        } catch (e: Exception) {
            logd(this, "Error unregistering mGattUpdateReceiver receiver: ${e.message ?: ""}")
        }

        val pod = LordezaPod(
            selectedDeviceAddr,
            e.modelNumber ?: "",
            e.swRevision ?: "",
            e.fwVersion ?: "")

        //duo pods need to handle unassociation first
        //and do so with a max time limit
        if (pod.versionIsGreaterOrEqualToDuoPodEnabled()) {
            // This must be set before clearPodAssociation(), because the acknowledgement handler
            // dereferences it with !!.
            this.podToSave = pod
            BleManager.instance.clearPodAssociation()
            // This timeout is cancelled only by the associated-MAC acknowledgement.
            timeoutHandler.postDelayed(checkTimeoutRunnable, PROCESS_TIMEOUT_MILLIS)
        } else {
            //non-duo pair was success as long as non disconnect occurred at this point
            storeDeviceAsPaired(pod)
            BleManager.instance.disconnect()
            generateEvent(Result.SUCCESS)
        }
    }

    private fun storeDeviceAsPaired(lordezaPod: LordezaPod) {
        // The upsert runs asynchronously. firstLordeza and the welcome state are updated without
        // waiting for it to finish.
        launch {
            FuelUtil.upsertPod(lordezaPod)
        }
        LordezaPod.firstLordeza = lordezaPod
        summaryFragmentViewModel.updateWelcomeStateIfNecessary(WelcomeToLordezaStepCompletionState.COMPLETE)
    }

    override fun onScanStopped(wasTimeout: Boolean) {
        super.onScanStopped(wasTimeout)
        // Only a scan that ends by timeout is treated as failure. Stopping the scan ourselves
        // passes through silently.
        if (wasTimeout) {
            error = getString(R.string.could_not_find_lordeza_pod_please_try_again)
            generateEvent(Result.FAILURE)
        }
    }

    private fun stopBLEScan() {
        // Removing the listener stops further onDevicesScanned calls, so the RSSI table no longer
        // changes once a pod is selected.
        BleManager.instance.stopScan()
        BleManager.instance.removeListener(this)
    }

    @Subscribe
    fun onAcknowledgementEvent(e: CmdAckEvent) {
        logd(this@PairingLordezaFragment, "ACK: ${e.cmd.toInt()} = ${e.data.toHexString()}")

        when (e.cmd) {
            BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS -> {
                // Cancel the pending timeout first so a late run cannot report failure after
                // success.
                timeoutHandler.removeCallbacksAndMessages(null)
                BleManager.instance.disconnect()

                storeDeviceAsPaired(podToSave!!)

                logAnalyticOfDisassociationSuccess()
                generateEvent(Result.SUCCESS)
            }
        }
    }

    private fun logAnalyticOfDisassociationSuccess() {
        launch {
            App.analytics.logEvent(
                AnalyticsUtil.Event.PodUnpairingSuccess,
                (podToSave?.podAnalyticProps ?: listOf()) +
                    Pair(AnalyticsUtil.EventProperty.PodUnpairTriggeredFrom.id, "Fw was Duo, we always force clear association just in case.")
            )
        }
    }

    protected val checkTimeoutRunnable = object : Runnable {
        override fun run() {
            logd(this, "checkTimeoutRunnable CALLED TIMEOUT RUNNABLE!!")
            timeoutHandler.removeCallbacksAndMessages(null)

            when {
                // The pod gets at most two attempts. With PROCESS_TIMEOUT_MILLIS at 20000, failure
                // is reported about 40 s after the first clear request if no acknowledgement
                // arrives.
                timedOutDisassociatingOnce -> {
                    //2nd timeout occurred, stop this insanity! Go to error screen
                    error = getStringFromRes(ErrorType.TIME_OUT_GENERIC.errorStrResId)
                    generateEvent(Result.FAILURE)
                }
                else -> {
                    //disassociation timed out first time, ask for the pod to cancel
                    //and retry it one more time
                    timedOutDisassociatingOnce = true
                    BleManager.instance.clearPodAssociation()

                    timeoutHandler.postDelayed(this, PROCESS_TIMEOUT_MILLIS)
                }
            }
        }
    }

    //Handles various events fired by the Service.
    //ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
    //ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
    private val gattUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BleManager.instance.actionGattServicesDiscovered -> {
                    BleManager.instance.readDeviceInfo()
                }

                BleManager.instance.actionGattDisconnected -> {
                    //stopping if failed
                    try {
                        activity?.unregisterReceiver(this)
                    } catch (e: Exception) {
                        logd(this, "Error unregistering mGattUpdateReceiver receiver: ${e.message ?: ""}")
                    }

                    error = nonNullContext.getString(R.string.msg_pair_fail, nonNullContext.getString(R.string.label_phone_or_tablet))
                    generateEvent(Result.FAILURE)
                }
            }
        }
    }

    companion object {
        //we wait for this amount of time for any process that could hang.
        const val PROCESS_TIMEOUT_MILLIS = 20000L
    }
}

/*
 * Runs an over-the-air firmware update for one or two pods. It downloads the firmware zip through
 * DownloadManager, scans for the pod and connects so the OTA command can be sent, then rescans for
 * the pod's DFU-mode name and hands the file to the Nordic DFU service. Broadcast receivers, the
 * scan listener, an Otto bus subscription and the DFU progress listener each move the sequence
 * forward by calling generateEvent. Every non-terminal event re-arms a 60-second watchdog, and
 * FAILURE or SUCCESS end the run after cleanUp has released the listeners and receivers. start
 * must be called first; startSecondPodUpdate registers the same listeners again to repeat the scan
 * and DFU for the pod at index 1, reusing the kept file.
 */
package com.lordeza.pioneer.dfu

import android.app.DownloadManager
import android.app.NotificationManager
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.lordeza.ble.BleCommands
import com.lordeza.ble.BleManager
import com.lordeza.ble.BusProvider
import com.lordeza.ble.CmdAckEvent
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.enums.ErrorType
import com.lordeza.pioneer.extensions.equalsIgnoreCase
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.extensions.registerReceiverExported
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.FileUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.wizard.EventGenerator
import com.lordeza.pioneer.wizard.EventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/***

 Manages all the flow of updating the Lordeza Pod.
 Handles the firmware download, the ota command and the ota update flow.

 STEPS (single pods):
     Start -> (invokes) downloadFirmware -> generates DOWNLOADING EVENT -> download complete -> generates SEARCHING EVENT -> onDevicesScanned -> generates UPDATING EVENT -> onDfuCompleted -> generates SUCCESS EVENT; onError, onDfuAborted or on TIMEOUT -> generates FAILURE EVENT
 STEPS (dual pods):
     Same as above for the first pod, then startSecondPodUpdate -> generates SEARCHING EVENT -> onDevicesScanned -> generates UPDATING EVENT -> onDfuCompleted -> generates SUCCESS EVENT; onError, onDfuAborted or on TIMEOUT -> generates FAILURE EVENT

 */
class FirmwareUpdater(
    newFirmware: NewFirmware,
    val nonConnectedSecondPodToConnect: LordezaPod? = null,
    podsThatNeedUpdate: PodsThatNeedUpdate? = null,
    override val eventHandler: EventHandler? = null
) : EventGenerator, BleManager.ScanListener {

    companion object {
        /**
         * 60 * 1000L = 60,000 ms is the longest gap allowed between two non-terminal events before
         * the watchdog fails the update.
         */
        val TIMEOUT_UPDATER_PROCESS = 60 * 1000L
    }

    private lateinit var mUserID: String
    private lateinit var mToken: String
    /**
     * Holds the last percent reported by onProgressChanged and is published with
     * PERCENTAGE_UPDATED; startSecondPodUpdate resets it to 0 so the second pod starts from zero.
     */
    var deviceInOTAPercentage: Int = 0
    /**
     * When this is BOTH, cleanUp keeps the downloaded file after the first pod's run so the second
     * pod can be flashed from the same path.
     */
    var podsThatNeedUpdate: PodsThatNeedUpdate? = podsThatNeedUpdate

    private lateinit var mDownloadManager: DownloadManager
    /**
     * Holds the id returned by DownloadManager.enqueue; the completion receiver ignores broadcasts
     * for any other download.
     */
    private var mDownloadID: Long = 0L

    private val checkTimeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Fires when no non-terminal event arrives within TIMEOUT_UPDATER_PROCESS. It releases
     * everything through cleanUp, then fails with TIME_OUT_GENERIC; error is set before the event
     * because generateEvent throws on FAILURE without it.
     */
    protected val checkTimeoutRunnable: Runnable = object : Runnable {
        override fun run() {
            logd(this, "checkTimeoutRunnable CALLED TIMEOUT RUNNABLE!! Seems like fw update got stuck!")
            checkTimeoutHandler.removeCallbacksAndMessages(null)
            cleanUp()

            error = ErrorType.TIME_OUT_GENERIC
            generateEvent(Event.FAILURE)
        }
    }

    /**
     * Set once the DFU-mode device has been matched, so later results from the same scan do not
     * start a second DFU; cleanUp resets it.
     */
    private var mFoundTarg: Boolean = false
    private val context: Context

    private var mFWLink: String
    internal var mFWVersion: String

    /**
     * True once the pod is known to be in DFU mode or heading into it: set when a scanned DFU name
     * matches the target, or when GATT services are discovered before the OTA command. It switches
     * onDevicesScanned from connecting by address to matching by DFU name, and it makes a GATT
     * disconnect trigger a rescan.
     */
    private var mIsInOTA: Boolean = false
    /**
     * Holds the firmware version read before flashing; it is sent with every analytics event
     * alongside the target version.
     */
    private var firmwareBeforeUpdate: String = ""

    private val mHandler: Handler
    private lateinit var mModel: String
    /**
     * Local path of the downloaded zip, empty until the download receiver fills it; it is passed
     * to DfuServiceInitiator.setZip and deleted by cleanUp.
     */
    private var mFWPath: String = ""

    /**
     * Extra failure reason, reported to analytics only when error is UNKNOWN.
     */
    private var descriptiveErrorForAnalytic: String? = null

    private lateinit var bus: Bus

    init {
        context = App.instance

        mFWLink = newFirmware.fwURL
        mFWVersion = newFirmware.latestFWVersionStr
        mHandler = Handler(Looper.getMainLooper())
    }


    // Generate Event

    enum class Event {
        DOWNLOADING,
        SEARCHING,
        UPDATING,
        FAILURE,
        SUCCESS,
        PERCENTAGE_UPDATED
    }

    /**
     * Every event first cancels the pending watchdog. FAILURE and SUCCESS are terminal: they leave
     * the bus, and FAILURE also logs the reason. Any other event re-posts the watchdog, so a
     * steady stream of PERCENTAGE_UPDATED keeps a slow DFU alive while 60 s of silence fails it.
     * removeCallbacksAndMessages(null) clears only this handler's queue, so delayed work posted on
     * mHandler still runs.
     */
    override fun generateEvent(event: Enum<*>) {
        checkTimeoutHandler.removeCallbacksAndMessages(null)

        if (event == Event.FAILURE && !(::error.isInitialized)) {
            throw Exception("${this::class.simpleName} must have error set before failing")
        }

        if (event == Event.FAILURE || event == Event.SUCCESS) {
            unregisterFromBus()
            if (event == Event.FAILURE) {
                // For UNKNOWN, the descriptive string (for example "DFU Aborted") is reported when
                // present; any other error is reported by its own toString.
                val reason = if (error == ErrorType.UNKNOWN) descriptiveErrorForAnalytic ?: error else error
                logAnalyticEvent(AnalyticsUtil.Event.FirmwareUpdateFailed, reason.toString())
            }
        } else {
            checkTimeoutHandler.postDelayed(checkTimeoutRunnable, TIMEOUT_UPDATER_PROCESS)
        }

        super.generateEvent(event)
    }

    fun unregisterFromBus() {
        try {
            // This is wrapped in a try because a terminal event can come before bus.register, for
            // example when start fails early, and Otto throws when unregistering a subscriber it
            // does not know.
            bus.unregister(this)
        } catch (e: Exception) {
            logd(this, "Exception: $e")
        }
    }

    // Start

    fun start() {
        // bus is assigned first so the early FAILURE returns below can reach unregisterFromBus
        // without touching an uninitialised lateinit.
        bus = BusProvider.instance

        identifyLordezaPodBeforeStart()

        mUserID = App.prefs.getString("user_id", "") ?: ""
        mToken = GlobalVar.userToken ?: ""

        // A missing user id or token fails with USER_NOT_FOUND before any receiver or listener is
        // registered.
        if (!mUserID.isNullOrEmpty() && !mToken.isNullOrEmpty()) {
            if (mFWLink.isEmpty()) {
                error = ErrorType.UNKNOWN
                descriptiveErrorForAnalytic = "Firmware Link is empty"
                generateEvent(Event.FAILURE)
                return
            }

            if (!BleManager.instance.bleIsEnabled()) {
                error = ErrorType.BLE_NOT_ENABLED
                generateEvent(Event.FAILURE)
                return
            }

            // Receivers and the scan listener are registered before the download is enqueued, so
            // neither the completion broadcast nor later scan results can be missed.
            context.registerReceiverExported(mGattUpdateReceiver)

            BleManager.instance.addListener(this)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DfuServiceInitiator.createDfuNotificationChannel(context)
            }

            // mDownloadManager must be set here, before downloadFirmware enqueues and before the
            // completion receiver can query it.
            mDownloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            context.registerReceiverExported(mDownloadCompleteReceiver, mDownloadCompleteIntentFilter)

            mDownloadID = downloadFirmware(mFWLink)

            DfuServiceListenerHelper.registerProgressListener(context, mDfuProgressListener)

            bus.register(this)

        } else {
            error = ErrorType.USER_NOT_FOUND
            generateEvent(Event.FAILURE)
        }
    }

    /**
     * Picks the pod whose model and current firmware are recorded, based on
     * BleManager.desiredPodNumberToUse. Index 0 reads the connected pod's values from preferences;
     * any other index uses the stored second pod or, failing that, the non-connected pod passed
     * in. mModel later feeds the DFU-mode name lookup. startSecondPodUpdate calls this again after
     * switching the index to 1.
     */
    private fun identifyLordezaPodBeforeStart() {
        val secondLordeza = LordezaPod.getSecondLordeza() ?: nonConnectedSecondPodToConnect
        val currentLordeza =
            if (BleManager.instance.desiredPodNumberToUse == 0)
                App.prefs.getString("model_name", "0")
            else secondLordeza?.deviceModel

        mModel = currentLordeza ?: ""

        firmwareBeforeUpdate =
            (if (BleManager.instance.desiredPodNumberToUse == 0)
                App.prefs.getString("firmware_version", "")
            else secondLordeza?.deviceFwRev)
                ?: ""

        // Each call logs FirmwareUpdateStarted, so each pod's run produces its own start event.
        logAnalyticEvent(AnalyticsUtil.Event.FirmwareUpdateStarted)
    }

    /**
     * Restarts the 60-second watchdog without emitting an event, for steps that make progress but
     * do not change the reported state.
     */
    private fun resetTimeoutHandler() {
        checkTimeoutHandler.removeCallbacksAndMessages(null)
        checkTimeoutHandler.postDelayed(checkTimeoutRunnable, TIMEOUT_UPDATER_PROCESS)
    }

    /**
     * Runs on an IO coroutine. The properties are the current pod's analytic properties plus the
     * target and previous firmware, with Reason appended only when given. mFWVersion and
     * firmwareBeforeUpdate are read when the coroutine runs, not when this is called.
     */
    private fun logAnalyticEvent(analyticEvent: AnalyticsUtil.Event, reason: String? = null) {
        MainScope().launch(Dispatchers.IO) {
            val currentPod =
                LordezaPod.getLordezaPodByIndex(BleManager.instance.desiredPodNumberToUse)
            var eventProperties =
                currentPod?.podAnalyticProps?.toMutableList() ?: emptyList()

            eventProperties += arrayListOf(
                AnalyticsUtil.EventProperty.FirmwareUpdateTarget.id to mFWVersion,
                AnalyticsUtil.EventProperty.FirmwareBeforeUpdate.id to firmwareBeforeUpdate
            )
            if (reason != null) {
                eventProperties += AnalyticsUtil.EventProperty.Reason.id to reason
            }

            App.analytics.logEvent(
                analyticEvent,
                eventProperties.toMutableList()
            )
        }
    }

    // Lifecycle

    override fun onScanStopped(wasTimeout: Boolean) {
        super.onScanStopped(wasTimeout)
        // Only a scan that ended by timeout counts as a failure; scans this class stops itself,
        // before connecting or before starting DFU, pass through.
        if (wasTimeout) {
            cleanUp()
            error = ErrorType.LORDEZA_POD_NOT_FOUND
            mIsInOTA = false
            generateEvent(Event.FAILURE)
        }
    }

    // Actions

    private fun downloadFirmware(fwLink: String): Long {
        // DOWNLOADING is emitted before enqueueing, so the watchdog covers the download.
        generateEvent(Event.DOWNLOADING)

        val mFWLinkUri: Uri = Uri.parse(fwLink)
        val request = DownloadManager.Request(mFWLinkUri)

        request.setTitle(context.getString(R.string.title_firmware_download_request))
        request.setDescription(context.getString(R.string.desc_firmware_download_request))
        request.setDestinationInExternalFilesDir(context, null, "ota.zip")

        return mDownloadManager.enqueue(request)
    }

    /**
     * Releases everything that start or startSecondPodUpdate registered and resets the OTA flags;
     * leaving the bus is left to generateEvent. The receiver unregistrations are wrapped in try
     * blocks because cleanUp can run after a receiver is already gone, and unregisterReceiver
     * throws for an unregistered receiver.
     */
    private fun cleanUp() {
        mIsInOTA = false
        mFoundTarg = false
        BleManager.instance.stopScan()
        BleManager.instance.disconnect()

        // True only while the first pod (index 0) of a BOTH update is finishing. In that case the
        // zip is kept for startSecondPodUpdate; otherwise it is deleted.
        val isDualPodTryingToUpdate =
            BleManager.instance.desiredPodNumberToUse == 0 && podsThatNeedUpdate == PodsThatNeedUpdate.BOTH
        if (!isDualPodTryingToUpdate) {
            FileUtil.deleteFile(mFWPath)
        }

        BleManager.instance.removeListener(this)
        DfuServiceListenerHelper.unregisterProgressListener(
            context,
            mDfuProgressListener
        )
        try {
            context.unregisterReceiver(mDownloadCompleteReceiver)
        } catch (e: Exception) {
            logd(this, "Error unregistering downloadComplete receiver: ${e.message ?: ""}")
        }
        try {
            context.unregisterReceiver(mGattUpdateReceiver)
        } catch (e: Exception) {
            logd(this, "Error unregistering mGattUpdateReceiver receiver: ${e.message ?: ""}")
        }

        // clean up dfu notification
        val mNotificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes the notification that the DFU service posts under its fixed id.
        mNotificationManager.cancel(DfuBaseService.NOTIFICATION_ID)
    }

    /**
     * Handles three stages of scanning. Before OTA, a device whose name contains "Dfu" and equals
     * the target's DFU name (ignoring case) shows the pod is already in DFU mode, so mIsInOTA is
     * set and the same result is handled below. Otherwise, still before OTA, the device at the
     * desired address is connected so the OTA command can be sent. In OTA, the first device whose
     * name equals the DFU target name starts the DFU service with the downloaded zip.
     */
    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        val targetAddr: String? = BleManager.instance.desiredAddress

        if (device.address == targetAddr) {
            logd(this, "Devicefound!!: ${device.address} - Desired address: $targetAddr")
        }

        // This block only logs DFU candidates and changes no state.
        if (targetAddr.isNotNullOrBlank() && device.address.isNotNullOrBlank() && targetAddr.isNotNullOrBlank()) {
            if (device.name?.contains("Dfu") == true) {

                val targetName = LordezaPod.getDFUTargetName(targetAddr, mModel)

                logd(
                    this,
                    "\uD83D\uDCAB\uD83D\uDCABDEVICE SCAN: ${device.address} - ${device.name} - TargetName = $targetName"
                )
            }
        }

        if (!mIsInOTA) {
            if (device.name?.contains("Dfu") == true && targetAddr.isNotNullOrBlank()) {
                val targName = LordezaPod.getDFUTargetName(targetAddr, mModel)

                if (targName?.equalsIgnoreCase(device.name) == true) {
                    logd(this, "Devicefound!!: ${device.address} - Was in OTA mode: $targetAddr")

                    mIsInOTA = true
                }
            }
        }


        if (mIsInOTA) {
            if (!mFoundTarg) {
                // `!= false` also lets through devices with no name.
                if (device.name?.contains("Dfu") != false) {
                    logd(
                        this,
                        "ScannedDevice onDevicesScanned that have dfu: ${device.address} - ${device.name}"
                    )

                    val targName = LordezaPod.getDFUTargetName(targetAddr, mModel)

                    // This is an exact name match, unlike the case-insensitive check above.
                    // mFoundTarg is set first so results that arrive before the posted block runs
                    // are ignored.
                    if (device.name == targName) {
                        mFoundTarg = true
                        generateEvent(Event.UPDATING)
                        Handler(Looper.getMainLooper()).post {
                            BleManager.instance.stopScan()
                            val starter =
                                DfuServiceInitiator(device.address)
                                    .setDeviceName(device.name).setKeepBond(false)
                            starter.setZip(null, mFWPath)
                            starter.start(context, DfuService::class.java)
                        }
                    }
                }
            }
        } else if (device.address == targetAddr) {
            // BleManager is marked as in OTA before connecting; the GATT receiver then sends the
            // OTA command once services are discovered.
            Handler(Looper.getMainLooper()).post {
                BleManager.instance.stopScan()
                logd(
                    this,
                    "Stopping scan, connecting to: ${device.address} at inde: ${BleManager.instance.desiredPodNumberToUse}"
                )
                BleManager.instance.mIsInOTA = true

                BleManager.instance.connect()
            }
        }
    }

    /**
     * Runs for the second pod of a dual update. The watchdog is re-armed at once, and after 3 s
     * the pod index moves to 1. The listeners and GATT receiver that cleanUp removed are then
     * registered again before scanning. The download receiver is not registered again, because the
     * zip kept at mFWPath is reused.
     */
    fun startSecondPodUpdate() {
        resetTimeoutHandler()
        deviceInOTAPercentage = 0
        mHandler.postDelayed({
            BleManager.instance.mIsInOTA = false
            BleManager.instance.desiredPodNumberToUse = 1
            identifyLordezaPodBeforeStart()
            bus.register(this)
            context.registerReceiverExported(mGattUpdateReceiver)

            BleManager.instance.addListener(this)

            DfuServiceListenerHelper.registerProgressListener(
                context,
                mDfuProgressListener
            )

            generateEvent(Event.SEARCHING)

            BleManager.instance.startScan(
                forcedAddresses = forcedPodAddressesToScan()
            )
        }, 3000)
    }

    /**
     * Returns null unless a non-connected second pod was given and the first pod's address is
     * known. In that case the list holds the first pod's address and the stored second address,
     * falling back to the given pod's deviceId.
     */
    private fun forcedPodAddressesToScan(): List<String>? {
        if (nonConnectedSecondPodToConnect == null) {
            return null
        }
        val pod1Address = LordezaPod.getFirstPairedDeviceAddress()
        if (pod1Address != null) {
            return listOf(
                pod1Address,
                LordezaPod.getSecondPairedDeviceAddress() ?: nonConnectedSecondPodToConnect.deviceId
            )
        } else {
            return null
        }
    }

    // Listeners

    @Subscribe
    fun onAcknowledgementEvent(e: CmdAckEvent) {
        // The OTA command was acknowledged. Disconnecting lets the pod reboot into DFU mode, and
        // the resulting GATT disconnect triggers the rescan.
        if (e.cmd == BleCommands.CMD_OTA) {
            logd(this, "onAcknowledgementEvent Got OTA command success!")
            BleManager.instance.disconnect()
        }
    }

    private val mDownloadCompleteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            if (downloadId == mDownloadID) {
                val query = DownloadManager.Query()
                query.setFilterById(mDownloadID)
                val c = mDownloadManager.query(query)
                if (c.moveToFirst()) {
                    // A failed download ends the run before any scan starts; the cursor is closed
                    // before returning.
                    if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                        cleanUp()
                        error = ErrorType.UNKNOWN
                        descriptiveErrorForAnalytic = "DownloadManager Status Failed"
                        generateEvent(Event.FAILURE)
                        c.close()
                        return
                    }
                    val columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                    val localURL = c.getString(columnIndex)

                    val path = localURL.split("//".toRegex()).dropLastWhile { it.isEmpty() }

                    mFWPath = path.toTypedArray()[1]
                    DebugLogger.LOGD("Downloaded: $mFWPath")

                    // SEARCHING arms the watchdog for the first scan, which looks for the pod at
                    // its normal address.
                    generateEvent(Event.SEARCHING)

                    BleManager.instance.startScan(
                        forcedAddresses = forcedPodAddressesToScan()
                    )
                }
                c.close()
            }
        }
    }

    private val mDownloadCompleteIntentFilter =
        IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)

    private val mGattUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when {
                // A disconnect is expected after the OTA command. Only while mIsInOTA does it
                // lead, 1 s later, to a new scan for the DFU-mode name; a disconnect at other
                // times is ignored here.
                action == BleManager.instance.actionGattDisconnected -> {
                    DebugLogger.LOGD("Disconnected Gatt")
                    if (mIsInOTA) {
                        BleManager.instance.disconnect()

                        mHandler.postDelayed({
                            generateEvent(Event.SEARCHING)

                            BleManager.instance.startScan(
                                forcedAddresses = forcedPodAddressesToScan()
                            )
                        }, 1000)
                    }
                }
                // Services were discovered on the connected pod, so it is marked as in OTA, the
                // watchdog is re-armed and the OTA command goes out 500 ms later through
                // BleManager.startOTA.
                action == BleManager.instance.actionGattServicesDiscovered -> {
                    resetTimeoutHandler()
                    mIsInOTA = true

                    mHandler.postDelayed({
                        BleManager.instance.startOTA()
                    }, 500)
                }
            }
        }
    }

    /**
     * Receives callbacks from the DFU service. Only completion, abort, progress and error change
     * state; the other callbacks just log.
     */
    private val mDfuProgressListener: DfuProgressListenerAdapter = object : DfuProgressListenerAdapter() {
        override fun onDeviceConnecting(deviceAddress: String) {
            DebugLogger.LOGD("Device entering the OTA mode")
        }

        override fun onDfuProcessStarting(deviceAddress: String) {
            DebugLogger.LOGD("DfuProcessStarting...")
        }

        override fun onEnablingDfuMode(deviceAddress: String) {
            DebugLogger.LOGD("Enabling DFU mode")
        }

        override fun onFirmwareValidating(deviceAddress: String) {
            DebugLogger.LOGD("Validating firmware...")
        }

        override fun onDeviceDisconnecting(deviceAddress: String) {
            DebugLogger.LOGD("Device disconnecting")
        }

        override fun onDfuCompleted(deviceAddress: String) {
            DebugLogger.LOGD("DFU completed")

            // The watchdog is cancelled outright because SUCCESS follows. cleanUp runs 200 ms
            // later on mHandler, after the event has been emitted.
            checkTimeoutHandler.removeCallbacksAndMessages(null)
            mHandler.postDelayed({
                cleanUp()
            }, 200)

            var deviceSwRev = ""
            var deviceModel = ""

            // For pod 0, the new version is stored in preferences and the model and software
            // revision are read from there. For a stored second pod, its stored copy is updated.
            // For a non-connected second pod, model and software revision stay empty in the
            // upload.
            if (BleManager.instance.desiredPodNumberToUse == 0) {
                val editor = App.prefs.edit()
                editor.putString("firmware_version", mFWVersion)
                editor.apply()

                deviceSwRev = App.prefs.getString("software_revision", "") ?: ""
                deviceModel = App.prefs.getString("model_name", "") ?: ""
            } else if (nonConnectedSecondPodToConnect == null) {
                var secondPod = LordezaPod.getSecondLordeza()
                if (secondPod != null) {
                    LordezaPod.setSecondLordeza(secondPod.copy(deviceFwRev = mFWVersion))
                }

                deviceSwRev = secondPod?.deviceSwRev ?: ""
                deviceModel = secondPod?.deviceModel ?: ""
            }
            val editor = App.prefs.edit()
            editor.putString("user_firmware_cancel", "false")
            editor.apply()

            DebugLogger.LOGD("uploading DFU info to server: addr: $deviceAddress, fw version: $mFWVersion, sw rev: $deviceSwRev, model: $deviceModel")
            MainScope().launch (Dispatchers.IO) {
                val lordezaPod = LordezaPod.getCurrentDesiredLordezaPod()
                // The server id comes from the current desired pod, then the non-connected second
                // pod, then the DFU device address.
                val lordezaPodId =
                    lordezaPod?.deviceId ?: nonConnectedSecondPodToConnect?.deviceId
                    ?: deviceAddress
                val updatedLordeza = LordezaPod(
                    lordezaPodId,
                    deviceModel = deviceModel,
                    deviceSwRev = deviceSwRev,
                    deviceFwRev = mFWVersion
                )
                FuelUtil.upsertPod(updatedLordeza)
            }

            logAnalyticEvent(AnalyticsUtil.Event.FirmwareUpdateCompleted)
            generateEvent(Event.SUCCESS)
        }

        override fun onDfuAborted(deviceAddress: String) {
            // Both abort and error are delayed 200 ms on mHandler, then run cleanUp and fail with
            // UNKNOWN and a descriptive reason.
            mHandler.postDelayed({
                DebugLogger.LOGD("DFU aborted")

                cleanUp()
                error = ErrorType.UNKNOWN
                descriptiveErrorForAnalytic = "DFU Aborted"
                generateEvent(Event.FAILURE)
            }, 200)
        }

        override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
            deviceInOTAPercentage = percent
            // Each progress callback re-arms the watchdog through generateEvent.
            generateEvent(Event.PERCENTAGE_UPDATED)
        }

        override fun onError(deviceAddress: String, err: Int, errorType: Int, message: String?) {
            DebugLogger.LOGD("$errorType, $err")
            mHandler.postDelayed(
                {
                    cleanUp()

                    error = ErrorType.UNKNOWN
                    // The reason takes the form "<errorType>, <err>", the same text as the debug
                    // log above.
                    descriptiveErrorForAnalytic = "$errorType, $err"
                    generateEvent(Event.FAILURE)
                }, 200)
        }
    }

    /**
     * Must be set before every FAILURE; generateEvent checks that it has been initialised.
     */
    lateinit var error: ErrorType
}

/*
 * Runs a pod sync as a foreground service: it scans for the desired pod, connects, pulls offline
 * data, writes it to a file and hands the file to a WorkManager upload. onCreate posts the
 * notification, registers on the Otto bus and the GATT receiver, then scans. onDevicesScanned
 * reads the advertisement to choose between connecting, moving to the second pod or finishing.
 * Service discovery triggers the subclass's startBleSync, data arrives in onOfflineDataEvent, and
 * the worker's result reaches handlefinishedSyncProcess. With a paired duo the path runs for pod 0
 * and then pod 1, and each state change goes through updateState to both the shared LiveData and
 * the notification.
 */
package com.lordeza.pioneer.podsync

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.lordeza.ble.BleManager
import com.lordeza.ble.BleParser
import com.lordeza.ble.BusProvider
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.CmdNakEvent
import com.lordeza.ble.LogType
import com.lordeza.ble.OfflineDataEvent
import com.lordeza.ble.toHexString
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.ble.LogFileEvent
import com.lordeza.pioneer.ble.SimpleBleLogger
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.hasNotificationsPermission
import com.lordeza.pioneer.extensions.registerReceiverExported
import com.lordeza.pioneer.extensions.setupBleManagerContextWithLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.DrawUtil
import java.io.File
import java.io.IOException
import java.util.UUID
import org.apache.commons.io.FileUtils
import org.apache.commons.lang3.ArrayUtils

/**
 * Reads the Int stored under "error" in the worker output. TIMEOUT_REACHED becomes the
 * request_time_out_reached text and any other code is returned as its digits, e.g. 500 gives (500,
 * "500"). A missing or non-Int value gives (null, null).
 */
internal fun WorkInfo.getFailureCodeWithTextFromWorkInfo(context: Context): Pair<Int?, String?> {
    val errorCode = (this.outputData.keyValueMap["error"] as? Int)
    val errorMessage = when(errorCode){
        BaseSyncService.TIMEOUT_REACHED -> context.getString(R.string.request_time_out_reached)
        null -> null
        else -> errorCode.toString()
    }
    return Pair(errorCode, errorMessage)
}

abstract class BaseSyncService : LifecycleService(), BleManager.ScanListener {

    companion object {
        const val NOTIFICATION_ID = "NOTIFICATION_ID"
        const val TIMEOUT_REACHED = 499
        /**
         * Shared by every sync service and the activity and outlives any one service, so it holds
         * the last state until set again. The Any? is an optional format argument for the state's
         * text.
         */
        val syncLiveDataEvent:  MutableLiveData<Pair< BaseSyncState, Any?>> = MutableLiveData()
    }

    protected abstract val titleActivitySync: Int

    protected abstract val ongoingNotificationId: Int

    protected abstract val channelId: String

    protected abstract val podSyncStringProvider: PodSyncStringProvider

    /**
     * True from service discovery until offline data arrives. A GATT disconnect ends the run as
     * POD_DISCONNECTED only while it is set.
     */
    var isGettingData: Boolean = false
    /**
     * Records that pod 0 of a duo had data, so the pod 1 scan can end with DATA_UPLOADED instead
     * of NO_DATA_TO_SYNC when pod 1 is empty.
     */
    private var hadDataOnFirstPod: Boolean = false
    /**
     * Copied from the desired pod's advertisement in onDevicesScanned.
     */
    protected var hasFootpath = false

    abstract fun getDataCountToSyncIfAvailable() : Int?
    protected abstract fun hasContentToSync() : Boolean
    abstract fun startBleSync()

    abstract fun doSyncDataFileWithWorker(
        filePath: String,
        podId: String? = null,
        firmware: String? = null
    ) : UUID?

    protected abstract val fileExtensionString : String
    /**
     * Path of the last written data file; uploadSyncToBackend uploads whatever it holds.
     */
    var filePath = ""
    /**
     * Session count read from the desired pod's advertisement.
     */
    protected var mOfflineSessionCnt = 0
    private lateinit var bus : Bus
    /**
     * Set only by startSecondPodSync, so the disconnect it requests starts the pod 1 scan instead
     * of counting as a lost connection.
     */
    private var disconnectedToStartSecondScan = false

    protected open var isSilentNotification = true

    /**
     * Built lazily on first use, when the subclass's channelId and podSyncStringProvider are
     * available. updateNotificationState reuses and changes this same builder.
     */
    private val notificationBuilder : NotificationCompat.Builder by lazy {
        val titlePrefixString = "${getString(R.string.app_name)}:"
        val contentString = getString(podSyncStringProvider.getTitleStringRes())
        NotificationCompat.Builder(this, channelId)
            .setContentTitle(DrawUtil.boldify(SpannableString("$titlePrefixString $contentString"),
                    titlePrefixString))
            .setSmallIcon(R.drawable.ic_icon_sync_lordeza)
            // Allows the notification to not be easily dismissed by swiping it
            .setOngoing(true)
            .setSilent(true)
            .setCategory(Notification.CATEGORY_SERVICE)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(getCancelAction())
            .setPriority(NotificationCompat.PRIORITY_MAX)
    }

    /**
     * The receiver reads this id and posts it back as a CancelServiceEvent, so only the service
     * owning this notification stops.
     */
    private fun getCancelSyncIntentReceiver(): Intent {
        val intent = Intent(this, CancelSyncNotificationReceiver::class.java)
        intent.putExtra(NOTIFICATION_ID, ongoingNotificationId)
        return intent
    }

    /**
     * postValue lets BLE and bus callbacks on any thread publish a state; observers get it on the
     * main thread.
     */
    open fun updateState(state: BaseSyncState, argumentToAdd: Any? = null) {
        syncLiveDataEvent.postValue(Pair(state, argumentToAdd))
        updateNotificationState(argumentToAdd, state)
    }

    fun getCancelAction(): NotificationCompat.Action {
        val cancelSyncIntentReceiver = getCancelSyncIntentReceiver()
        // With request code 0 and FLAG_UPDATE_CURRENT, an existing pending intent for this
        // receiver has its extras replaced by this service's notification id.
        val broadcast = PendingIntent.getBroadcast(
            this, 0, cancelSyncIntentReceiver,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        return NotificationCompat.Action(null, getString(R.string.action_cancel), broadcast)
    }

    override fun onCreate() {
        super.onCreate()

        // The BleManager singleton may already hold a context; it is only set up when missing.
        if (BleManager.getInstance().contextProvider == null) {
            setupBleManagerContextWithLogger(App.instance)
        }

        // If going foreground throws, the error is logged and reported, and the scan still starts.
        try {
            startForegroundNotification()
        }
        catch (exception: Exception) {
            logd(this, exception.message ?: "")
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
        syncLiveDataEvent.postValue(Pair(BaseSyncState.SEARCHING_FOR_LORDEZA, null))
        bus = BusProvider.getInstance()
        logd(this,"FootpathAutoSyncService Registering bus")
        // Registering before the scan lets BLE bus events reach the @Subscribe methods below.
        bus.register(this)
        registerReceiverExported(mGattUpdateReceiver)
        changeBlePodIndexIfRequired()
        startBleScan()
    }

    /**
     * With a duo each run starts at pod 0; needsToSyncSecondPod uses that index to know pod 1 is
     * still pending.
     */
    protected open fun changeBlePodIndexIfRequired() {
        if (LordezaPod.isLordezaDuoPaired()) {
            BleManager.getInstance().desiredPodNumberToUse = 0
        }
    }

    private fun startForegroundNotification() {
        createNotificationChannel()
        // From API 29 the foreground type is passed; connected-device matches the BLE link.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(
                ongoingNotificationId, notificationBuilder.build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
            )
        } else {
            startForeground(ongoingNotificationId, notificationBuilder.build())
        }
    }

    override fun onDestroy() {
        destroyBleManager()
        super.onDestroy()
    }

    /**
     * Each step runs on its own, so a receiver or bus that was never registered only logs, and the
     * BLE manager is still torn down.
     */
    fun destroyBleManager() {
        logd(this,"onDestroy Executed")
        try {
            unregisterReceiver(mGattUpdateReceiver)
        } catch (e: Exception) {
            logd(this,"Error unregistering mGattUpdateReceiver receiver: ${e.message ?: ""}")
        }
        BleManager.getInstance().removeListener(this)
        BleManager.getInstance().destroy()
        try {
            bus.unregister(this)
        } catch (e: Exception) {
            logd(this,"Unregister bus exception: ${e.stackTraceToString()}")
        }
    }

    /**
     * Called for every scan result; devices other than the desired address are ignored.
     */
    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        logd(
            this,
            "Looking for device ${BleManager.getInstance().desiredAddress}, discovered device ${device.address}"
        )
        if (device.address == BleManager.getInstance().desiredAddress) {
            // Scanning stops before any action so no further results arrive for this run.
            BleManager.getInstance().removeListener(this)
            BleManager.getInstance().stopScan()

            val scannedAdv = BleParser.parseScanRecord(scanRecord)

            BleManager.getInstance()
                .updateBatteries(device.address, scannedAdv.batteryLevel)
            mOfflineSessionCnt = scannedAdv.sessionCount
            hasFootpath = scannedAdv.hasFootpath
            logd(this@BaseSyncService,"session count: $mOfflineSessionCnt")
            logd(this@BaseSyncService,"has footpath: $hasFootpath")
            SimpleBleLogger.writeSimpleBleToLogger(LogType.SCANNER,
                device.address,
                "Session count: ${scannedAdv.sessionCount} | Has Footpath: ${scannedAdv.hasFootpath} | " +
                        "Battery: ${scannedAdv.batteryLevel} | Weight: ${scannedAdv.weight}",
                LogFileEvent.BLUETOOTH)

            // There are three outcomes. Content present leads to a connect, or to an abort if the
            // pod is running. No content on pod 0 of a duo moves on to pod 1. Otherwise the run
            // ends, e.g. a duo where pod 0 had data and pod 1 is empty ends with DATA_UPLOADED on
            // the second scan.
            if (hasContentToSync()) {
                logd(this, "STOP ALGO COMM IS RUNNING MODE ENABLED: ${scannedAdv.isRunning}")
                // A pod reporting that it is running is not synced; cancelSyncWhenPodIsInRunMode
                // ends the run with LORDEZA_IS_IN_RUN_MODE.
                if (scannedAdv.isRunning) {
                    cancelSyncWhenPodIsInRunMode()
                } else {
                    if (LordezaPod.isLordezaDuoPaired() && BleManager.getInstance().desiredPodNumberToUse == 0 ) {
                        hadDataOnFirstPod = true
                    }
                    updateState(BaseSyncState.CONNECTING_TO_LORDEZA)
                    BleManager.getInstance().connect()
                }
            } else if (needsToSyncSecondPod() ){
                BleManager.getInstance().desiredPodNumberToUse = 1
                updateState(BaseSyncState.FINISHED_SYNC_POD_1)
                startBleScan()
            } else {
                // hadDataOnFirstPod is only set for pod 0 of a duo, so this branch is reached on
                // the pod 1 scan after pod 0 supplied data.
                if (LordezaPod.isLordezaDuoPaired() && hadDataOnFirstPod) {
                    updateState(BaseSyncState.DATA_UPLOADED)
                    cancelService()
                } else {
                    updateState(BaseSyncState.NO_DATA_TO_SYNC)
                }
                cancelService()
            }
        }
    }

    open fun cancelSyncWhenPodIsInRunMode() {
        updateState(BaseSyncState.LORDEZA_IS_IN_RUN_MODE)
        cancelService()
    }

    /**
     * Posted by CancelSyncNotificationReceiver. The identifier check means only the service whose
     * notification was tapped stops, even when several sync services share the bus.
     */
    @Subscribe
    open fun onCancelServiceEvent(event: CancelServiceEvent) {
        if (event.identifier == ongoingNotificationId) {
            try {
                logd(this,"onCancelServiceEvent: SYNC CANCELLED: ${this::class.java.name}")
                cancelService()
            } catch (e: Exception) {
                logd(this,"onCancelServiceEvent Exception: ${e.stackTraceToString()}")
            }
        }
    }

    /**
     * Removes the notification, then stops the service; a failure in stopForeground is only
     * logged.
     */
    open fun cancelService() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(
            ongoingNotificationId
        )
        stopSelf()
        // STOP_FOREGROUND_REMOVE is only available from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } catch (exception: Exception) {
                logd(this, "Could not stop foreground for service: ${this::class.java}")
            }
        }
    }

    @Subscribe
    open fun onOfflineDataEvent(event: OfflineDataEvent) {
        // Cleared first so the disconnect that follows the transfer is not reported as
        // POD_DISCONNECTED.
        isGettingData = false
        // An empty payload means this pod had nothing valid. With pod 1 still pending the duo
        // moves on, otherwise the run ends.
        if (event.data.size == 0) {
            if (needsToSyncSecondPod()) {
                startSecondPodSync()
            } else {
                updateState(BaseSyncState.NO_VALID_OFFLINE_DATA)
                cancelService()
            }
        } else {
            filePath = getFilePathToUse()
            try {
                // event.data holds boxed bytes; toPrimitive unboxes them, and false overwrites any
                // existing file.
                FileUtils.writeByteArrayToFile(File(filePath), ArrayUtils.toPrimitive(event.data), false)
            } catch (ignore: IOException) {
                updateState(BaseSyncState.UNABLE_TO_WRITE_DATA)
                cancelService()
                return
            }
            // The subclass decides whether to delete data from the pod first; either way it ends
            // by calling uploadSyncToBackend.
            sendDeleteDataFromPodIfRequiredOrStartUpload()
        }
    }

    /**
     * Names the file by whole seconds since the epoch plus the subclass's extension, e.g.
     * currentTimeMillis 12345678 gives filesDir/12345.ext.
     */
    protected open fun getFilePathToUse(): String {
        return "${this.filesDir}/${System.currentTimeMillis()/1000}.${this.fileExtensionString}"
    }

    /**
     * While pod 1 is pending, the upload result is only sent to the analytics hooks and the duo
     * continues. Otherwise success ends the run with DATA_UPLOADED, and failure ends it with
     * FAILED_TO_UPLOAD carrying the error text as its argument.
     */
    protected open fun handlefinishedSyncProcess(workInfo: WorkInfo) {
        logd(this, "Worker finished")
        if (needsToSyncSecondPod()) {
            when (workInfo.state) {
                WorkInfo.State.SUCCEEDED -> {
                    logAnalyticUploadSucceeded()
                }
                WorkInfo.State.FAILED -> {
                    val (statusCodeInt, statusCodeText) = workInfo.getFailureCodeWithTextFromWorkInfo(this)
                    logAnalyticUploadFailed(statusCodeInt, statusCodeText)
                }
                else -> doNothing()
            }
            startSecondPodSync()
        } else {
            when (workInfo.state) {
                WorkInfo.State.SUCCEEDED -> {
                    updateState(BaseSyncState.DATA_UPLOADED)
                    logAnalyticUploadSucceeded()
                    cancelService()
                }
                WorkInfo.State.FAILED -> {
                    val (statusCodeInt, statusCodeText) = workInfo.getFailureCodeWithTextFromWorkInfo(this)
                    updateState(
                        BaseSyncState.FAILED_TO_UPLOAD,
                        statusCodeText
                    )
                    logAnalyticUploadFailed(statusCodeInt, statusCodeText)
                    cancelService()
                }
                WorkInfo.State.RUNNING -> {
                    updateState(BaseSyncState.UPLOADING_DATA)
                }
                else -> doNothing()
            }
        }
    }

    /**
     * True only while a duo is paired and the index is still 0; setting the index to 1 ends every
     * duo branch.
     */
    protected open fun needsToSyncSecondPod() : Boolean {
        return LordezaPod.isLordezaDuoPaired() && BleManager.getInstance().desiredPodNumberToUse == 0
    }

    /**
     * The disconnect is asynchronous; mGattUpdateReceiver sees the flag when it arrives, switches
     * to pod 1 and scans again.
     */
    private fun startSecondPodSync() {
        updateState(BaseSyncState.FINISHED_SYNC_POD_1)
        disconnectedToStartSecondScan = true
        BleManager.getInstance().disconnect()
    }

    /**
     * Subclasses implement this and end by calling uploadSyncToBackend.
     */
    protected abstract fun sendDeleteDataFromPodIfRequiredOrStartUpload()

    @Subscribe
    open fun onAcknowledgementEvent(e: CmdAckEvent) {
        logd(
            this,
            "ACK: ${e.cmd.toHexString()} - ${e.data.toHexString()}"
        )
    }

    /**
     * Hooks for subclasses; the base class does nothing.
     */
    open fun logAnalyticUploadSucceeded() {}
    open fun logAnalyticUploadFailed(statusCodeInt: Int?, statusCodeText: String?) {}

    /**
     * The observer is attached on the main looper because LiveData.observe requires the main
     * thread. The service is its lifecycle owner, so observing stops when the service is
     * destroyed. If doSyncDataFileWithWorker returns null, nothing is observed.
     */
    protected fun uploadSyncToBackend() {
        updateState(BaseSyncState.UPLOADING_DATA)
        logd(this, "Uploading file $filePath")
        doSyncDataFileWithWorker(
            filePath, podId = BleManager.getInstance().desiredAddress,
            LordezaPod.currentDesiredLordezaPod?.deviceFwRev)
            ?.let { uuid ->
            Handler(Looper.getMainLooper()).post {
                WorkManager.getInstance(App.instance).getWorkInfoByIdLiveData(uuid)
                    .observe(this) { workInfo: WorkInfo ->
                        logd(
                            this,
                            "Offline Sync returning State: ${workInfo.state}"
                        )
                        if (workInfo.state.isFinished) {
                            handlefinishedSyncProcess(workInfo)
                        }
                    }
            }
        }
    }

    @Subscribe
    open fun onNotAcknowledgedEvent(e: CmdNakEvent) {
        logd(
            this,
            "NAK: ${e.reason}"
        )
        // A NAK ends the run, with its reason passed as the state argument.
        updateState(BaseSyncState.ERROR_WITH_LORDEZA_POD_COMMUNICATION, e.reason)
        cancelService()
    }


    /**
     * Creating a channel again with the same id does not add a second one, so this can run on
     * every start.
     */
    private fun createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(titleActivitySync)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance)
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Pass in null for progress to have an indeterminate progress bar show up.
      */
    protected fun updateNotificationState(argumentToAdd: Any?, state: BaseSyncState, rawProgress: Int? = null) {
        // A null rawProgress shows an indeterminate bar, while e.g. 30 shows 30 of 100. The text
        // comes from the state with its argument, as in the activity.
        val notification = notificationBuilder
            .setContentTitle(getString(podSyncStringProvider.getTitleStringRes()))
            .setContentText(state.getString(this, podSyncStringProvider, argumentToAdd))
            .setProgress(100, rawProgress ?: 50, rawProgress == null)
            .build()

        // Without notification permission the update is skipped; the LiveData still carries the
        // state.
        if (hasNotificationsPermission()) {
            with(NotificationManagerCompat.from(App.instance)) {
                notify(ongoingNotificationId, notification)
            }
        }
    }

    /**
     * Only a timeout sets COULD_NOT_FIND_POD; any other stop changes no state here.
     */
    override fun onScanStopped(wasTimeout: Boolean) {
        super.onScanStopped(wasTimeout)
        logd(this, "${this::class.java.name} Scan stopped: $wasTimeout")
        if (wasTimeout) {
            updateState(BaseSyncState.COULD_NOT_FIND_POD)
        }
    }

    protected open fun startBleScan() {
        BleManager.getInstance().addListener(this)
        BleManager.getInstance().startScan()
    }

    /**
     * Removing the app's task ends the sync.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        logd(this, "Called onTaskRemoved for ${this::class.java.name}")
        super.onTaskRemoved(rootIntent)
        cancelService()
    }

    /**
     * Listens for BleManager's GATT actions. Service discovery starts the subclass's transfer, and
     * a disconnect either continues to pod 1 or ends an interrupted transfer.
     */
    private val mGattUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == BleManager.getInstance().actionGattServicesDiscovered) {
                isGettingData = true
                startBleSync()
                // The subclass's count, when known, becomes the format argument of the state's
                // text.
                updateState(BaseSyncState.GETTING_DATA_FROM_POD, getDataCountToSyncIfAvailable())
            } else if (action == BleManager.getInstance().actionGattDisconnected) {
                // Only the disconnect requested by startSecondPodSync leads to the pod 1 scan.
                if (needsToSyncSecondPod() && disconnectedToStartSecondScan) {
                    disconnectedToStartSecondScan = false // Prevent this from happening in a loop
                    BleManager.getInstance().desiredPodNumberToUse = 1
                    startBleScan()
                } else if (isGettingData) {
                    updateState(BaseSyncState.POD_DISCONNECTED)
                    cancelService()
                }
            }
        }
    }
}

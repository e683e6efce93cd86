/*
 * Drives the Bluetooth LE link to one pod at a time: scanning, connecting, discovering services,
 * sending queued commands and decoding what the pod reports. startScan hands raw advertising
 * results to ScanListener objects, and connect opens a GATT client whose callbacks in
 * mGattCallback enable notifications, queue a stop-algorithm command plus clock, weight and height
 * commands, and start a main-thread loop that sends the command queue one entry at a time.
 * Incoming reads and notifications go through distribute, which updates cached metrics and
 * publishes events to StateFlow and LiveData fields and to an Otto bus. Connection state, the
 * command queue and the sync flags are shared by these paths and reset on disconnect.
 */
package com.lordeza.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT16
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT32
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT16
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT32
import android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import android.bluetooth.BluetoothStatusCodes
import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.squareup.otto.Bus
import com.lordeza.pioneer.R
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.ble.BleCommands.ACK_BALANCE_METRICS
import com.lordeza.ble.BleCommands.ACK_CMD_POD_HEALTH_DATA
import com.lordeza.ble.BleCommands.ACK_ERASE_OFFLINE_DATA
import com.lordeza.ble.BleCommands.ACK_HARD_RESET
import com.lordeza.ble.BleCommands.ACK_HEAD_ASSOCIATED_MAC_ADDRESS
import com.lordeza.ble.BleCommands.ACK_HEAD_BLINK_ASSOCIATED_POD
import com.lordeza.ble.BleCommands.ACK_RUN_FORM
import com.lordeza.ble.BleCommands.ACK_SET_HEIGHT
import com.lordeza.ble.BleCommands.ACK_SET_WEIGHT
import com.lordeza.ble.BleCommands.ACK_SOFT_RESET
import com.lordeza.ble.BleCommands.ACK_STOP_ALGO
import com.lordeza.ble.BleCommands.ACK_SWITCH_ELE_POWER
import com.lordeza.ble.BleCommands.ACK_SWITCH_WALKING
import com.lordeza.ble.BleCommands.ACK_SYNC_OFFLINE_DATA
import com.lordeza.ble.BleCommands.ACK_SYNC_TIME
import com.lordeza.ble.BleCommands.ASSOCIATE_POD_DISCONNECTION
import com.lordeza.ble.BleCommands.CLEAR_ASSOCIATION_MAC_ADDRESS
import com.lordeza.ble.BleCommands.CMD_CHECK_CALIBRATION
import com.lordeza.ble.BleCommands.CMD_CHECK_CALIBRATION_HEAD
import com.lordeza.ble.BleCommands.CMD_DELETE_OFFLINE_DATA
import com.lordeza.ble.BleCommands.CMD_DELETE_REGION
import com.lordeza.ble.BleCommands.CMD_ERASE_FOOTPATH_DATA
import com.lordeza.ble.BleCommands.CMD_GET_ASSOCIATED_ADDRESS
import com.lordeza.ble.BleCommands.CMD_GET_REGION_INFO
import com.lordeza.ble.BleCommands.CMD_HARD_RESET
import com.lordeza.ble.BleCommands.CMD_INCLINE_REPORT
import com.lordeza.ble.BleCommands.CMD_OTA
import com.lordeza.ble.BleCommands.CMD_POD_HEALTH_DATA
import com.lordeza.ble.BleCommands.CMD_REGION_INFO_FOOTPATH_DATA
import com.lordeza.ble.BleCommands.CMD_RESET_CALIBRATION
import com.lordeza.ble.BleCommands.CMD_SEND_ASSOCIATED_MAC_ADDRESS
import com.lordeza.ble.BleCommands.CMD_SEND_ASSOCIATED_POD_LIGHT
import com.lordeza.ble.BleCommands.CMD_SEND_POD_LIGHT
import com.lordeza.ble.BleCommands.CMD_SET_HEIGHT
import com.lordeza.ble.BleCommands.CMD_SET_WEIGHT
import com.lordeza.ble.BleCommands.CMD_SOFT_RESET
import com.lordeza.ble.BleCommands.CMD_STOP_ALGO
import com.lordeza.ble.BleCommands.CMD_SWITCH_ELE_POWER
import com.lordeza.ble.BleCommands.CMD_SYNC_GET_DATA_WITHOUT_META_INFO_BLOCK
import com.lordeza.ble.BleCommands.CMD_SYNC_GET_DATA_WITH_META_INFO_BLOCK
import com.lordeza.ble.BleCommands.CMD_SYNC_TIME
import com.lordeza.ble.BleCommands.ENCODED_ACK
import com.lordeza.ble.BleCommands.NAK_HEADER
import com.lordeza.ble.BleUUIDs.BATTERY_LEVEL_CHAR
import com.lordeza.ble.BleUUIDs.BATTERY_SERVICE
import com.lordeza.ble.BleUUIDs.CLIENT_CHARACTERISTIC_CONFIG
import com.lordeza.ble.BleUUIDs.COMMAND_READ_CHAR
import com.lordeza.ble.BleUUIDs.COMMAND_SERVICE
import com.lordeza.ble.BleUUIDs.COMMAND_WRITE_CHAR
import com.lordeza.ble.BleUUIDs.DEBUG_CHAR
import com.lordeza.ble.BleUUIDs.DEBUG_SERVICE
import com.lordeza.ble.BleUUIDs.DEVICE_INFO_SERVICE
import com.lordeza.ble.BleUUIDs.FIRMWARE_VERSION_CHAR
import com.lordeza.ble.BleUUIDs.HEART_RATE_CHAR
import com.lordeza.ble.BleUUIDs.HEART_RATE_SERVICE
import com.lordeza.ble.BleUUIDs.MANUFACTURE_NAME_CHAR
import com.lordeza.ble.BleUUIDs.MODEL_NUMBER_CHAR
import com.lordeza.ble.BleUUIDs.OFFLINE_FEATURE_CHAR
import com.lordeza.ble.BleUUIDs.OFFLINE_FEATURE_SERVICE
import com.lordeza.ble.BleUUIDs.POWER_CHAR
import com.lordeza.ble.BleUUIDs.POWER_SERVICE
import com.lordeza.ble.BleUUIDs.RAW_DATA_CHAR
import com.lordeza.ble.BleUUIDs.RAW_DATA_SERVICE
import com.lordeza.ble.BleUUIDs.SOFTWARE_REVISION_CHAR
import com.lordeza.ble.BleUUIDs.SPD_CADENCE_CHAR
import com.lordeza.ble.BleUUIDs.SPD_CADENCE_SERVICE
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Formats each byte with Byte.toHexString and joins them, so byteArrayOf(0x02, 0x1F) gives "[0x02
 * 0x1F]"; a null array gives null rather than a string.
 */
@JvmOverloads
fun ByteArray?.toHexString(
    separator: CharSequence = " ",
    prefix: CharSequence = "[",
    postfix: CharSequence = "]",
): String? = this?.joinToString(separator, prefix, postfix) { it.toHexString() }


/**
 * The %02X format prints a negative byte as its unsigned two-digit value, so 0xB1.toByte(), which
 * is -79, prints as "0xB1"; a null byte prints as the word null.
 */
fun Byte?.toHexString(): String {
    if (this == null) return "null"
    return String.format("0x%02X", this)
}

/**
 * Used to log the command queue: each command becomes its own bracketed hex list and the lists are
 * joined with commas, e.g. "[[0xB1], [0x16 0x46]]". toList copies the list before mapping.
 */
fun List<ByteArray>?.deepToStringHex(): String {
    if (this == null) return "null"
    return this.toList().map { it.toHexString() }.joinToString(prefix = "[", postfix = "]")
}


/**
 * Joins the last two colon-separated parts into one hexadecimal number and returns it in decimal,
 * e.g. an address ending "12:34" gives 0x1234 = "4660". A string with no colon uses the whole
 * string; a part that is not hexadecimal makes toLong throw NumberFormatException; a null receiver
 * returns null.
 */
fun String?.getAntIdFromMacAddress(): String? {
    if (this != null) {
        val numbers = this.split(":")
        val number = numbers.takeLast(2).joinToString("")
        return number.toLong(16).toString()
    }
    return null
}

// Property forms of the ContextProvider getters, as BleManager reads them.
private val BleManager.ContextProvider.context get() = getContext()
private val BleManager.ContextProvider.rememberedPods get() = getRememberedPods()
private val BleManager.ContextProvider.weightInKgs get() = getWeightInKgs()
private val BleManager.ContextProvider.heightInCm get() = getHeightInCm()
private val BleManager.ContextProvider.modelNumber get() = getModelNumber()

/**
 * Hands one command to the platform and returns a status that is 0 on success on every API level,
 * so sendCmdInternal can compare it with STATUS_WRITE_SUCCESS. The write is only started here; its
 * completion arrives later in mGattCallback.onCharacteristicWrite.
 */
fun writeCommandSupport(
    gatt: BluetoothGatt,
    cmdWriter: BluetoothGattCharacteristic,
    value: ByteArray,
    writeType: Int = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT,
) : Int{
   // The stored value and write type are set first because the pre-API-33 writeCharacteristic
   // overload sends whatever the characteristic currently holds.
   cmdWriter.value = value
   cmdWriter.writeType = writeType

    // On API 33 and above the platform status is returned, where 0 is
    // BluetoothStatusCodes.SUCCESS. Older APIs map true to 0 and false to ERROR_UNKNOWN, so
    // callers can test the result against 0 either way.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        return gatt.writeCharacteristic(
            cmdWriter,
            value,
            writeType
        )
    } else {
        if(gatt.writeCharacteristic(cmdWriter)){
            return BluetoothStatusCodes.SUCCESS
        }else{
            return BluetoothStatusCodes.ERROR_UNKNOWN
        }
    }
}

/**
 * Turns a status code into the name of a BluetoothStatusCodes constant with the same value, e.g. 0
 * gives SUCCESS, and gives UNKNOWN_ERROR_CODE when none matches. Java does not define the order of
 * declaredFields, so if two constants share a value either name may be returned. Below API 31 (S)
 * the number is returned as text.
 */
fun Int.getBluetoothStatusCodeName(): String {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // getInt ignores its object argument for static fields, so passing the code itself there
        // only means the field's own value is compared with the code.
        val fields = BluetoothStatusCodes::class.java.declaredFields
        // Look up the constant in BluetoothStatusCodes whose value equals this code
        return fields.firstOrNull { field ->
            try {
                (field.type == Int::class.java || field.type == Int::class.javaPrimitiveType) &&
                    field.getInt(this) == this
            } catch (e: Exception) {
                // A field that cannot be read as an int is logged and treated as no match, so the
                // search goes on to the next field.
                e.printStackTrace()
                false
            }
        }?.name ?: "UNKNOWN_ERROR_CODE"
    } else {
        return this.toString()
    }
}


/**
 * Wraps requestConnectionPriority so that any exception from the platform call is logged through
 * the optional logger instead of escaping into the GATT callback that calls it. Whether the stack
 * honoured the request is not reported.
 */
fun requestSafeConnectionPriority(
    gatt: BluetoothGatt,
    connectionPriority: Int,
    logger: BleLogger? = null
) {
    try {
        gatt.requestConnectionPriority(connectionPriority)
    } catch (e: Exception) {
        logger?.loge("Failed to change ConnectionPriority to: $connectionPriority - ${e.message}")
    }
}


/**
 * Normally used through the companion's getInstance singleton. initialize must run first so that
 * the Bluetooth manager, adapter and scanner exist; without them startScan and connect return
 * early.
 */
open class BleManager {
    /**
     * Both are nullable and every use goes through ?., so removeContextRemoveLogger can clear them
     * while the manager keeps running.
     */
    var logger: BleLogger? = null
    var contextProvider: ContextProvider? = null
    /**
     * Set with postValue from distribute, so observers receive the calibration percentage and the
     * active-after-disconnection flag on the main thread.
     */
    val percentageCalibrated = MutableLiveData<Int?>(null)
    val isActiveAfterDisconnection = MutableLiveData<Boolean?>(null)
    /**
     * Latest battery percentage per pod address; updateBatteries replaces the whole map so that
     * the flow emits.
     */
    val batteryLifeEvents = MutableStateFlow<Map<String, Int>>(mapOf())
    /**
     * These four flows are set back to null by setMConnectionState on disconnect, so a collector
     * that starts later does not receive an event from the previous connection.
     */
    val onAckReceived = MutableStateFlow<CmdAckEvent?>(null)
    val onNakReceived = MutableStateFlow<CmdNakEvent?>(null)
    val onOnlineRunningEvent = MutableStateFlow<OnlineRunningEvent?>(null)
    val onOfflineDataEvent = MutableStateFlow<OfflineDataEvent?>(null)
    val onDeviceInfoEvent = MutableStateFlow<DeviceInfoEvent?>(null)
    val onBatteryLevelEvent = MutableStateFlow<BatteryLevelEvent?>(null)
    /**
     * Mirrors mConnectionState; both are only written through setMConnectionState.
     */
    val connectedState = MutableStateFlow<ConnectionState?>(null)
    /**
     * Set when the link comes up and cleared when the stop-algorithm ack arrives; while set,
     * mProcessCmdQueueTask measures how long the ack has been awaited and gives up after 6000 ms.
     */
    private var sendingStopAlgoCommandTimeStamp: Long? = null

    private var mBluetoothAdapter: BluetoothAdapter? = null
    /**
     * Assigning the manager also refreshes the adapter and scanner taken from it; bleIsEnabled
     * reassigns it for that reason, because getBluetoothLeScanner returns null while Bluetooth is
     * off.
     */
    private var mBluetoothManager: BluetoothManager? = null
        set(value) {
            mBluetoothAdapter = value?.adapter
            mBLEScanner = value?.adapter?.bluetoothLeScanner
            field = value
        }
    private var mBLEScanner: BluetoothLeScanner? = null
    private var mSettings: ScanSettings? = null
    private var mBluetoothGatt: BluetoothGatt? = null

    /**
     * True while a descriptor write is in flight; later descriptors wait in mDescriptorQueue until
     * onDescriptorWrite, since a GATT client performs one operation at a time.
     */
    private var mIsWritingDescriptor = false
    var mIsBleConnected = false
    private var mScanning = false
    /**
     * Set by mServiceRecoveryTask so that the next STATE_DISCONNECTED callback reconnects once.
     */
    private var mIsRecoveredFromServiceFailure = false
    /**
     * Each of these flags blocks a second request of its kind while one is running; they are
     * cleared by the matching done ack in distribute or by cleanUpBleResource.
     */
    private var mIspodHealthSyncOngoing = false
    private var mIsInOfflineSync = false
    private var mIsInFootpathSync = false
    /**
     * When true, onServicesDiscovered skips the clock, weight and height commands.
     */
    var mIsInOTA = false

    /**
     * Only set when initialize runs with initializeBus; every post uses ?., so without it events
     * go to the flows alone.
     */
    private var mBus: Bus? = null

    // Characteristics
    private var mBatteryReader: BluetoothGattCharacteristic? = null
    private var mFirmwareVersionReader: BluetoothGattCharacteristic? = null
    private var mManufactureNameReader: BluetoothGattCharacteristic? = null
    private var mModelNumberReader: BluetoothGattCharacteristic? = null
    private var mSoftwareRevisionReader: BluetoothGattCharacteristic? = null
    /**
     * Found in onServicesDiscovered; while it is null, sendCmdInternal returns without writing.
     */
    private var mCommandWriter: BluetoothGattCharacteristic? = null

    // Device info and latest values
    private var mFirmwareVersion: String? = null
    private var mModelNumber: String? = null
    /**
     * Latest values from the power and heart-rate notifications, copied into every
     * OnlineRunningEvent built later.
     */
    private var mPower: Int = 0
    private var mHeartRate: Int = 0

    /**
     * Scan listeners; addListener keeps each listener in the list once.
     */
    private val mListeners: MutableList<ScanListener> = mutableListOf()
    /**
     * This class adds no filter to the list, so scans report every advertising device and the
     * listeners do the matching.
     */
    private val mFilters = ArrayList<ScanFilter>()
    private val mDescriptorQueue = ArrayList<BluetoothGattDescriptor>()
    /**
     * Drained by onCharacteristicWrite, one entry per completed write, 50 ms apart.
     */
    private val mWriteDataQueue: ArrayList<ByteArray> = ArrayList()
    private var mIsWritingData: Boolean = false
    /**
     * Bytes from OFFLINE_FEATURE_CHAR notifications, gathered across notifications until a done
     * ack emits and clears them or a new sync request clears them.
     */
    private val mOfflineData = ArrayList<Byte>()
    private val mPodHealthData = ArrayList<Byte>()

    /**
     * Candidate pod addresses set by startScan; desiredPodNumberToUse selects the one that connect
     * and the battery bookkeeping use.
     */
    var desiredAddresses: List<String> = emptyList()
    open val desiredAddress: String?
        get() {
            // getOrNull gives null when the index is outside the list, in which case connect
            // returns false.
            return desiredAddresses.getOrNull(desiredPodNumberToUse)
        }
    /**
     * Setting the index drops every queued command, because those were meant for the previous pod;
     * this happens even when the new value equals the old.
     */
    open var desiredPodNumberToUse: Int = 0
        set(value) {
            logger?.logd("Switching DesiredAddressIndexToUse to: $value")
            field = value
            logger?.logd("Clearing commandQueue with commands: ${mCommandQueue.deepToStringHex()}")
            synchronized(mCommandQueue) { mCommandQueue.clear() }
        }

    // Function forms of the desiredPodNumberToUse accessors, as some callers write them.
    @JvmName("getDesiredPodNumber")
    fun getDesiredPodNumberToUse(): Int = desiredPodNumberToUse
    /**
     * The property already produces JVM methods named getDesiredPodNumberToUse and
     * setDesiredPodNumberToUse, so these functions get other JVM names through JvmName to avoid a
     * declaration clash; Kotlin callers still use the Kotlin names.
     */
    @JvmName("setDesiredPodNumber")
    fun setDesiredPodNumberToUse(value: Int) { desiredPodNumberToUse = value }

    /**
     * Changed only through setMConnectionState, which keeps connectedState in step.
     */
    private var mConnectionState = ConnectionState.DISCONNECTED

    /**
     * Moving to DISCONNECTED also empties the command queue and resets the ack, nak,
     * online-running and offline-data flows to null; the device-info and battery flows keep their
     * last value. The queue is cleared under its own lock, the same lock sendCmd and the queue
     * loop take.
     */
    private fun setMConnectionState(valueToSet: ConnectionState) {
        if (valueToSet == ConnectionState.DISCONNECTED) {
            logger?.logd(
                "clearing command queue with contents: ${mCommandQueue.deepToStringHex()}",
                logType = LogType.CLEAR_COMMAND_QUEUE
            )
            synchronized(mCommandQueue) { mCommandQueue.clear() }
            onAckReceived.value = null
            onNakReceived.value = null
            onOnlineRunningEvent.value = null
            onOfflineDataEvent.value = null
        }
        logger?.logd(
            "Connection State change: ${valueToSet}",
            logType = LogType.CONNECTION_STATE_CHANGE
        )
        mConnectionState = valueToSet
        connectedState.value = valueToSet
    }

    /**
     * Records a disconnect asked for while CONNECTING; the STATE_CONNECTED callback then
     * disconnects straight away.
     */
    private var wantToDisconnect = false
    /**
     * Set by connect(startRunMode). When true, no stop-algorithm command is queued, the queue loop
     * never waits for that ack, commands are spaced 500 ms apart and the link is given balanced
     * priority after discovery.
     */
    private var shouldStartRunMode = false
    /**
     * Gate for the command queue: false from each service discovery until the stop-algorithm ack
     * arrives or 6000 ms pass; while false only a stop-algorithm command at the head of the queue
     * may be sent.
     */
    private var stopAlgoReceived = false
    /**
     * Running snapshot of online metrics: the newer-pod speed and cadence notification and the
     * encoded, balance and run-form messages each update parts of it, and only a run-form message
     * publishes it.
     */
    private var mFeature = OnlineFeature(
        0, 0f, 0, 0, 0, 0f, 0f, 0, 0, 0f, 0f, 0f, false, 0, 0, null, null, 0f, 0f, 0f, 0f
    )

    /**
     * Two main-looper handlers, so that wiping the scan watchdog with
     * tooManyScansFailureHandler.removeCallbacksAndMessages does not cancel the scan timeout or
     * the queue loop held by mHandler.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private val tooManyScansFailureHandler = Handler(Looper.getMainLooper())
    /**
     * Kept from the last startScan so that a watchdog restart reuses the same scan window.
     */
    private var scannerTimeout = 20000L

    /**
     * Posted 5000 ms after connecting and removed once services are discovered; if it fires, the
     * link is dropped and the disconnect callback reconnects.
     */
    private val mServiceRecoveryTask = Runnable {
        disconnect()
        mIsRecoveredFromServiceFailure = true
    }

    /**
     * Starts the firmware, model number and software revision read chain; each later read is
     * started from distribute after the previous one returns.
     */
    private val mReadDeviceInfoTask = Runnable {
        logger?.logd("reading firmware characteristic")
        readCharacteristic(mFirmwareVersionReader)
    }
    /**
     * 200 ms while still waiting for the stop-algorithm ack, so the gate is checked often, and 500
     * ms once the ack has arrived or in run mode.
     */
    private val queueCommandSpacingDelay: Long get() = if (!stopAlgoReceived && !shouldStartRunMode) INTERVAL_CMD_SENT_BEFORE_STOP_ALGO.toLong() else INTERVAL_CMD_SENT_AFTER_STOP_ALGO.toLong()
    /**
     * Self-rescheduling loop on mHandler, started in onServicesDiscovered and stopped only when
     * cleanUpBleResource removes it. Each pass sends at most one command; an ack whose header
     * matches the last sent command reposts the loop at once instead of waiting out the delay.
     */
    private val mProcessCmdQueueTask = object : Runnable {
        override fun run() {
            if (!stopAlgoReceived && !shouldStartRunMode) {
                // sendingStopAlgoCommandTimeStamp is set when the link comes up, so after 6000 ms
                // without the stop-algorithm ack the gate is opened anyway, provided the link is
                // still connected; the error is logged on each pass until then.
                if (sendingStopAlgoCommandTimeStamp != null &&
                        ((System.currentTimeMillis() - sendingStopAlgoCommandTimeStamp!!) >= 6000L)
                ) {
                    if (mConnectionState == ConnectionState.CONNECTED) {
                        // Stop ALgo was not received after 6 seconds, calling it complete.
                        stopAlgoReceived = true
                    }
                    logger?.loge("Too much time to send stop algo!!")
                }
            }

            // The emptiness check is made without the lock and the head is removed under it; if
            // the queue is emptied in between, removeAt throws IndexOutOfBoundsException, which
            // the catch below logs.
            if (mCommandQueue.isEmpty() == false) {
                // A stop-algorithm command at the head always goes, since it is what opens the
                // gate; any other head waits. Example: right after discovery the queue [B1], [02],
                // [16 46] sends B1, then holds the rest until its ack sets stopAlgoReceived.
                if (stopAlgoReceived || shouldStartRunMode || synchronized(mCommandQueue) { mCommandQueue.firstOrNull() }?.firstOrNull() == CMD_STOP_ALGO) {
                    logger?.logd("Process command queue: ${mCommandQueue.deepToStringHex()}", logType = LogType.PROCESS_COMMANDS_QUEUE)
                    // Pop head command, send it
                    try {
                        val cmd = synchronized(mCommandQueue) { mCommandQueue.removeAt(0) }
                        // Remembered so that distribute can recognise this command's ack by its
                        // first byte and fire the next command early.
                        mLastSentCmdHeader = cmd[0]
                        sendCmdInternal(cmd)
                    } catch (e: IndexOutOfBoundsException) {
                        logger?.logd("Index out of bounds when trying to process command queue: ${e.message}")
                    }
                } else {
                    // Do not do anything, wait for Stop Algo
                    logger?.logd("Waiting for stop algo!", logType = LogType.PROCESS_COMMANDS_QUEUE)
                    // Returns after rescheduling so that the postDelayed below does not schedule a
                    // second copy of the loop.
                    mHandler.postDelayed(this, queueCommandSpacingDelay)
                    return
                }
            }
            mHandler.postDelayed(this, queueCommandSpacingDelay)    // Expected spacing between commands
        }
    }

    /**
     * Ends a scan when its window expires; the true argument tells listeners it was a timeout.
     */
    private val mStopScanTask = Runnable { stopScan(true) }
    /**
     * Only onDevicesScanned must be implemented; it receives the device, signal strength and raw
     * advertising bytes of each result that has a scan record.
     */
    interface ScanListener {
        fun onScanStarted() {}
        fun onScanStopped(wasTimeout: Boolean = false) {}
        fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray)
    }

    /**
     * Supplies the context and user data on demand rather than at construction; the private
     * extension properties at the top of the file read these getters. The three *Notif methods
     * receive the device-info strings read in distribute.
     */
    interface ContextProvider {
        fun getContext(): Context?
        fun getRememberedPods(): List<String>?
        fun getWeightInKgs(): Int?
        fun getHeightInCm(): Int?
        fun getModelNumber(): String?
        fun modelNumberNotif(mModelNumber: String?)
        fun swRevNotif(s: String)
        fun firmwareVersionNotif(mFirmwareVersion: String?)
    }



    companion object {
        /**
         * If no scan callback arrives within this many milliseconds of starting,
         * noResultsAreGettingInTimeout restarts the scanner once.
         */
        private const val RESCAN_WHEN_NOT_RECEIVING_RESULTS = 5000L

        // Model Number Types
        const val MODEL_NUMBER_PIONEER = "1"
        /**
         * Compared with the provider's model number: "1" selects the older speed and cadence
         * format in distribute, and any other value, including this default when the provider has
         * none, selects the newer one.
         */
        const val MODEL_NUMBER_SUMMIT = "2"

        // Interval after which commands are sent
        private const val INTERVAL_CMD_SENT_BEFORE_STOP_ALGO = 200
        private const val INTERVAL_CMD_SENT_AFTER_STOP_ALGO = 500
        private const val SERVICE_RECOVERY_DURATION = 5000
        /**
         * Byte index, counted from the header, of the calibration percentage in a power-profile
         * ack; read only when the ack is long enough.
         */
        private const val INDEX_PERCENTAGE_CALIBRATION = 10

        // Scans
        private const val SCAN_PERIOD = 20000

        /**
         * Byte index of the flag whose bit 0x02 becomes isActiveAfterDisconnection in a
         * calibration reply.
         */
        private const val INDEX_IS_ACTIVE_AFTER_RESET = 9
        /**
         * Matches the 0 that writeCommandSupport returns on success.
         */
        val STATUS_WRITE_SUCCESS = 0

        // Companion for managing singleton
        // Defines bleManagerPrivateInstance as either a BleManager object, or null
        @Volatile
        private var bleManagerPrivateInstance: BleManager? = null
        // This is called elsewhere in the code to get the singleton
        // if already initialized it returns the private instance
        // if it isn't initialized, then it assigns and returns it inside a synchronized block
        fun getInstance(): BleManager {
            return bleManagerPrivateInstance
                ?: synchronized(this) {
                    // inside the synchronized block, we once again check if ble manager private has been initialized
                    // the reason for this is that if a second thread gets into this call at the same time as the first
                    // thread, it waits until the first thread has finished, and by checking again once it holds the
                    // lock we can ensure there will only be one bleManager
                    if (bleManagerPrivateInstance == null) {
                        bleManagerPrivateInstance = BleManager()
                    }
                    bleManagerPrivateInstance!!
                }
        }

        /**
         * Because of the getter's JvmName, Java code reads the singleton as
         * BleManager.Companion.instance(); every read goes through getInstance.
         */
        @get:JvmName("instance")
        val instance: BleManager
            get() = getInstance()
    }

    /**
     * Must be called before scanning or connecting: it stores the provider and logger and, through
     * the mBluetoothManager setter, the adapter and scanner. Returns false when the context is
     * missing or has no Bluetooth service; the provider and logger are stored even then.
     */
    fun initialize(
            contextProvider: ContextProvider,
            logger: BleLogger,
            initializeBus: Boolean = true
    ): Boolean {
        if (initializeBus) {
            mBus = BusProvider.getInstance()
            mBus!!.register(this)
        }

        this.contextProvider = contextProvider
        this.logger = logger

        mBluetoothManager = contextProvider.context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        if (mBluetoothManager == null) {
            logger.logd("Unable to initialize BluetoothManager.")
            return false
        }
        logger.logd("BluetoothAdapter initialized")
        return true
    }

    /**
     * After this, logging stops and each step that needs a context, such as connectGatt, the
     * broadcasts and the bleExists toast, is skipped by the null checks.
     */
    fun removeContextRemoveLogger(){
        contextProvider = null
        logger = null
    }

    /**
     * The order matters: disconnect and stopScan run while the gatt and scanner are still set,
     * then cleanUpBleResource cancels all pending tasks and closes the gatt.
     */
    fun destroy() {
        logger?.logd("Called Destroy BleManager")
        disconnect()
        stopScan()
        cleanUpBleResource()
    }

    /**
     * Re-reads the manager each call so that the adapter and scanner fields are refreshed; returns
     * false when there is no context or adapter.
     */
    fun bleIsEnabled(): Boolean{
        mBluetoothManager = contextProvider?.context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return mBluetoothAdapter?.isEnabled ?: false
    }

    /**
     * Duplicate listeners are ignored, so each listener is called once per result.
     */
    fun addListener(l: ScanListener){
        if(!mListeners.contains(l)) {
            mListeners.add(l)
            logger?.logd("Add scan listener ${l}, listener count: ${mListeners.size}")
        }
    }

    fun removeListener(l: ScanListener){
        mListeners.remove(l)
        logger?.logd("Removed scan listener ${l}, listener count: ${mListeners.size}")
    }

    /**
     * Chooses the target addresses first (forcedAddresses, else the remembered pods, else
     * deviceAddress) and drops any current link, so a later connect goes to the entry at
     * desiredPodNumberToUse. Returns silently when Bluetooth is off, after the address list has
     * already been replaced. desiredTimeout is in milliseconds, 20000 by default.
     */
    fun startScan(
        mode: Int = ScanSettings.SCAN_MODE_LOW_LATENCY,
        deviceAddress: String = "",
        forcedAddresses: List<String>? = null,
        desiredTimeout: Int = SCAN_PERIOD
    ) {

        desiredAddresses = forcedAddresses ?: contextProvider?.rememberedPods ?: arrayListOf(deviceAddress)
        disconnect()

        if (mScanning) stopScan()
        if (mBluetoothAdapter == null || !mBluetoothAdapter!!.isEnabled) return

        mHandler.removeCallbacks(mStopScanTask) // Clear any pending stop scan tasks
        scannerTimeout = desiredTimeout.toLong()
        mHandler.postDelayed(mStopScanTask, scannerTimeout) // Add new pending stop scan task to handler

        mScanning = true
        mSettings = ScanSettings.Builder().setScanMode(mode).build()
        logger?.logd("Start scan", logType = LogType.SCANNER)
        mListeners.forEach { it.onScanStarted() }
        // Arms the no-results watchdog; any scan callback cancels it.
        tooManyScansFailureHandler.postDelayed(noResultsAreGettingInTimeout, RESCAN_WHEN_NOT_RECEIVING_RESULTS)
        mBLEScanner?.startScan(mFilters, mSettings, mScanCallback)
    }

    /**
     * Fires once per startScan when no scan callback arrived within 5000 ms. It restarts the
     * scanner with the saved settings and a fresh full timeout but does not re-arm itself, and
     * listeners receive onScanStopped(false) from stopScan without a matching onScanStarted. With
     * Bluetooth off it calls stopScan(wasTimeout = true) instead.
     */
    private val noResultsAreGettingInTimeout = Runnable {
        logger?.logd("Scanning from noResultsAreGettingInTimeout after not receiving results. Probably status=6 scannerId=-1 mScannerId=0")
        if(bleIsEnabled()) {
            stopScan()
            mHandler.postDelayed(mStopScanTask, scannerTimeout) // Start new pending stop scan task
            mScanning = true
            mBLEScanner?.startScan(mFilters, mSettings, mScanCallback)
        } else {
            logger?.logd("Ble is not enabled")
            stopScan(wasTimeout = true)
        }

    }

    /**
     * Always cancels the watchdog and the pending timeout first, so calling it also disarms a scan
     * that was about to end. When nothing is scanning, only a timeout call notifies listeners.
     * Listeners are called over a copy of the list, so one may remove itself inside onScanStopped.
     */
    fun stopScan(wasTimeout: Boolean = false) {
        tooManyScansFailureHandler.removeCallbacksAndMessages(null)
        mHandler.removeCallbacks(mStopScanTask) // Clear any pending stop scan tasks

        logger?.logd("Stop scan - wasTimeout: $wasTimeout scanning: $mScanning BleAdapter enabled: ${mBluetoothAdapter?.isEnabled}", logType = LogType.SCANNER)
        if (!mScanning) {
            if (wasTimeout) mListeners.toList().forEach { it.onScanStopped(true) }
            return
        }
        if (mBluetoothAdapter == null || !mBluetoothAdapter!!.isEnabled) {
            return
        }
        mBLEScanner?.stopScan(mScanCallback)
        mListeners.toList().forEach { it.onScanStopped(wasTimeout) }
        mScanning = false
    }

    /**
     * Returns true when an attempt was started or the pod is already connected, and false when an
     * attempt is in progress or there is no adapter, address or device. The outcome arrives later
     * in mGattCallback.onConnectionStateChange; startRunMode is stored for onServicesDiscovered.
     */
    fun connect(startRunMode: Boolean = false): Boolean {
        when (mConnectionState) {
            ConnectionState.CONNECTING -> {
                logger?.logd("\uD83D\uDEA8Connect: When trying to connect, state is CONNECTING")
                return false
            }
            ConnectionState.CONNECTED -> {
                // A stored CONNECTED state is checked against the platform's connected GATT
                // devices, comparing addresses without regard to case; on a mismatch the state is
                // reset, which also empties the command queue, and a new attempt follows.
                val isTrueConnected = mBluetoothManager
                    ?.getConnectedDevices(BluetoothProfile.GATT)
                    ?.firstOrNull {
                        it.address.equals(desiredAddress, true)
                    } != null

                if (isTrueConnected) {
                    logger?.logd("Connect: Device is already connected")
                    return true
                } else {
                    setMConnectionState(ConnectionState.DISCONNECTED)
                    mIsBleConnected = false
                    logger?.logd("\uD83D\uDEA8Connect: When trying to connect, connection state was wrongly stated as 'Connected'")
                    // don't do anything, just flow into disconnected state
                }
            }
            ConnectionState.DISCONNECTED -> {
                // flow into match below
            }
        }

        val address = desiredAddress
        val podNumber = desiredPodNumberToUse
        if (mBluetoothAdapter == null || address.isNullOrBlank()) {
            return false
        }

        logger?.logd("In BleManager, request to connect to BLE, connection state is $mConnectionState")
        shouldStartRunMode = startRunMode
        // For a string that is not a valid Bluetooth address, getRemoteDevice throws
        // IllegalArgumentException, which propagates out of connect.
        val device = mBluetoothAdapter?.getRemoteDevice(address)
        if (device == null) {
            return false
        }
        // autoConnect is false, so the stack makes a direct attempt instead of waiting in the
        // background for the device to appear.
        contextProvider?.context?.let { mBluetoothGatt = device.connectGatt(it, false, mGattCallback)}
        setMConnectionState(ConnectionState.CONNECTING)
        logger?.logd("Ble Manager Connecting to: " + address + "... index:" + podNumber)
        return true
    }

    /**Disconnects from paired BLE pod.
     * NOTE Callback will be triggered in `mGattCallback.onConnectionStateChange`*/
    fun disconnect() {
        logger?.logd("BleManager disconnect")
        tooManyScansFailureHandler.removeCallbacksAndMessages(null)
        // While CONNECTING there is no link to drop yet, so the request is kept in
        // wantToDisconnect and carried out when the connected callback arrives.
        if (mConnectionState == ConnectionState.CONNECTING) {
            wantToDisconnect = true
            return
        }
        if (mConnectionState == ConnectionState.DISCONNECTED) {
            logger?.logd("BleManager disconnect, state already disconnected, returning")
            return
        }
        if (null == mBluetoothAdapter || null == mBluetoothGatt) {
            logger?.logd("BleManager disconnect, adapter ($mBluetoothAdapter) or gatt ($mBluetoothGatt) null, returning")
            return
        }
        // Only asks the stack to disconnect; cleanup and the DISCONNECTED state follow in the
        // callback.
        mBluetoothGatt?.disconnect()
    }

    //Fires at the end of the connection flow
    fun closeGatt() {
        if (mBluetoothGatt == null) {
            logger?.logd("In closeGatt, gatt is null, connection state is $mConnectionState")
            return
        }
        // close releases this GATT client, so the reference is dropped and DISCONNECTED is
        // published here, which also empties the command queue.
        mBluetoothGatt!!.close()
        mBluetoothGatt = null
        setMConnectionState(ConnectionState.DISCONNECTED)
        mIsBleConnected = false
        logger?.logd("Close BLE gatt, connection state is $mConnectionState")
    }

    private var mLastSentCmdHeader: Byte = 0
    /**
     * Pending commands, each a complete byte array whose first byte is its header. Guarded by
     * synchronizing on the list itself in sendCmd, the queue loop and the clear calls; the log
     * lines read it without the lock.
     */
    private val mCommandQueue: ArrayList<ByteArray> = arrayListOf()
    /**
     * Writes one command already taken off the queue. If the link is not connected or the gatt or
     * command characteristic is missing, it returns and that command is not put back. A failed
     * write requeues the command, at the front for stop-algorithm and at the tail otherwise, with
     * no limit on the number of retries.
     */
    private fun sendCmdInternal(cmd: ByteArray) {
        val gatt = mBluetoothGatt
        val cmdWriter = mCommandWriter
        if (mConnectionState != ConnectionState.CONNECTED ||
            gatt == null ||
            cmdWriter == null
        ) {
            return
        }
        var cmdToSend = cmd
        // Sync time command (header 0x02) gets the current time appended
        if (cmd.getOrNull(0) == CMD_SYNC_TIME) {
            logger?.logd("Setting correct command writer time value for CMD_SYNC_TIME")
            // The time is built when the command is sent, not when it was queued, so time spent
            // waiting in the queue does not make it stale; a command with any other first byte is
            // sent as it is.
            cmdToSend = getTimeByteArray()
        }

        val status = writeCommandSupport(
            gatt = gatt,
            cmdWriter = cmdWriter,
            value = cmdToSend
        )
        if (status == STATUS_WRITE_SUCCESS) {
            logger?.logd("Sent command ${cmdToSend.toHexString()} status: ${status}", logType = LogType.SENT_COMMAND)
        } else {
        logger?.logd("Could not send command ${cmdToSend.toHexString()}. It failed writing characteristic, but we will retry. ${status.getBluetoothStatusCodeName()}", logType = LogType.SENT_COMMAND)
            // Keep retrying until the command goes through
            val addToFront = cmdToSend.firstOrNull() == CMD_STOP_ALGO
            // The full command is requeued, so a retried sync-time command still starts with
            // header 0x02 and gets a fresh time on its next attempt.
            sendCmd(cmdToSend, addFirst = addToFront)
        }
    }

    /**
     * Only queues; nothing is written until mProcessCmdQueueTask takes the command, which needs a
     * connected link with discovered services. addFirst puts the command ahead of all others, as
     * stopAlgorithm does.
     */
    fun sendCmd(values: ByteArray, addFirst: Boolean = false) {
        synchronized(mCommandQueue) {
            if (addFirst) {
                mCommandQueue.add(0, values)
            } else {
                mCommandQueue.add(values)
            }
        }
    }

    /**
     * Skips silently when the gatt is not set up or the characteristic was not found; the value
     * comes back through onCharacteristicRead into distribute.
     */
    private fun readCharacteristic(characteristic: BluetoothGattCharacteristic?) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            logger?.logd("in readCharacteristic, BluetoothAdapter not initialized")
            return
        }
        characteristic?.let {mBluetoothGatt!!.readCharacteristic(it)}
    }

    /**
     * Turns on local delivery and then writes the client configuration descriptor on the pod,
     * which is what makes the pod send notifications; the descriptor write goes through the
     * writeDescriptor queue.
     */
    private fun setCharacteristicNotification(
        characteristic: BluetoothGattCharacteristic,
        enabled: Boolean) {

        if (mBluetoothAdapter == null || mBluetoothGatt == null) return
        mBluetoothGatt!!.setCharacteristicNotification(characteristic, enabled)
        val descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        writeDescriptor(descriptor)
    }

    /**
     * Serializes descriptor writes: the first is written at once, later ones wait in
     * mDescriptorQueue and are sent one at a time from onDescriptorWrite.
     */
    private fun writeDescriptor(descriptor: BluetoothGattDescriptor) {
        if (mIsWritingDescriptor) {
            mDescriptorQueue.add(descriptor)
            return
        }
        mBluetoothGatt!!.writeDescriptor(descriptor)
        mIsWritingDescriptor = true
    }

    /**
     * Cancels every pending task on both handlers, including the scan timeout, the recovery timer
     * and the queue loop, then resets the sync and connection flags before closing the gatt.
     * stopAlgoReceived and mOfflineData are left untouched; stopAlgoReceived is reset in
     * onServicesDiscovered.
     */
    private fun cleanUpBleResource() {
        mHandler.removeCallbacks(mServiceRecoveryTask)
        mHandler.removeCallbacks(mReadDeviceInfoTask)
        mHandler.removeCallbacks(mProcessCmdQueueTask)
        mHandler.removeCallbacksAndMessages(null)
        tooManyScansFailureHandler.removeCallbacksAndMessages(null)
        mIsInOfflineSync = false
        mIsInFootpathSync = false
        mIspodHealthSyncOngoing = false
        mIsInOTA = false
        shouldStartRunMode = false
        wantToDisconnect = false
        mIsWritingDescriptor = false
        mDescriptorQueue.clear()
        // last: closeGatt publishes DISCONNECTED, and a listener may connect again on it
        closeGatt()
        logger?.logd("In BleManager, cleaned up all resource")
    }

    /**
     *  NOTE: if the app is not connected to BLE, the command will not go through
     */
    private fun syncClock() {
        // Only the header is queued; sendCmdInternal replaces it with the full time command when
        // it is sent.
        sendCmd(byteArrayOf(CMD_SYNC_TIME))
    }

    // Sync time header followed by the unix seconds, lowest byte first
    private fun getTimeByteArray(): ByteArray {
        // Unix seconds written lowest byte first after the header. Example: 0x12345678 gives
        // [0x02, 0x78, 0x56, 0x34, 0x12].
        val currentTime = (System.currentTimeMillis() / 1000L).toInt()

        logger?.logd("getTimeByteArray unix seconds: $currentTime")

        val byte3 = (currentTime ushr 24).toByte()
        val byte2 = (currentTime ushr 16).toByte()
        val byte1 = (currentTime ushr 8).toByte()
        val byte0 = currentTime.toByte()

        return byteArrayOf(CMD_SYNC_TIME, byte0, byte1, byte2, byte3)
    }

    /**
     * NOTE: if the app is not connected to BLE, the command will not go through
     *
     */
    private fun syncWeightAndHeight() {
        // Falls back to the GlobalVar defaults when there is no provider or it returns null; both
        // commands are queued behind whatever is already waiting.
        val weight = contextProvider?.weightInKgs ?: GlobalVar.DEFAULT_WEIGHT
        val height = contextProvider?.heightInCm ?: GlobalVar.DEFAULT_HEIGHT

        sendSetWeightCommand(weight)
        sendSetHeightInCmCommand(height)
    }

    /**
     * Only the low byte of the value is sent, so values above 255 wrap: 180 gives 0xB4, while 300
     * gives 0x2C (44).
     */
    fun sendSetHeightInCmCommand(heightInCm : Int) {
        val bytes = byteArrayOf(
            CMD_SET_HEIGHT,
            (heightInCm and 0xFF).toByte())
        sendCmd(bytes)
        logger?.logd("Sent set height in cm command to queue: $heightInCm")
    }

    /**
     * Same one-byte encoding as height: 70 gives 0x46, and 256 would give 0x00.
     */
    fun sendSetWeightCommand(weightInKg : Int) {
        val bytes = byteArrayOf(
            CMD_SET_WEIGHT,
            (weightInKg and 0xFF).toByte())
        sendCmd(bytes)
        logger?.logd("Sent set weight in kg command to queue: $weightInKg")
    }


    /**
     * Starts the device-info read chain 2000 ms later on the main thread; a second call before it
     * runs adds a second pending chain.
     */
    fun readDeviceInfo() {
        mHandler.postDelayed(mReadDeviceInfoTask, 2000)
    }

    /**
     * Clears the buffer, queues the offline read command and marks a download as running. Nothing
     * happens for a session count of zero or while a download is running; the flag clears when the
     * 0x04 done ack arrives or the link is cleaned up.
     */
    fun startOfflineSync(sessionCnt : Int) {

        if (sessionCnt == 0) {
            return
        }
        if (mIsInOfflineSync) return  // System is performing sync right now

        mOfflineData.clear()
        sendCmd(byteArrayOf(CMD_SYNC_GET_DATA_WITH_META_INFO_BLOCK))
        mIsInOfflineSync = true
    }

    // Assumes region info on pod firmware has already been processed to find footpath data available
    fun startFootpathSync(hasFootpath : Boolean) {
        if (!hasFootpath) {return}   // No data available
        if (mIsInFootpathSync) return  // System is performing sync right now
        mOfflineData.clear()
        sendCmd(byteArrayOf(CMD_SYNC_GET_DATA_WITH_META_INFO_BLOCK) + CMD_REGION_INFO_FOOTPATH_DATA)
        mIsInFootpathSync = true
    }

    // Follows the structure of CMD_REGION_INFO_FOOTPATH_DATA
    fun requestRegionInfo(region: ByteArray = CMD_REGION_INFO_FOOTPATH_DATA) {
        // Post a command to the BLE manager command queue
        sendCmd(byteArrayOf(CMD_GET_REGION_INFO) + region)
    }

    // Post a partial-region data request
    fun requestPartialRegionData(region: ByteArray = CMD_REGION_INFO_FOOTPATH_DATA,
                                 oldest: ByteArray,
                                 newest: ByteArray,
                                 getMetaDataAtEnd : Boolean = true) {
        // The request is the header, then the region, oldest and newest bytes back to back, with
        // no length checks here. The without-meta header 0x0D has the same value as
        // ACK_CMD_POD_HEALTH_DATA, so a reply starting with 0x0D goes to that branch of
        // distribute.
        mOfflineData.clear()
        sendCmd(byteArrayOf(if (getMetaDataAtEnd) CMD_SYNC_GET_DATA_WITH_META_INFO_BLOCK else CMD_SYNC_GET_DATA_WITHOUT_META_INFO_BLOCK) + region + oldest + newest)
    }

    fun requestErasePartialRegionData(region: ByteArray = CMD_REGION_INFO_FOOTPATH_DATA,
                                      oldest: ByteArray,
                                      newest: ByteArray) {
        // Sent as [0x0F] followed by region, oldest and newest; with the default region the first
        // three bytes are 0x0F 0x03 0x02.
        mOfflineData.clear()
        sendCmd(byteArrayOf(CMD_DELETE_REGION) + region + oldest + newest)
    }

    /**
     * Guarded by its own flag, which the 0x0D done ack in distribute or cleanUpBleResource clears.
     */
    fun startPodHealthDataDownload() {
        if (mIspodHealthSyncOngoing) return  // System is performing sync right now

        mPodHealthData.clear()
        sendCmd(CMD_POD_HEALTH_DATA)
        mIspodHealthSyncOngoing = true
    }

    fun eraseOfflineData(){
        sendCmd(byteArrayOf(CMD_DELETE_OFFLINE_DATA))
    }

    fun eraseFootpathData() {
        sendCmd(CMD_ERASE_FOOTPATH_DATA)
    }

    fun readBatteryPercent(){
        readCharacteristic(mBatteryReader)
    }

    /**
     * Queued at the front because the queue loop holds back every other command until this one's
     * ack arrives.
     */
    fun stopAlgorithm(){
        logger?.logd("")
        sendCmd(byteArrayOf(CMD_STOP_ALGO), addFirst = true)
    }

    fun performSoftReset() {
        sendCmd(byteArrayOf(CMD_SOFT_RESET))
    }

    fun performHardReset() {
        sendCmd(byteArrayOf(CMD_HARD_RESET))
    }

    fun startOTA() { sendCmd(byteArrayOf(CMD_OTA)) }

    // Switches the pod to running in online mode or offline mode
    //  NOTE: if the app is not connected to BLE, the command will not go through
    fun switchElePower(runningMode: RunningMode){
        logger?.logd("BLE MANAGER send command to queue: sent $runningMode")
        // Two bytes, the power-profile header and the mode's initCommand byte; the matching ack
        // may carry a calibration percentage, read in the ACK_SWITCH_ELE_POWER branch of
        // distribute.
        sendCmd(byteArrayOf(CMD_SWITCH_ELE_POWER, runningMode.initCommand))
    }

    //Triggers a command to reset calibration on the pod
    // NOTE: if the app is not connected to BLE, the command will not go through
    fun resetCalibration() {
        logger?.logd("BLE MANAGER send command to queue: sent CMD_RESET_CALIBRATION")
        sendCmd(CMD_RESET_CALIBRATION)
    }

    fun sendIncline(incline: Double){
        // Scales by ten and truncates toward zero into one signed byte: 2.57 gives 25 (0x19) and
        // -1.5 gives -15 (0xF1); values outside -12.8 to 12.7 wrap around. The byte is appended to
        // the three bytes of CMD_INCLINE_REPORT.
        val sendableIncline = (incline * 10).toInt().toByte()
        logger?.logd("BLE MANAGER send command to queue: sent CMD_INCLINE_REPORT: ${sendableIncline}")
        val msg = CMD_INCLINE_REPORT + sendableIncline
        sendCmd(msg)
    }

    /** Clears the pod association by sending an empty mac address to the pod */
    fun clearPodAssociation() {
        // "00" parses to the single byte 0x00, so the command is CMD_SEND_ASSOCIATED_MAC_ADDRESS
        // followed by that one byte.
        sendAssociatedPodMacAddress(CLEAR_ASSOCIATION_MAC_ADDRESS)
    }

    /** Send a pod's mac address to the associated-ed pod so that it can persist the data.
     *
     *  We also need to send the possible ant_id of the first associated-ed pod so that
     *  we can tell the Duo pod whether to use B1 or B2's ANT id.
     *
     *  NOTE: if the app is not connected to BLE, the command will not go through
     */
    fun sendAssociatedPodMacAddress(macAddressString: String, addressForAntIdCalculation: String? = null) {
        logger?.logd("Mac address to send: $macAddressString")
        // Each colon-separated part is read as hexadecimal and the byte order reversed, so
        // "11:22:33:44:55:66" becomes 66 55 44 33 22 11; a part that is not hexadecimal makes
        // Integer.decode throw NumberFormatException.
        val macAddressHexList = macAddressString.split(":").map { Integer.decode("0x" + it).toByte() }.reversed().toByteArray()
        var cmdToSend = CMD_SEND_ASSOCIATED_MAC_ADDRESS + macAddressHexList

        addressForAntIdCalculation?.let {
            val macAddressForIdCalculationsHexList =
                it.split(":").map { part -> Integer.decode("0x" + part).toByte() }.reversed().take(2).toByteArray()  // take(2) takes the last two bytes, in otherwords the end of the mac address

            // Convert the first two bytes of macAddressForIdCalculationsHexList into an appropriate first two
            // bytes for ant id calculations
            val emptyId = 1.toByte()
            // Three bytes: the two address bytes, with a first byte of 1 in place of 0 when both
            // are zero, and a third byte left at 0 from the array's initial value. For an address
            // ending "AB:CD" the block is CD AB 00; for one ending "00:00" it is 01 00 00.
            val formattedMacAddressForAntIdCalculation = ByteArray(3)
            formattedMacAddressForAntIdCalculation[0] = if (macAddressForIdCalculationsHexList[0] == 0.toByte() && macAddressForIdCalculationsHexList[1] == 0.toByte()) {
                emptyId
            } else {
                macAddressForIdCalculationsHexList[0]
            }
            formattedMacAddressForAntIdCalculation[1] = macAddressForIdCalculationsHexList[1]

            // With both addresses of six parts each the command is 3 + 6 + 3 = 12 bytes.
            cmdToSend += formattedMacAddressForAntIdCalculation
        }

        logger?.logd("BLE MANAGER send command to queue: sending CMD_SEND_MAC_ADDRESS + pod mac address + possible first pod shared ant id: $macAddressString = ${cmdToSend.toHexString()}")
        sendCmd(cmdToSend)
    }

    //Triggers the pod to check it's calibration status
    // NOTE: if the app is not connected to BLE, the command will not go through
    fun checkCalibration(){
        logger?.logd("BLE MANAGER send command to queue: sent CMD_CHECK_CALIBRATION")
        // A reply starting with 0x3C, this command's first byte, is decoded in the
        // CMD_CHECK_CALIBRATION_HEAD branch of distribute.
        sendCmd(CMD_CHECK_CALIBRATION)
    }

    // Queues an empty command
    // NOTE: if the app is not connected to BLE, the command will not go through
    fun switchWalking(on: Boolean) {
        sendCmd(byteArrayOf())
    }

    // Refreshes the ble services by invoking the hidden 'refresh' method of BluetoothGatt via reflection
    fun refreshDeviceCache(gatt: BluetoothGatt) {
        // getMethod throws NoSuchMethodException rather than returning null when the method is
        // absent, so the catch covers that case too; any failure is only logged. It runs on every
        // disconnect, before cleanup closes the gatt.
        try {
            val refresh = gatt.javaClass.getMethod("refresh")
            if (refresh != null) {
                val success = refresh.invoke(gatt) as Boolean
                logger?.logd("Refreshing result: $success")
            }
        } catch (e: Exception) {
            logger?.loge("An exception occurred while refreshing device: $e")
        }
    }

    // Checks if model number corresponds to a Pioneer pod.
    fun isOldGeneration(version: String): Boolean {
        return version == MODEL_NUMBER_PIONEER
    }

    // Called when characteristic is read or when the characteristic has changed value
    private fun distribute(ch: BluetoothGattCharacteristic) {
        logger?.logd("CHARACTERISTIC: ${ch.uuid} == $COMMAND_READ_CHAR")
        when {
            ch.uuid == SPD_CADENCE_CHAR -> {
                val time = System.currentTimeMillis()
                //val modelNumber for pioneer is "1"
                val modelNumber = contextProvider?.modelNumber ?: MODEL_NUMBER_SUMMIT

                // "1" uses BleParser, which returns null unless the value is exactly 10 bytes, and
                // the event is published at once; other pods only merge into mFeature here and are
                // published later by a run-form message.
                if(isOldGeneration(modelNumber)) {
                    val feature = BleParser.parseOnlineFeature(ch)
                    logger?.logd("$feature", logType = LogType.SPEED_AND_CADENCE )
                    onOnlineRunningEvent.value = OnlineRunningEvent(
                        time = time,
                        power = mPower,
                        heartRate = mHeartRate,
                        onlineFeature = feature
                    )
                    // goal is to phase out otto
                    mBus?.post(
                        OnlineRunningEvent(
                            time = time,
                            power = mPower,
                            heartRate = mHeartRate,
                            onlineFeature = feature
                        )
                    )
                } else {
                    val devicePodNewerVersion = 2
                    val fullFlags = ch.getIntValue(FORMAT_UINT8, 0)
                    val isUserRunning = (fullFlags and 4) == 4

                    // Example decode: speed bytes 80 02 read as 640 and /256 give 2.5, cadence
                    // byte 85 doubled gives 170, distance 12345 /10 gives 1234.5, and flags with
                    // bit 0x04 set mark the user as running.
                    val speed = (ch.getIntValue(FORMAT_UINT16,  1)).toFloat() / 256f
                    val cad = ch.getIntValue(FORMAT_UINT8, 3) * devicePodNewerVersion
                    val stride = ch.getIntValue(FORMAT_UINT16, 4)

                    val distance = (ch.getIntValue(FORMAT_UINT32, 6)).toFloat() / 10f

                    // copy keeps the run-form and balance fields already merged into mFeature;
                    // nothing is published from this branch.
                    mFeature = mFeature.copy(
                        flags = fullFlags,
                        speed = speed,
                        cadence = cad,
                        strideLength = stride,
                        distance = distance,
                        isUserRunning = isUserRunning
                    )
                    logger?.logd("isUserRunning: $isUserRunning" +
                            "speed: $speed" +
                            "cadence: $cad" +
                            "strideLength: $stride" +
                            "distance: $distance",
                            logType = LogType.SPEED_AND_CADENCE
                    )

                }
            }
            ch.uuid == POWER_CHAR -> {
                // Signed 16-bit value at offset 2, cached only; the next OnlineRunningEvent
                // carries it.
                mPower = ch.getIntValue(FORMAT_SINT16, 2)
                logger?.logd("power $mPower", logType = LogType.POWER)
            }
            ch.uuid == HEART_RATE_CHAR -> {
                // Unsigned byte at offset 1, cached only; the next OnlineRunningEvent carries it.
                mHeartRate = ch.getIntValue(FORMAT_UINT8, 1)
                logger?.logd("BLEMANAGER- RECEIVED: heartRate $mHeartRate")
            }
            ch.uuid == OFFLINE_FEATURE_CHAR -> {
                val d = ch.getValue()
                logger?.logd(d.toHexString(), logType = LogType.OFFLINE_FEATURE)
                // Appends every notified byte; TotalDataGotten carries the running total, so three
                // 20-byte notifications report 20, 40 and 60.
                for (i in d) mOfflineData.add(i)

                logger?.logd("Progress: " + mOfflineData.size, logType = LogType.PROGRESS_DATA)

                // goal is to phase out otto
                val size = mOfflineData.size
                mBus?.post(TotalDataGotten(size))
            }
            ch.uuid == COMMAND_READ_CHAR -> {
                // The header is the first byte and info the rest; an empty value is ignored.
                val d = ch.getValue()!!
                if(d.size == 0) {return}
                val info = d.copyOfRange(1, d.size)
                val header = d[0]

                // A header equal to the last sent command's is taken as its ack: the pending loop
                // pass is removed and one posted at once, so the next command leaves without
                // waiting out the spacing. This happens before, and whatever, the branch below
                // that handles the header.
                if (header == mLastSentCmdHeader) {
                    logger?.logd("BLEMANAGER- RECEIVED: Got ack for last sent command: ${header.toHexString()}")
                    mHandler.removeCallbacks(mProcessCmdQueueTask)
                    mHandler.post(mProcessCmdQueueTask) // Acks, fire off the next cmd to save time
                }
                // Every header value appears in one branch only; a header not listed is only
                // logged.
                when (header) {
                    CMD_CHECK_CALIBRATION_HEAD -> {
                        val raw = ch.getValue()
                        // Byte 4 of the value tells a get-associated-address reply from a
                        // calibration reply; a calibration reply sets isActiveAfterDisconnection
                        // from bit 0x02 of byte 9, or null when the value is shorter. Both kinds
                        // publish a CmdAckEvent.
                        val isGetAssociated = CMD_GET_ASSOCIATED_ADDRESS[1] == d[4]
                        if (isGetAssociated) {
                            logger?.logd("CMD_GET_ASSOCIATED_ADDRESS: ${header.toHexString()} - ${info.toHexString()}", logType = LogType.ACK)
                        } else {
                            val isActiveAfterDisconnect = d.getOrNull(INDEX_IS_ACTIVE_AFTER_RESET)?.let{
                                (it.toInt() and 2) == 2
                            }
                            logger?.logd("CMD_CHECK_CALIBRATION_HEAD: ${isActiveAfterDisconnect} - ${raw.toHexString()}", logType = LogType.ACK)
                            isActiveAfterDisconnection.postValue(isActiveAfterDisconnect)
                        }
                        onAckReceived.value = CmdAckEvent(cmdHeader = header, cmdData = info)
                    }
                    ACK_SYNC_TIME -> {
                        // A sync-time ack is only logged; no event is published.
                        logger?.logd(
                            "Time is synced: header ${header.toHexString()} with data: ${info.toHexString()}",
                            logType = LogType.ACK
                        )
                    }
                    ACK_CMD_POD_HEALTH_DATA,
                    ACK_SYNC_OFFLINE_DATA -> {
                        logger?.logd("SYNC DONE COMMAND: ${header.toHexString()}", logType = LogType.ACK)
                        // Both done acks emit the same buffer, mOfflineData, as one
                        // OfflineDataEvent and then clear it; the pod-health ack resets only its
                        // own flag, while the offline ack resets both the offline and the footpath
                        // flags.
                        val offlineData = OfflineDataEvent(mOfflineData.toTypedArray())
                        onOfflineDataEvent.value = offlineData
                        // goal is to phase out otto
                        mBus?.post(offlineData)
                        mOfflineData.clear()
                        if (header == ACK_CMD_POD_HEALTH_DATA) {
                            mIspodHealthSyncOngoing = false
                        } else {
                            mIsInOfflineSync = false
                            mIsInFootpathSync = false
                        }
                    }
                    ACK_SWITCH_ELE_POWER -> {
                        val infoStr = ch.getValue().toHexString()
                        // The percentage is read only when the value has at least 11 bytes, so
                        // that index 10 exists; shorter acks are only logged.
                        if (d.lastIndex >= INDEX_PERCENTAGE_CALIBRATION) {
                            val percent = ch.getIntValue(FORMAT_UINT8, INDEX_PERCENTAGE_CALIBRATION)
                            percentageCalibrated.postValue(percent)
                            logger?.logd("Percentage Calibrated: $percent")
                        }
                        logger?.logd("ACK_SWITCH_ELE_POWER DONE COMMAND: ${header.toHexString()} - $infoStr", logType = LogType.ACK)
                    }
                    ENCODED_ACK -> {
                        // Three 16-bit amplitudes at offsets 2, 4 and 6. The medium and large ones
                        // are split so that the ...Low field takes the upper byte and ...High the
                        // lower: bytes 34 12 read as 0x1234 give Low 0x12 and High 0x34.
                        // encodedMetrics is assigned on mFeature directly rather than through
                        // copy.
                        val smallAmplitude = ch.getIntValue(FORMAT_UINT16, 2)
                        val mediumAmplitude = ch.getIntValue(FORMAT_UINT16, 4)
                        val mediumAmplitudeLow = (mediumAmplitude shr 8) and 0xFF
                        val mediumAmplitudeHigh = mediumAmplitude and 0xFF
                        val largeAmplitude = ch.getIntValue(FORMAT_UINT16, 6)
                        val largeAmplitudeLow = (largeAmplitude shr 8) and 0xFF
                        val largeAmplitudeHigh = largeAmplitude and 0xFF
                        mFeature.encodedMetrics = EncodedMetrics(smallAmplitude,
                            mediumAmplitudeLow,
                            mediumAmplitudeHigh,
                            largeAmplitudeLow,
                            largeAmplitudeHigh)
                        logger?.logd("ENCODED_METRICS_ACK: ${mFeature.encodedMetrics.toLogString()}", logType = LogType.MESSAGES)
                    }
                    ACK_BALANCE_METRICS -> {
                        // Five unsigned 16-bit values at offsets 2 to 10, each divided by 100, so
                        // 5012 becomes 50.12; they are merged into mFeature and published only
                        // with the next run-form message.
                        val gctBalance = ch.getIntValue(FORMAT_UINT16, 2)/100f
                        val verticalRatio = ch.getIntValue(FORMAT_UINT16, 4)/100f
                        val ilrBalance = ch.getIntValue(FORMAT_UINT16, 6)/100f
                        val lssBalance = ch.getIntValue(FORMAT_UINT16, 8)/100f
                        val voPercent = ch.getIntValue(FORMAT_UINT16, 10)/100f
                        mFeature = mFeature.copy(
                            gctBalancePercent = gctBalance,
                            verticalRatio = verticalRatio,
                            ilrBalancePercent = ilrBalance,
                            lssBalancePercent = lssBalance,
                            verticalOscillationPercent = voPercent
                        )
                        logger?.logd("Balance Metrics: gctBalancePercent = $gctBalance " +
                                "verticalRatio = $verticalRatio " +
                                "ilrBalancePercent = $ilrBalance " +
                                "lssBalancePercent = $lssBalance " +
                                "verticalOscillationPercent = $voPercent " +
                                "header: ${header.toHexString()} with data: ${info.toHexString()}",
                            logType = LogType.MESSAGES)
                    }
                    ACK_RUN_FORM -> {
                        val currentTime = System.currentTimeMillis()
                        // Flags come from byte 1 here and overwrite those set by the speed and
                        // cadence notification; d[1] is a signed byte, so toInt gives a negative
                        // number when its top bit is set.
                        val fullFlags = d[1]

                        // Scaling examples: vosc raw 85 gives 8.5, stiffness raw 100 gives 12.5
                        // and elevation raw -250 gives -2.5; rpeValue is only logged. Reading
                        // airPower at offset 18 needs a value of at least 20 bytes.
                        val humidity = ch.getIntValue(FORMAT_UINT16, 2)
                        val rpeValue = ch.getIntValue(FORMAT_UINT16, 4)
                        val vosc = ch.getIntValue(FORMAT_UINT16, 6)/10F
                        val vertPower = ch.getIntValue(FORMAT_UINT16, 8)
                        val stiffness = ch.getIntValue(FORMAT_UINT8, 10)/8F
                        val elevation = ch.getIntValue(FORMAT_SINT32, 12)/100f
                        val temperature = ch.getIntValue(FORMAT_UINT16, 16)
                        val airPower = ch.getIntValue(FORMAT_UINT16, 18)
                        mFeature = mFeature.copy(flags = fullFlags.toInt(),
                            airPower = airPower,
                            vosc = vosc,
                            humidity = humidity,
                            temperature = temperature,
                            stiffness = stiffness,
                            vertPower = vertPower,
                            elevation = elevation)
                        logger?.logd("humidity: " + humidity + "" + rpeValue +
                                "vosc: " + vosc +
                                "vertPower: " + vertPower +
                                "stiffness: " + stiffness +
                                "elevation: " + elevation +
                                "temperature: " + temperature +
                                "airPower: " + airPower,
                            logType = LogType.MESSAGES)
                        // goal is to phase out otto
                        val runEvent: OnlineRunningEvent = OnlineRunningEvent(time = currentTime, power = mPower, heartRate = mHeartRate, onlineFeature = mFeature)
                        // The publish point for newer pods: the event carries everything merged
                        // into mFeature so far, plus the cached power and heart rate.
                        onOnlineRunningEvent.value = runEvent

                        mBus?.post(
                            OnlineRunningEvent(
                                time = currentTime,
                                power = mPower,
                                heartRate = mHeartRate,
                                onlineFeature = mFeature
                            )
                        )
                    }
                    ACK_SET_WEIGHT,
                    ACK_SET_HEIGHT,
                    ACK_ERASE_OFFLINE_DATA,
                    ACK_SOFT_RESET,
                    ACK_HARD_RESET,
                    ACK_SWITCH_WALKING -> {
                        // These acks carry no decoded fields; the raw info bytes are published as
                        // they are.
                        logger?.logd("ack for header: ${header.toHexString()} with data: ${info.toHexString()}", logType = LogType.ACK)
                        val ack = CmdAckEvent(cmdHeader = header, cmdData = info)
                        onAckReceived.value = ack
                        mBus?.post(ack)
                    }
                    ACK_HEAD_ASSOCIATED_MAC_ADDRESS -> {
                        // A 0x3D reply counts only when info bytes 1 and 2 are both 0x22;
                        // CMD_INCLINE_REPORT also starts with 0x3D, so its replies land here and
                        // are logged as unknown unless they match.
                        val isFromDuo = info.getOrNull(1) == 0x22.toByte() && info.getOrNull(2) == 0x22.toByte()
                        if (isFromDuo) {
                            val ack = CmdAckEvent(cmdHeader = header, cmdData = info)
                            logger?.logd("DUO POD ACK_HEAD_MAC_ADDRESS: header: ${header.toHexString()} with data ${info.toHexString()}", logType = LogType.ACK)
                            onAckReceived.value = ack
                            mBus?.post(ack)
                        } else {
                            logger?.logd("Unknown command read: ${header.toHexString()} with data ${info.toHexString()}", logType = LogType.ACK)
                        }
                    }
                    ACK_HEAD_BLINK_ASSOCIATED_POD -> {
                        // A 0x3F reply counts only when info starts with 0xBB, 0x00; both the
                        // associated-pod light command and the associated-pod disconnect command
                        // start with 0x3F.
                        val isFromDuo = info.getOrNull(0) == 0xBB.toByte() && info.getOrNull(1) == 0x00.toByte()
                        if (isFromDuo) {
                            val ack = CmdAckEvent(cmdHeader = header, cmdData = info)
                            logger?.logd("DUO POD ACK_HEAD_BLINK_ASSOCIATED_POD: header: ${header.toHexString()} with data ${info.toHexString()}", logType = LogType.ACK)
                            onAckReceived.value = ack
                            mBus?.post(ack)
                        } else {
                            logger?.logd("Unknown command read: ${header.toHexString()} with data ${info.toHexString()}", logType = LogType.ACK)
                        }
                    }
                    ACK_STOP_ALGO -> {
                        //Mark stop algo performed
                        stopAlgoReceived = true
                        // Opening the gate also switches the queue spacing to 500 ms. Outside run
                        // mode the link drops from the high priority set on connect to balanced.
                        if (!shouldStartRunMode) {
                            // Assign a balanced priority while in standby mode
                            mBluetoothGatt?.let {
                                requestSafeConnectionPriority(
                                    gatt = it,
                                    connectionPriority = BluetoothGatt.CONNECTION_PRIORITY_BALANCED,
                                    logger = logger)
                            }
                        }

                        logger?.logd("${header.toHexString()} with data ${info.toHexString()}", logType = LogType.ACK)
                        if (sendingStopAlgoCommandTimeStamp != null) {
                            val timeElapsed = System.currentTimeMillis() - sendingStopAlgoCommandTimeStamp!!
                            logger?.logd("$timeElapsed millis")
                            if (timeElapsed >= 5000L) {
                                logger?.logi("")
                            }
                        }
                        // Clearing the stamp stops the queue loop's 6000 ms fallback from acting.
                        sendingStopAlgoCommandTimeStamp = null

                        val ack = CmdAckEvent(cmdHeader = header, cmdData = info)
                        onAckReceived.value = ack
                        // goal is to phase out otto
                        mBus?.post(ack)
                    }
                    CMD_ERASE_FOOTPATH_DATA.first() -> {
                        // A 0x5A reply counts as an erase ack only when info byte 1 equals 0xF7,
                        // the second byte of the erase command; CMD_RESET_CALIBRATION also starts
                        // with 0x5A, so its replies land here too.
                        if (CMD_ERASE_FOOTPATH_DATA.getOrNull(1)?.toInt() == info.getOrNull(1)?.toInt()) {
                            logger?.logd("CMD_ERASE_FOOTPATH_DATA: header: ${header.toHexString()} with data ${info.toHexString()}", logType = LogType.ACK)
                            val ack = CmdAckEvent(cmdHeader = header, cmdData = info)
                            onAckReceived.value = ack
                            mBus?.post(ack)
                        } else {
                            logger?.logd("Unknown command read: ${header.toHexString()} with data ${info.toHexString()}", logType = LogType.ACK)
                        }
                    }
                    CMD_GET_REGION_INFO -> {
                        logger?.logd("CMD_REQUEST_REGION_INFO: header: ${header.toHexString()} with data ${info.toHexString()}", logType = LogType.ACK)

                        // Three signed 32-bit values at offsets 4, 8 and 12 go to the bus as
                        // RegionInfoResponseAck; the flow only gets the raw info bytes in a
                        // CmdAckEvent.
                        val numberOfOfflineSessionsAvailable = ch.getIntValue(FORMAT_SINT32, 4)
                        val oldestSessionTime = ch.getIntValue(FORMAT_SINT32, 8)
                        val newestSessionTime = ch.getIntValue(FORMAT_SINT32, 12)

                        val ack = CmdAckEvent(cmdHeader = header, cmdData = info)
                        onAckReceived.value = ack

                        mBus?.post(RegionInfoResponseAck(numberOfOfflineSessionsAvailable,
                                oldestSessionTime, newestSessionTime))
                    }
                    CMD_DELETE_REGION -> {
                        val ack = CmdAckEvent(cmdHeader = header, cmdData = info)
                        onAckReceived.value = ack
                        mBus?.post(ack)

                        logger?.logd("header: ${header.toHexString()} with data ${info.toHexString()}", logType = LogType.ACK)
                    }
                    // Header 0x00 marks a rejection; the remaining bytes are passed on raw in
                    // CmdNakEvent.
                    NAK_HEADER -> {
                        logger?.logd("header: ${header.toHexString()} with data ${info.toHexString()}", logType = LogType.NAK)
                        val nak = CmdNakEvent(errorHeader = header, cmdData = info)
                        onNakReceived.value = nak
                        mBus?.post(nak)
                    }
                    else -> {
                        logger?.logd("Unknown command read: ${header.toHexString()} with data ${info.toHexString()}", logType = LogType.ACK_UNKNOWN_COMMAND)
                    }
                }
            }
            ch.uuid == FIRMWARE_VERSION_CHAR -> {
                // Firmware, model number and software revision are read one after another, each
                // branch starting the next read, since a GATT client runs one read at a time. A
                // pod without a model number characteristic is reported as model "1" and the chain
                // ends here.
                mFirmwareVersion = ch.getStringValue(0)
                contextProvider?.firmwareVersionNotif(mFirmwareVersion)
                logger?.logd("$mFirmwareVersion", logType = LogType.FIRMWARE_VERSION)

                if (mModelNumberReader == null){
                    contextProvider?.modelNumberNotif(MODEL_NUMBER_PIONEER)
                    val deviceInfoEvent = DeviceInfoEvent(mFirmwareVersion, MODEL_NUMBER_PIONEER, "")
                    onDeviceInfoEvent.value = deviceInfoEvent
                    mBus?.post(deviceInfoEvent)
                    return
                }

                readCharacteristic(mModelNumberReader)
            }
            ch.uuid == MODEL_NUMBER_CHAR -> {
                mModelNumber = ch.getStringValue(0)
                contextProvider?.modelNumberNotif(mModelNumber)
                logger?.logd("$mModelNumber", logType = LogType.MODEL_NUMBER)

                // Without a software revision characteristic the chain ends here with an empty
                // revision.
                if (mSoftwareRevisionReader == null){
                    contextProvider?.swRevNotif("")
                    onDeviceInfoEvent.value = DeviceInfoEvent(mFirmwareVersion, mModelNumber, "")
                    mBus?.post(DeviceInfoEvent(mFirmwareVersion, mModelNumber, ""))
                    return
                }

                readCharacteristic(mSoftwareRevisionReader)
            }
            ch.uuid == SOFTWARE_REVISION_CHAR -> {
                val value = ch.getStringValue(0)
                contextProvider?.swRevNotif(value!!)
                onDeviceInfoEvent.value = DeviceInfoEvent(mFirmwareVersion, mModelNumber, value)
                mBus?.post(DeviceInfoEvent(mFirmwareVersion, mModelNumber, value))
                logger?.logd(value, logType = LogType.SOFTWARE_REVISION)
            }
            ch.uuid == BATTERY_LEVEL_CHAR -> {
                // Unsigned byte at offset 0, stored under the currently selected desiredAddress
                // rather than the gatt's device address.
                val batteryLevel = ch.getIntValue(FORMAT_UINT8, 0)
                updateBatteries(desiredAddress, batteryLevel)

                BatteryLevelEvent(batteryLevel).let { event ->
                    onBatteryLevelEvent.value = event
                    mBus?.post(event)
                }
                logger?.logd("$batteryLevel", logType = LogType.BATTERY_LEVEL)
            }
            else -> logger?.logd("characteristic uuid = ${ch.uuid}", logType = LogType.UNKNOWN_UNUSED_CHARACTERISTIC)
        }
    }

    //this can be triggered by multiple classes so we want to make sure it exist in a single place
    fun bleExists(): Boolean {
        //check if the devices supports ble
        val packageManager = contextProvider?.context?.packageManager
        // Returns true when no context is available; only a known lack of the LE feature shows the
        // toast and returns false.
        if (packageManager != null && !packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            contextProvider?.context?.let {
                Toast.makeText(it, R.string.error_ble_not_supported, Toast.LENGTH_LONG).show()
            }
            return false
        }
        return true
    }

    fun sendLightBlinkSequenceAssociatedPod(){
        logger?.logd("sending CMD_SEND_ASSOCIATED_POD_LIGHT to cmd queue")
        sendCmd(CMD_SEND_ASSOCIATED_POD_LIGHT)
    }

    fun sendLightBlinkPod(){
        logger?.logd("sending CMD_SEND_POD_LIGHT to cmd queue")
        sendCmd(CMD_SEND_POD_LIGHT)
    }

    fun sendPodToSendAssociatedPodtoDisconnect() {
        logger?.logd("sending disconnect associated pod to cmd queue")
        sendCmd(ASSOCIATE_POD_DISCONNECTION)
    }
    /**
     * Each of these three helpers queues the testCommand bytes of a NakReason entry; any reply
     * starting with 0x00 goes to the NAK branch of distribute.
     */
    fun sendCommandToGetUnknownNAK() {
        logger?.logd("sending CMD_SEND_UnknownNAK to cmd queue")
        sendCmd(NakReason.NAK_UNKNOWN_COMMAND.testCommand)
    }
    fun sendCommandToGetBadLength() {
        logger?.logd("sending CMD__SEND_BadLength to cmd queue")
        sendCmd(NakReason.NAK_BAD_LENGTH.testCommand)
    }
    fun sendCommandToGetRawNAK() {
        logger?.logd("sending CMD_SEND_RAW_NAK to cmd queue")
        sendCmd(NakReason.NAK_RAW_NAK.testCommand)
    }

    /**
     * Builds a new map instead of changing the current one, because a StateFlow only emits when
     * the new value is not equal to the old one; a null address changes nothing.
     */
    fun updateBatteries(address: String?, batteryLevel: Int) {
        address?.let {
            batteryLifeEvents.value = batteryLifeEvents.value.toMutableMap().apply {
                this[it] = batteryLevel
            }
            logger?.logd("UPDATE BATTERY $it - $batteryLevel")
        }
    }

    /**
     * A reply starting with 0x3C whose byte 4 equals 0x15 is logged as the answer to this command
     * in distribute.
     */
    fun getAssociatedAddress() {
        logger?.logd("sending Get Associated address to cmd queue")
        sendCmd(CMD_GET_ASSOCIATED_ADDRESS)
    }

    /** Callback that gets triggered when a ble device is `scanned` to be connected
     * via BleManager start scan*/
    private val mScanCallback: ScanCallback = object : ScanCallback() {
        // Any result cancels the no-results watchdog; results without a scan record are not passed
        // on.
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            tooManyScansFailureHandler.removeCallbacksAndMessages(null)
            mListeners.toList().forEach { listener ->
                result.scanRecord?.let { record ->
                    listener.onDevicesScanned(result.device, result.rssi, record.bytes)
                }
            }
        }

        // A failure also cancels the watchdog, so no automatic restart follows it.
        override fun onScanFailed(errorCode: Int) {
            tooManyScansFailureHandler.removeCallbacksAndMessages(null)
            logger?.loge("Scan failed. Error code is: ${errorCode}", logType = LogType.SCANNER)
        }

        // Each result in the batch is passed to every listener in the same way as a single result.
        override fun onBatchScanResults(results: List<ScanResult>) {
            tooManyScansFailureHandler.removeCallbacksAndMessages(null)
            for (result in results) {
                mListeners.forEach { listener ->
                    result.scanRecord?.let { record ->
                        listener.onDevicesScanned(result.device, result.rssi, record.bytes)
                    }
                }
            }
        }

    }

    /**
     * Callbacks for the gatt opened by connect: the connected branch starts service discovery and
     * a 5000 ms recovery timer, onServicesDiscovered sets up characteristics, notifications and
     * the command queue, read and notify callbacks feed distribute, and the write callbacks
     * release the data and descriptor queues.
     */
    private val mGattCallback: BluetoothGattCallback = object : BluetoothGattCallback() {

        // newState 2 is STATE_CONNECTED, newState 0 is STATE_DISCONNECTED
        // status 0 is GATT_SUCCESS

        // Fired after gatt.connect request at the start of the connection flow
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            logger?.logd("GATT STATE: $newState")
            when (newState) {
                BluetoothProfile.STATE_CONNECTED -> {
                    // A connected state with a failure status is treated as a failed attempt:
                    // everything is cleaned up and the gatt closed.
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        cleanUpBleResource()
                        return
                    }

                    // Starts the clock the queue loop checks while waiting for the stop-algorithm
                    // ack.
                    sendingStopAlgoCommandTimeStamp = System.currentTimeMillis()
                    mBluetoothGatt = gatt
                    mIsBleConnected = true
                    setMConnectionState(ConnectionState.CONNECTED)
                    logger?.logd("\uD83D\uDFE2CONNECTED")

                    // just connected but requested a disconnect
                    if (wantToDisconnect) {
                        // The deferred disconnect runs now that the state is CONNECTED, so
                        // disconnect no longer returns early.
                        wantToDisconnect = false
                        disconnect()
                        return
                    }
                    // High priority during discovery and the first commands; it is lowered to
                    // balanced on the stop-algorithm ack, or right after discovery in run mode.
                    requestSafeConnectionPriority(
                        gatt, BluetoothGatt.CONNECTION_PRIORITY_HIGH, logger
                    )
                    gatt.discoverServices()

                    val intent = Intent(actionGattConnected)
                    intent.putExtra(actionGattDeviceName, gatt.device.name)
                    contextProvider?.context?.sendBroadcast(intent)
                    mHandler.removeCallbacks(mServiceRecoveryTask)
                    // If onServicesDiscovered has not succeeded within 5000 ms,
                    // mServiceRecoveryTask disconnects and the disconnect branch reconnects once.
                    mHandler.postDelayed(mServiceRecoveryTask, SERVICE_RECOVERY_DURATION.toLong())
                }
                BluetoothProfile.STATE_DISCONNECTED -> {
                    logger?.logd("\uD83D\uDD34 DISCONNECTED")

                    // refresh device cache before cleaning up; the state is published after the
                    // cleanup, so a listener that reconnects on it keeps its new gatt
                    refreshDeviceCache(gatt)
                    cleanUpBleResource()
                    setMConnectionState(ConnectionState.DISCONNECTED)
                    mIsBleConnected = false

                    // just disconnect/connect to refresh ble services
                    if (mIsRecoveredFromServiceFailure) {
                        // Reconnects to the same desiredAddress once after a service discovery
                        // timeout; the flag is cleared first so that this disconnect triggers only
                        // one attempt.
                        mIsRecoveredFromServiceFailure = false
                        connect()
                    }

                    val intent = Intent(actionGattDisconnected)
                    contextProvider?.context?.sendBroadcast(intent)
                    return
                }
            }
        }

        // fired after discoverServices is requested in onConnectionStateChange
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // On failure nothing is set up and the recovery timer is left running, so it will drop
            // and reopen the link.
            if (status != BluetoothGatt.GATT_SUCCESS) return
            mHandler.removeCallbacks(mServiceRecoveryTask)
            logger?.logd("onServicesDiscovered is successful")

            // Find command characteristics
            val cmdService = gatt.services.firstOrNull { service ->
                COMMAND_SERVICE == service.uuid
            }
            // Without the command service mCommandWriter becomes null, and sendCmdInternal then
            // returns without writing each command it takes.
            mCommandWriter = cmdService?.getCharacteristic(COMMAND_WRITE_CHAR)
            cmdService?.getCharacteristic(COMMAND_READ_CHAR)?.let {cmdReader ->
                if (cmdReader.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                    setCharacteristicNotification(cmdReader, true) // Does desc.write(enable)
                }
            }

            // Setup properties
            stopAlgoReceived = false
            // The gate is closed again on every discovery; outside run mode a stop-algorithm
            // command is put at the front of the queue to open it.
            if (!shouldStartRunMode) {
                stopAlgorithm()
            }

            // Starts the queue loop for this connection; cleanUpBleResource is what stops it.
            mHandler.postDelayed(mProcessCmdQueueTask, queueCommandSpacingDelay)

            // Find device info and battery characteristics
            for (service in gatt.services) {
                if (service.uuid == DEVICE_INFO_SERVICE) {
                    // The readers are reset first so that a pod lacking a characteristic does not
                    // keep a reader from an earlier connection.
                    mFirmwareVersionReader = null
                    mManufactureNameReader = null
                    mSoftwareRevisionReader = null
                    mModelNumberReader = null

                    for (ch in service.characteristics) {
                        val uuid = ch.uuid
                        when (uuid) {
                            FIRMWARE_VERSION_CHAR -> mFirmwareVersionReader = ch
                            MANUFACTURE_NAME_CHAR -> mManufactureNameReader = ch
                            MODEL_NUMBER_CHAR -> mModelNumberReader = ch
                            SOFTWARE_REVISION_CHAR -> mSoftwareRevisionReader = ch
                        }
                    }
                }
                if (service.uuid == BATTERY_SERVICE) {
                    mBatteryReader = service.getCharacteristic(BATTERY_LEVEL_CHAR)

                }
                // Set NOTIFY on all the following characteristics
                val notifyCharUuid = when (service.uuid) {
                    // Notifications are enabled only for these six service and characteristic
                    // pairs, and only when the characteristic supports NOTIFY; their descriptor
                    // writes queue behind the command reader's.
                    OFFLINE_FEATURE_SERVICE -> OFFLINE_FEATURE_CHAR
                    DEBUG_SERVICE -> DEBUG_CHAR
                    POWER_SERVICE -> POWER_CHAR
                    SPD_CADENCE_SERVICE -> SPD_CADENCE_CHAR
                    HEART_RATE_SERVICE -> HEART_RATE_CHAR
                    RAW_DATA_SERVICE -> RAW_DATA_CHAR
                    else -> null
                }
                notifyCharUuid
                    ?.let { service.getCharacteristic(it) }
                    ?.let { characteristic ->
                    if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0) {
                        setCharacteristicNotification(characteristic, true) // Does desc.write(enable)
                    }
                }
            }

            // Synchronize pod clock, weight and height
            if (!mIsInOTA) {
                // Queued behind the stop-algorithm command, so they are sent only after its ack or
                // the 6000 ms fallback; in OTA mode they are not queued at all.
                syncClock()
                syncWeightAndHeight()
            }

            // If operating in run mode, assign balanced priority to connection
            if (shouldStartRunMode) {
                // In run mode no stop-algorithm ack lowers the priority, so it is lowered here.
                requestSafeConnectionPriority(
                    gatt = gatt,
                    connectionPriority = BluetoothGatt.CONNECTION_PRIORITY_BALANCED,
                    logger = logger)
            }

            // Announces that setup is complete; commands queued from now on go out through the
            // running loop.
            contextProvider?.context?.sendBroadcast(Intent(actionGattServicesDiscovered))

        }

        @Suppress("DEPRECATION")
        @Deprecated("Used natively in Android 12 and lower",
            ReplaceWith("onCharacteristicRead(gatt, characteristic, characteristic.value, status)"))
        // Older platforms call this three-argument form; it forwards to the four-argument one,
        // substituting an empty array for a null value.
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) = onCharacteristicRead(gatt, characteristic, characteristic.value ?: byteArrayOf(), status)

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
            status: Int
        ) {
            // Failed reads are dropped; distribute reads the value from the characteristic itself.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                distribute(characteristic)
            }
        }

        @Suppress("DEPRECATION")
        @Deprecated(
            "Used natively in Android 12 and lower",
            ReplaceWith("onCharacteristicChanged(gatt, characteristic, characteristic.value)")
        )
        // Older platforms call this two-argument form; it forwards to the three-argument one.
        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic
        ) = onCharacteristicChanged(gatt, characteristic, characteristic.value)

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            // Every notification also sends the beacon broadcast, whatever its characteristic.
            distribute(characteristic)
            val intent = Intent(actionGattBeaconAvailable)
            contextProvider?.context?.sendBroadcast(intent)
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            logger?.logd("characteristic write")
            when (status) {
                BluetoothGatt.GATT_SUCCESS -> logger?.logd("Write characteristic successful, status: $status")
                else -> logger?.logd("Write characteristic failed for characteristic, ${characteristic.uuid} status: $status")
            }

            // After any write completes, the next entry of mWriteDataQueue, if one is waiting, is
            // written 50 ms later without response; command queue writes are paced separately by
            // mProcessCmdQueueTask.
            mIsWritingData = false
            mHandler.postDelayed({
                if (mWriteDataQueue.isNotEmpty()) {
                    val data = mWriteDataQueue.removeAt(0)
                    val cmdWriter = mCommandWriter ?: return@postDelayed
                    val bluetoothGatt = mBluetoothGatt ?: return@postDelayed

                    writeCommandSupport(bluetoothGatt, cmdWriter, data, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                    mIsWritingData = true
                }
            }, 50)

        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            super.onDescriptorWrite(gatt, descriptor, status)
            // A failed descriptor write is only logged; the next queued descriptor is still sent.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                logger?.logd("For gatt service ${descriptor.uuid}, Write descriptor failed, the error code is $status")
            }
            mIsWritingDescriptor = false

            if (mDescriptorQueue.size > 0) {
                val desc: BluetoothGattDescriptor = mDescriptorQueue.removeAt(0)
                writeDescriptor(desc)
                mIsWritingDescriptor = true
            }
        }
    }

    /**
     * Broadcast action names, prefixed with the app's package name
     * (empty when no context is available).
     */
    val actionGattConnected: String
        get() {
            // Each action is prefixed with the app's package name; the same getters are used when
            // sending in mGattCallback and when building gattUpdateIntentFilter, so the names
            // match.
            return "${contextProvider?.context?.packageName ?: ""}.ACTION_GATT_CONNECTED"
        }
    val actionGattDisconnected: String
        get() {
            return "${contextProvider?.context?.packageName ?: ""}.ACTION_GATT_DISCONNECTED"
        }

    val actionGattServicesDiscovered: String
        get() {
            return "${contextProvider?.context?.packageName ?: ""}.ACTION_GATT_SERVICES_DISCOVERED"
        }

    @Suppress("Unused")
    val actionGattOnlineFeatureAvailable: String
        get() {
            return "${contextProvider?.context?.packageName ?: ""}.ACTION_GATT_ONLINE_FEATURE_AVAILABLE"
        }

    @Suppress("Unused")
    val actionGattBattAvailable: String
        get() {
            return "${contextProvider?.context?.packageName ?: ""}.ACTION_GATT_BATT_AVAILABLE"
        }

    val actionGattTestDataAvailable: String
        get() {
            return "${contextProvider?.context?.packageName ?: ""}.ACTION_GATT_TEST_DATA_AVAILABLE"
        }

    val actionGattBeaconAvailable: String
        get() {
            return "${contextProvider?.context?.packageName ?: ""}.ACTION_GATT_BEACON_AVAILABLE"
        }

    val actionGattDeviceName: String
        get() {
            return "${contextProvider?.context?.packageName ?: ""}.DEVICE_NAME"
        }

    /**
     * Covers the connected, disconnected and services-discovered actions only; the beacon
     * broadcast sent on each notification needs a filter of its own.
     */
    val gattUpdateIntentFilter: IntentFilter
        get() = IntentFilter().apply {
            addAction(actionGattServicesDiscovered)
            addAction(actionGattDisconnected)
            addAction(actionGattConnected)
        }
}

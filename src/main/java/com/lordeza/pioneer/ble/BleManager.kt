/*
 * Runs one Bluetooth LE peripheral connection as a process-wide singleton: it scans for devices,
 * connects to the address saved under "paired_device", subscribes to notifying characteristics,
 * sends commands at a fixed pace, and turns incoming values into Otto bus events and app
 * broadcasts. Control runs through initialize(), which obtains the adapter and scanner, then
 * startScan(), then connect(), then the GATT callbacks, and finally distribute(), which decodes
 * every read or notified value. After service discovery, descriptor writes go out one at a time
 * through mDescriptorQueue, and queued commands leave through mProcessCmdQueueTask, which runs
 * every three seconds or sooner when a reply carries the last command's header. Callbacks, Handler
 * tasks and the public methods all share the flags and queues held in the fields.
 * cleanUpBleResource() resets them when a connection ends.
 */
package com.lordeza.pioneer.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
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
import android.widget.Toast

import androidx.activity.ComponentActivity

import com.mapbox.mapboxsdk.Mapbox
import com.squareup.otto.Bus
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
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
import com.lordeza.pioneer.logger.DebugLogger.LOGD
import com.lordeza.pioneer.logger.DebugLogger.LOGE
import com.lordeza.pioneer.model.OnlineFeature
import com.lordeza.pioneer.otto.BatteryLevelEvent
import com.lordeza.ble.BusProvider
import com.lordeza.pioneer.otto.CmdAckEvent
import com.lordeza.pioneer.otto.DeviceInfoEvent
import com.lordeza.pioneer.otto.OfflineDataEvent
import com.lordeza.pioneer.otto.OnlineRunningEvent
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util

import java.util.Arrays

object BleManager {

    /**
     * Set true only after a connected callback with GATT_SUCCESS, and cleared by the disconnected
     * callback and by closeGatt().
     */
    var mIsBleConnected = false
    var mIsInOTA = false
    /**
     * Set by mServiceRecoveryTask so that the next disconnected callback reconnects once, then
     * cleared there.
     */
    internal var mIsRecoveredFromServiceFailure = false
    private var mIsInOfflineSync = false
    /**
     * True while a descriptor write is pending; further descriptors wait in mDescriptorQueue until
     * onDescriptorWrite releases the next one.
     */
    private var mIsWritingDescriptor = false
    /**
     * Set by WriteQueueTask when it starts a data write and cleared in onCharacteristicWrite.
     */
    internal var mIsWritingData = false
    private var mPower: Int = 0
    private var mHeartRate: Int = 0
    /**
     * Latest merged running metrics: the speed/cadence notification fills some fields and the
     * header-50 command reply fills the rest, each copying the other's last values.
     */
    private var mFeature = OnlineFeature(0,0.0f,0,0,0,0.0f,0.0f,0,0,0.0f,0.0f,0.0f,false)
    /**
     * When false, service discovery queues stopAlgorithm(); cleanUpBleResource() resets it to
     * false.
     */
    private var shouldStartRunMode = false
    /**
     * Records a disconnect() request made while still connecting; the connected callback honours
     * it and clears it.
     */
    private var wantToDisconnect = false

    private var mSettings: ScanSettings? = null
    private var mScanning: Boolean = false
    private val mListeners = mutableListOf<ScanListener>()
    private val mFilters = arrayListOf<ScanFilter>()
    /**
     * Loaded from preferences by startScan(); while it is empty, connect() refuses to start.
     */
    var desiredAddress: String = ""
    /**
     * Drained one chunk per write callback by WriteQueueTask.
     */
    internal val mWriteDataQueue = ArrayList<ByteArray>()
    private val mDescriptorQueue = ArrayList<BluetoothGattDescriptor>()
    /**
     * Collects raw bytes from offline-feature notifications until a reply with header 0x04 posts
     * them as one OfflineDataEvent and empties the list.
     */
    private val mOfflineData = ArrayList<Byte>()
    /**
     * FIFO of pending commands; sendCmd() appends to it, mProcessCmdQueueTask removes from the
     * front, and the state setter empties it on disconnect.
     */
    private val mCommandQueue = ArrayList<ByteArray>()

    internal var mBluetoothGatt: BluetoothGatt? = null
    internal var mCommandWriter: BluetoothGattCharacteristic? = null
    private var mBatteryReader: BluetoothGattCharacteristic? = null
    internal var mFirmwareVersionReader: BluetoothGattCharacteristic? = null
    private var mManufactureNameReader: BluetoothGattCharacteristic? = null
    private var mModelNumberReader: BluetoothGattCharacteristic? = null
    private var mSoftwareRevisionReader: BluetoothGattCharacteristic? = null
    private var mFirmwareVersion: String? = null
    private var mModelNumber: String? = null

    /**
     * First byte of the most recently dequeued command; a reply starting with the same byte counts
     * as its acknowledgement.
     */
    private var mLastSentCmdHeader: Byte = 0

    private var mBus: Bus? = null

    /**
     * Assigning the manager is how the adapter and scanner get set (initialize() and
     * bleIsEnabled()); assigning null clears both.
     */
    private var mBluetoothManager: BluetoothManager? = null
        set(value) {
            mBluetoothAdapter = value?.adapter
            mBLEScanner = value?.adapter?.bluetoothLeScanner
            field = value
        }
    private var mBluetoothAdapter: BluetoothAdapter? = null
    private var mBLEScanner: BluetoothLeScanner? = null

    /**
     * Moving to disconnected drops queued commands so none of them leak into the next connection.
     */
    private var mConnectionState = STATE_DISCONNECTED
        set(newState) {
            if (newState == STATE_DISCONNECTED) {
                LOGD("disconnected, clearing command queue")
                mCommandQueue.clear()
            }
            field = newState
        }

    /**
     * The no-argument Handler binds to the Looper of the thread that first touches BleManager, and
     * every delayed task below runs there.
     */
    private val mHandler: Handler = Handler()
    /**
     * Armed 5 s after discoverServices(); if discovery has not succeeded by then, it disconnects
     * and flags a reconnect for the disconnected callback.
     */
    private val mServiceRecoveryTask = Runnable{
        disconnect()
        mIsRecoveredFromServiceFailure = true
    }
    /**
     * Starts the device-info chain; distribute() continues it from firmware to model number to
     * software revision.
     */
    private val mReadDeviceInfoTask = Runnable {
        LOGD("reading firmware characteristic")
        readCharacteristic(mFirmwareVersionReader)
    }
    /**
     * Reposts itself every 3 s and sends at most one command per run. Example: with A and B
     * queued, A goes at t=0; a reply with A's header at t=0.4 s cancels the pending run and runs
     * it at once, sending B; with no such reply, B goes at t=3 s.
     */
    private val mProcessCmdQueueTask = object : Runnable {
        override fun run() {
            LOGD("Process command queue: ${mCommandQueue.toTypedArray().contentDeepToString()}")
            if (!mCommandQueue.isEmpty()) {
                val bytes = mCommandQueue.removeAt(0)
                mLastSentCmdHeader = bytes[0]
                sendCmdInternal(bytes)
            }
            mHandler.postDelayed(this, INTERVAL_CMD_SENT.toLong())
        }
    }
    /**
     * Fired SCAN_PERIOD after startScan(), so listeners see onScanStopped(true).
     */
    private val mStopScanTask = Runnable{
        stopScan(true)
    }


    private val mScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // Iterates over a copy so a listener can remove itself inside the callback; results
            // without a scan record are not delivered.
            for (listener in mListeners.toMutableList()){
                result.scanRecord?.apply {
                    listener.onDevicesScanned(result.device, result.rssi, bytes)
                }
            }
        }

        // Batched results go to each listener in order, and again only when a scan record is
        // present.
        override fun onBatchScanResults(results: List<ScanResult>) {
            for (i in 0 until results.size) {
                val result = results[i]
                for (listener in mListeners) {
                    result.scanRecord?.apply {
                        listener.onDevicesScanned(result.device, result.rssi, bytes)
                    }
                }
            }
        }

        override fun onScanFailed(errorCode: Int) {
            LOGE("Scan failed. Error code is: $errorCode")
        }
    }

    /**
     * Only onDevicesScanned must be implemented; the start and stop hooks default to logging.
     */
    interface ScanListener {

        fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray)

        fun onScanStarted() {
            LOGD("Scan started")
        }

        fun onScanStopped(wasTimeout: Boolean = false) {
            LOGD("Scan stopped")
        }

    }

    private val mGattCallback: BluetoothGattCallback = object: BluetoothGattCallback(){
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                LOGD("BleManager: connected")
                // A connected state with a failing status is torn down at once, with no broadcast
                // and no discovery.
                if (status != BluetoothGatt.GATT_SUCCESS){
                    cleanUpBleResource()
                    return
                }
                mBluetoothGatt = gatt
                mConnectionState = STATE_CONNECTED
                mIsBleConnected = true

                // Honours a disconnect() made while connecting; because the state is now
                // connected, this call really disconnects.
                if (wantToDisconnect) {
                    wantToDisconnect = false
                    disconnect()
                    return
                }

                val intent = Intent(ACTION_GATT_CONNECTED)
                intent.putExtra(DEVICE_NAME, gatt.device.name)
                Mapbox.getApplicationContext().sendBroadcast(intent)


                // The recovery timer is reset before it is rearmed, so repeated connects leave
                // only one pending task.
                gatt.discoverServices()
                mHandler.removeCallbacks(mServiceRecoveryTask)
                mHandler.postDelayed(mServiceRecoveryTask, SERVICE_RECOVERY_DURATION.toLong())
            }else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                LOGD("BleManager: disconnected")
                mConnectionState = STATE_DISCONNECTED
                mIsBleConnected = false

                // The cache is refreshed while the gatt is still open, because
                // cleanUpBleResource() closes it. The reconnect works because the state is already
                // disconnected, which connect() requires.
                refreshDeviceCache(gatt)
                cleanUpBleResource()
                if (mIsRecoveredFromServiceFailure){
                    mIsRecoveredFromServiceFailure = false
                    connect()
                }

                Mapbox.getApplicationContext().sendBroadcast(Intent(ACTION_GATT_DISCONNECTED))

            }
        }

        // On a failed status the recovery timer stays armed, so the link is later dropped and
        // reconnected through mServiceRecoveryTask.
        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            if (status != BluetoothGatt.GATT_SUCCESS){
                return
            }
            mHandler.removeCallbacks(mServiceRecoveryTask)
            LOGD("onServicesDiscovered is successful")
            for (service in gatt.services){
                // The device-info readers are nulled first so that characteristics from an earlier
                // device cannot survive a discovery that lacks them.
                if (DEVICE_INFO_SERVICE == service.uuid){
                    mFirmwareVersionReader = null
                    mManufactureNameReader = null
                    mSoftwareRevisionReader = null
                    mModelNumberReader = null

                    for (characteristic in service.characteristics){
                        if (characteristic.uuid == FIRMWARE_VERSION_CHAR){
                            mFirmwareVersionReader = characteristic
                        }else if (characteristic.uuid == MANUFACTURE_NAME_CHAR){
                            mManufactureNameReader = characteristic
                        }else if (characteristic.uuid == MODEL_NUMBER_CHAR){
                            mModelNumberReader = characteristic
                        }else if (characteristic.uuid == SOFTWARE_REVISION_CHAR){
                            mSoftwareRevisionReader = characteristic
                        }
                    }
                }
                if (COMMAND_SERVICE == service.uuid){
                    mCommandWriter = service.getCharacteristic(COMMAND_WRITE_CHAR)
                }
                if (BATTERY_SERVICE == service.uuid){
                    mBatteryReader = service.getCharacteristic(BATTERY_LEVEL_CHAR)
                }
                // At most one notifying characteristic is chosen per service; the command service
                // supplies both the writer above and the reply characteristic here.
                var characteristic: BluetoothGattCharacteristic? = null
                if (OFFLINE_FEATURE_SERVICE == service.uuid){
                    characteristic = service.getCharacteristic(OFFLINE_FEATURE_CHAR)
                }else if (DEBUG_SERVICE == service.uuid){
                    characteristic = service.getCharacteristic(DEBUG_CHAR)
                }else if (COMMAND_SERVICE == service.uuid){
                    characteristic = service.getCharacteristic(COMMAND_READ_CHAR)
                }else if (POWER_SERVICE == service.uuid){
                    characteristic = service.getCharacteristic(POWER_CHAR)
                }else if (SPD_CADENCE_SERVICE == service.uuid){
                    characteristic = service.getCharacteristic(SPD_CADENCE_CHAR)
                }else if (HEART_RATE_SERVICE == service.uuid){
                    characteristic = service.getCharacteristic(HEART_RATE_CHAR)
                }else if (RAW_DATA_SERVICE == service.uuid){
                    characteristic = service.getCharacteristic(RAW_DATA_CHAR)
                }

                // Only characteristics that advertise PROPERTY_NOTIFY get subscribed; the others
                // are left alone.
                if (characteristic != null && characteristic.properties and BluetoothGattCharacteristic.PROPERTY_NOTIFY > 0){
                    setCharacteristicNotification(characteristic, true)
                }
            }

            // Clock and body data are queued only outside OTA; they are sent later by the command
            // pump, not here.
            if (!mIsInOTA){
                syncClock()
                syncWeightAndHeight()
            }

            if (!shouldStartRunMode){
                stopAlgorithm()
            }

            // The pump starts after the initial commands are queued, and its first run comes 3 s
            // later.
            mHandler.postDelayed(mProcessCmdQueueTask, INTERVAL_CMD_SENT.toLong())

            Mapbox.getApplicationContext().sendBroadcast(Intent(ACTION_GATT_SERVICES_DISCOVERED))
        }

        // Failed reads are dropped silently, so a failed step in the device-info chain ends the
        // chain.
        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS){
                distribute(characteristic)
            }
        }

        // Every notification, whatever its characteristic, also sends the beacon broadcast.
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            distribute(characteristic)

            val intent = Intent(ACTION_GATT_BEACON_AVAILABLE)
            Mapbox.getApplicationContext().sendBroadcast(intent)
        }

        // Whatever the status, and whether the write was a command or a data chunk, this clears
        // the data-write flag and schedules the next queued chunk 50 ms later.
        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            LOGD("characteristic write")
            if (status != BluetoothGatt.GATT_SUCCESS) {
                LOGD("Write characteristic failed for characteristic, ${characteristic.uuid} status: " + status) }
            else {
                LOGD("Write characteristic successful, status: " + status)
            }
            mIsWritingData = false
            mHandler.postDelayed(WriteQueueTask, 50)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            super.onDescriptorWrite(gatt, descriptor, status)

            if (status != BluetoothGatt.GATT_SUCCESS) {
                LOGD("For gatt service ${descriptor.uuid}, Write descriptor failed, the error code is $status")
            }

            mIsWritingDescriptor = false

            // Sends the next waiting descriptor, so only one descriptor write is ever in flight.
            if (mDescriptorQueue.size > 0) {
                val descriptor = mDescriptorQueue.removeAt(0)
                writeDescriptor(descriptor)
                mIsWritingDescriptor = true
            }
        }
    }

    /**
     * Covers only the connected, disconnected and services-discovered broadcasts; the other
     * actions need their own filters.
     */
    val gattUpdateIntentFilter: IntentFilter
        get() = IntentFilter().apply {
            addAction(ACTION_GATT_SERVICES_DISCOVERED)
            addAction(ACTION_GATT_DISCONNECTED)
            addAction(ACTION_GATT_CONNECTED)
        }

    /**
     * Registers with the bus and assigns the manager, which also fills in the adapter and scanner.
     * It returns false only when the system service is missing; a device without an adapter still
     * returns true.
     */
    fun initialize(): Boolean {
        mBus = BusProvider.getInstance()
        mBus!!.register(this)

        mBluetoothManager = Mapbox.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        if (mBluetoothManager == null) {
            LOGD("Unable to initialize BluetoothManager.")
            return false
        }
        LOGD("BluetoothAdapter initialized")
        return true
    }

    /**
     * Disconnects first so stopAlgorithm() can be queued, then cancels scanning and releases the
     * gatt along with its timers.
     */
    fun destroy() {
        disconnect()
        stopScan()
        cleanUpBleResource()
    }

    /**
     * Refreshes the manager, adapter and scanner on every call; returns false when there is no
     * adapter.
     */
    fun bleIsEnabled(): Boolean {
        val manager =
                Mapbox.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        mBluetoothManager = manager
        return mBluetoothAdapter?.isEnabled == true
    }

    /**
     * Scan timeout of 20 000 ms.
     */
    private const val SCAN_PERIOD: Int = 1000 * 20

    /**
     * Command pacing of 3 000 ms, also used as the first delay after discovery.
     */
    private const val INTERVAL_CMD_SENT: Int = 1000 * 3

    /**
     * Time, in milliseconds, that service discovery has before the connection is recycled.
     */
    private const val SERVICE_RECOVERY_DURATION = 5000

    const val REQUEST_ENABLE_BT = 1

    /**
     * Shows a long toast as a side effect whenever BLE is unsupported.
     */
    fun bleExists(): Boolean {
        return if (!Mapbox.getApplicationContext().packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(
                    Mapbox.getApplicationContext(),
                    R.string.error_ble_not_supported,
                    Toast.LENGTH_LONG
            ).show()
            false
        } else {
            true
        }
    }

    fun showBleEnableDialog(activity : ComponentActivity) {
        //ask user to enable bluetooth
        val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
        activity.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
    }

    const val DEVICE_NAME = "com.lordeza.pioneer.DEVICE_NAME"

    const val ACTION_GATT_CONNECTED = "com.lordeza.pioneer.ACTION_GATT_CONNECTED"
    const val ACTION_GATT_DISCONNECTED = "com.lordeza.pioneer.ACTION_GATT_DISCONNECTED"
    const val ACTION_GATT_SERVICES_DISCOVERED = "com.lordeza.pioneer.ACTION_GATT_SERVICES_DISCOVERED"
    const val ACTION_GATT_TEST_DATA_AVAILABLE = "com.lordeza.pioneer.ACTION_GATT_TEST_DATA_AVAILABLE"
    const val ACTION_GATT_BATT_AVAILABLE = "com.lordeza.pioneer.ACTION_GATT_BATT_AVAILABLE"
    const val ACTION_GATT_BEACON_AVAILABLE = "com.lordeza.pioneer.ACTION_GATT_BEACON_AVAILABLE"
    const val ACTION_GATT_ONLINE_FEATURE_AVAILABLE = "com.lordeza.pioneer.ACTION_GATT_ONLINE_FEATURE_AVAILABLE"

    private const val STATE_DISCONNECTED = 0
    private const val STATE_CONNECTING = 1
    private const val STATE_CONNECTED = 2

    /**
     * Adding a listener that is already present does nothing.
     */
    fun addListener(l: ScanListener) {
        if (!mListeners.contains(l)) {
            mListeners.add(l)
            LOGD("Add scan listener $l, listener count: ${mListeners.size}")
        }
    }

    fun removeListener(l: ScanListener) {
        mListeners.remove(l)
        LOGD("Removed scan listener $l, listener count: ${mListeners.size}")
    }

    /**
     * Reloads the paired address, drops any live connection and restarts a scan that is already
     * running. If the adapter is missing or disabled it returns before arming the timeout, so
     * listeners never get onScanStarted.
     */
    fun startScan(mode: Int = ScanSettings.SCAN_MODE_LOW_LATENCY) {
        desiredAddress = App.prefs.getString("paired_device", "") ?: ""
        disconnect()
        LOGD("Start scan")
        if (mScanning) stopScan()

        val bluetoothAdapter = mBluetoothAdapter ?: return
        if (!bluetoothAdapter.isEnabled) return

        mHandler.removeCallbacks(mStopScanTask)
        mHandler.postDelayed(mStopScanTask, SCAN_PERIOD.toLong())
        mScanning = true
        mSettings = ScanSettings.Builder().setScanMode(mode).build()
        mListeners.forEach { it.onScanStarted() }
        mBLEScanner?.startScan(mFilters, mSettings, mScanCallback)
    }

    /**
     * The timeout is cancelled first; if the adapter is then missing or disabled, it returns with
     * mScanning still true and without notifying listeners.
     */
    fun stopScan(wasTimeout: Boolean = false) {
        LOGD("Stop scan")
        if (!mScanning) return

        mHandler.removeCallbacks(mStopScanTask)

        val bluetoothAdapter = mBluetoothAdapter ?: return
        if (!bluetoothAdapter.isEnabled) return

        mBLEScanner?.stopScan(mScanCallback)
        mListeners.forEach { it.onScanStopped(wasTimeout) }
        mScanning = false
    }

    /**
     * Returns false unless the state is disconnected, an adapter exists and desiredAddress is set;
     * startRunMode is kept for the discovery step.
     */
    fun connect(startRunMode: Boolean = false): Boolean {
        if (mConnectionState != STATE_DISCONNECTED
                || mBluetoothAdapter == null
                || desiredAddress == "") {
            return false
        }

        LOGD("In BleManager, request to connect to BLE, connection state is $mConnectionState")
        shouldStartRunMode = startRunMode
        val device: BluetoothDevice = mBluetoothAdapter!!.getRemoteDevice(desiredAddress) ?: return false
        // autoConnect is false, so this is a direct connection attempt; the state becomes
        // connecting only after the call returns.
        mBluetoothGatt = device.connectGatt(Mapbox.getApplicationContext(), false, mGattCallback)
        mConnectionState = STATE_CONNECTING
        LOGD("Connecting...")
        return true
    }

    /**
     * While connecting, the request is deferred through wantToDisconnect; when already
     * disconnected, or with no gatt, nothing happens.
     */
    fun disconnect() {
        LOGD("BleManager disconnect")
        if (mConnectionState == STATE_CONNECTING){
            wantToDisconnect = true
            return
        }
        if (mConnectionState == STATE_DISCONNECTED){
            LOGD("BleManager disconnect, state already disconnected, returning")
            return
        }
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            LOGD("BleManager disconnect, adapter " + "($mBluetoothAdapter) or gatt ($mBluetoothGatt) null, returning")
            return
        }

        stopAlgorithm()
        mBluetoothGatt?.disconnect()
    }

    /**
     * Returns early when the gatt is null, leaving the state as it was; otherwise the state setter
     * clears the command queue.
     */
    private fun closeGatt() {
        if (mBluetoothGatt == null) {
            LOGD("In closeGatt, gatt is null, connection state is $mConnectionState")
            return
        }

        mBluetoothGatt?.close()
        mBluetoothGatt = null
        mConnectionState = STATE_DISCONNECTED
        mIsBleConnected = false
        LOGD("Close BLE gatt, connection state is $mConnectionState")
    }

    /**
     * Commands are dropped silently unless fully connected. If writeCharacteristic returns false,
     * the same bytes are appended to the back of the queue after 500 ms, behind any commands
     * queued since.
     */
    private fun sendCmdInternal(value: ByteArray) {
        if (mConnectionState != STATE_CONNECTED
                || mBluetoothGatt == null
                || mCommandWriter == null) {
            return
        }

        mCommandWriter!!.value = value
        val status = mBluetoothGatt!!.writeCharacteristic(mCommandWriter)
        if (!status) {
            mHandler.postDelayed(SendCmdRetryTask(value), 500)
            return
        }
        LOGD("Send command ${Arrays.toString(value)}, status: $status")
    }

    /**
     * Only enqueues; mProcessCmdQueueTask sends the command later.
     */
    internal fun sendCmd(value: ByteArray){
        mCommandQueue.add(value)
    }

    internal fun readCharacteristic(characteristic: BluetoothGattCharacteristic?) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            LOGD("in readCharacteristic, BluetoothAdapter not initialized")
            return
        }
        // A null characteristic, for example a reader the device lacks, is ignored.
        if (characteristic != null) mBluetoothGatt!!.readCharacteristic(characteristic)
    }

    /**
     * Enables delivery locally and writes ENABLE_NOTIFICATION_VALUE to the client configuration
     * descriptor; notifications need both steps.
     */
    private fun setCharacteristicNotification(characteristic: BluetoothGattCharacteristic, enabled: Boolean) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            return
        }

        mBluetoothGatt!!.setCharacteristicNotification(characteristic, enabled)

        val descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)
        descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        writeDescriptor(descriptor)
    }

    /**
     * Serialises descriptor writes: while one is pending, the rest wait in mDescriptorQueue for
     * onDescriptorWrite.
     */
    private fun writeDescriptor(descriptor: BluetoothGattDescriptor) {
        if (mIsWritingDescriptor) {
            mDescriptorQueue.add(descriptor)
        } else {
            mBluetoothGatt!!.writeDescriptor(descriptor)
            mIsWritingDescriptor = true
        }
    }

    /**
     * Cancels every pending Handler task tied to the connection and resets the per-connection
     * flags; mIsRecoveredFromServiceFailure is left untouched so the disconnected callback can
     * still read it.
     */
    private fun cleanUpBleResource() {
        closeGatt()
        mHandler.removeCallbacks(mServiceRecoveryTask)
        mHandler.removeCallbacks(mReadDeviceInfoTask)
        mHandler.removeCallbacks(mProcessCmdQueueTask)
        mIsInOfflineSync = false
        mIsInOTA = false
        shouldStartRunMode = false
        wantToDisconnect = false
        mIsWritingDescriptor = false
        mDescriptorQueue.clear()
        LOGD("In BleManager, cleaned up all resource")
    }

    private fun syncClock(){
        val time = ((System.currentTimeMillis()/1000).toInt())
        sendCmd(byteArrayOf())
    }

    /**
     * Imperial preferences are converted to kg and cm, then only the low 8 bits are sent, so a
     * height of 300 goes out as 300 and 0xFF = 44.
     */
    private fun syncWeightAndHeight() {
        val unitString = App.prefs.getString("user_unit", "meters")
        var weight = App.prefs.getInt("user_weight", GlobalVar.DEFAULT_WEIGHT)
        var height = App.prefs.getInt("user_height", GlobalVar.DEFAULT_HEIGHT)

        if (unitString == "feet") {
            weight = Util.lbsToKg(weight)
            height = Util.inchToCm(height)
        }

        val weightByte = (weight and 0xFF).toByte()
        val heightByte = (height and 0xFF).toByte()
        sendCmd(byteArrayOf(BleCommands.CMD_SET_WEIGHT, weightByte))
        sendCmd(byteArrayOf(BleCommands.CMD_SET_HEIGHT, heightByte))
    }

    /**
     * Waits 2 s, then starts the firmware, model and revision read chain.
     */
    fun readDeviceInfo(){
        mHandler.postDelayed(mReadDeviceInfoTask, 2000)
    }

    /**
     * Does nothing for zero sessions or while a sync is flagged; the flag is cleared only in
     * cleanUpBleResource(), so later calls on the same connection return early.
     */
    fun startOfflineSync(sessionCnt: Int) {
        if (sessionCnt == 0) return
        if (mIsInOfflineSync) return
        mOfflineData.clear()
        sendCmd(byteArrayOf())
        mIsInOfflineSync = true
    }

    fun eraseOfflineData(){
        sendCmd(byteArrayOf())
    }

    fun readBatteryPercent() {
        readCharacteristic(mBatteryReader)
    }

    fun stopAlgorithm(){
        sendCmd(byteArrayOf())
    }

    fun performSoftReset(){
        sendCmd(byteArrayOf())
    }

    fun performHardReset(){
        sendCmd(byteArrayOf())
    }

    fun startOTA(){
        sendCmd(byteArrayOf())
    }

    fun switchElePower(cs: Boolean){
        sendCmd(byteArrayOf())
    }

    fun switchWalking(on: Boolean) {
        sendCmd(byteArrayOf())
    }

    /**
     * Invokes BluetoothGatt's hidden refresh method by reflection; getMethod throws when it is
     * absent, and that case lands in the catch and is only logged.
     */
    fun refreshDeviceCache(gatt: BluetoothGatt) {
        try {
            val localMethod = gatt.javaClass.getMethod("refresh")
            if (localMethod != null) {
                val result = localMethod.invoke(gatt) as Boolean
                LOGD("Refreshing result: $result")
            }
        } catch (e: Exception) {
            LOGE( "An exception occurred while refreshing device: $e")
        }
    }

    /**
     * Chooses a decoder by characteristic UUID; every unknown UUID is only logged.
     */
    private fun distribute(characteristic: BluetoothGattCharacteristic) {
        val uuid = characteristic.uuid
        if (uuid == SPD_CADENCE_CHAR) {
            val timestamp = System.currentTimeMillis()
            val modelName = App.prefs.getString("model_name", "2")
            // New-generation devices only update mFeature here, and the event goes out on the next
            // header-50 reply; the old generation parses the value and posts at once.
            if (!Util.isOldGeneration(modelName!!)) {
                val cadenceStrideFlag: Int = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)
                // The running bit comes from the flags of the previous notification stored in
                // mFeature, not from this one.
                val isUserRunning = mFeature.flags and 0x4 == 0x4

                // Example: a raw speed of 768 gives 3.0, a cadence byte of 85 gives 170, and a
                // distance of 12345 gives 1234.5.
                val speedS = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1)
                val speed = speedS / 256.0f
                val cadenceAlt = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3)
                val cadence = cadenceAlt * 2
                val strideLength: Int = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 4)
                val distance = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 6) / 10.0f
                mFeature = OnlineFeature(cadenceStrideFlag, 0.0f, cadence, 0, strideLength, 0.0f, 0.0f, 0, 0, speed,
                        distance, 0.0f, isUserRunning)
            }else {
                val feature: OnlineFeature? = BleParser.parseOnlineFeature(characteristic)
                mBus!!.post(OnlineRunningEvent(timestamp, mPower, mHeartRate, feature))
            }
        } else if (uuid == POWER_CHAR) {
            // Power and heart rate are only cached here; they travel with the next
            // OnlineRunningEvent.
            val power: Int = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT16, 2)
            mPower = power
        } else if (uuid == HEART_RATE_CHAR) {
            val bpm: Int = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 1)
            mHeartRate = bpm
        } else if (uuid == OFFLINE_FEATURE_CHAR) {
            val bytes: ByteArray = characteristic.value
            LOGD("OFFLINE: $bytes")
            for (value in bytes){
                mOfflineData.add(value)
            }
        } else if (uuid == COMMAND_READ_CHAR) {
            val reply = characteristic.value
            // An empty reply is ignored; otherwise byte 0 is the header and the rest is the
            // payload.
            if (reply.isEmpty()) return
            val content = Arrays.copyOfRange(reply, 1, reply.size)
            val header = reply[0]
            // A matching header cancels the pending pump run and runs it at once, so the next
            // command goes out without the 3 s wait.
            if (header == mLastSentCmdHeader) {
                LOGD("Got ack for last sent command: $header")
                mHandler.removeCallbacks(mProcessCmdQueueTask)
                mHandler.post(mProcessCmdQueueTask)
            }
            // the header is matched as an unsigned byte
            when (header.toInt() and 0xFF) {
                // These headers pass their header and payload unchanged to bus subscribers.
                0xDE -> mBus!!.post(CmdAckEvent(header, content))
                0x06 -> mBus!!.post(CmdAckEvent(header, content))
                0xA7 -> mBus!!.post(CmdAckEvent(header, content))
                0xB1 -> mBus!!.post(CmdAckEvent(header, content))
                0x12 -> mBus!!.post(CmdAckEvent(header, content))
                0x16 -> mBus!!.post(CmdAckEvent(header, content))
                0x1F -> mBus!!.post(CmdAckEvent(header, content))
                0x02 -> LOGD("Time is synced")
                0x04 -> {
                    val data = mOfflineData.toTypedArray()
                    mBus!!.post(OfflineDataEvent(data))
                    mOfflineData.clear()
                }
                0x15 -> LOGD("Elevation power turned off")
                // Offsets count from the start of the reply, header included. Example: vo 85 gives
                // 8.5, vosc 650 gives 6.5, and a byte of 200 at offset 10 gives 25.0; cadence,
                // stride, speed, distance and flags come from the previous mFeature.
                50 -> {
                    val timestamp = System.currentTimeMillis()
                    val gct = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 4)
                    val vo = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 6)
                    val vertPower = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 8)
                    val leftR = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10) / 8.0f
                    val vosc = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_SINT32, 12)
                    val airPower = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 18)

                    val oldFeature = mFeature
                    mFeature = OnlineFeature(oldFeature.flags, 0.0f, oldFeature.cadence, gct, oldFeature.strideLength, vo / 10.0f,
                        vosc / 100.0f, vertPower, airPower, oldFeature.speed, oldFeature.distance,
                        leftR, oldFeature.isUserRunning)
                    mBus!!.post(OnlineRunningEvent(timestamp, mPower, mHeartRate, mFeature))
                }

                else -> LOGD("Unknown commend read: " + reply[0])
            }
        } else if (uuid == FIRMWARE_VERSION_CHAR) {
            // Without a model reader, the model defaults to "1" and the chain ends here with an
            // empty revision.
            mFirmwareVersion = characteristic.getStringValue(0)
            val editor = App.prefs.edit()
            editor.putString("firmware_version", mFirmwareVersion)
            editor.apply()

            if (mModelNumberReader == null) {
                editor.putString("model_name", "1")
                editor.apply()
                mBus!!.post(DeviceInfoEvent(mFirmwareVersion, "1", ""))
            } else {
                readCharacteristic(mModelNumberReader)
            }
        } else if (uuid == MODEL_NUMBER_CHAR) {
            mModelNumber = characteristic.getStringValue(0)
            val editor = App.prefs.edit()
            editor.putString("model_name", mModelNumber)
            editor.apply()

            // Without a revision reader, the chain ends with an empty revision stored and posted.
            if (mSoftwareRevisionReader == null) {
                editor.putString("software_revision", "")
                editor.apply()
                mBus!!.post(DeviceInfoEvent(mFirmwareVersion, mModelNumber, ""))
            } else {
                readCharacteristic(mSoftwareRevisionReader)
            }
        } else if (uuid == SOFTWARE_REVISION_CHAR) {
            val sr = characteristic.getStringValue(0)
            val editor = App.prefs.edit()
            editor.putString("software_revision", sr)
            editor.apply()
            // Last link of the device-info chain; a single DeviceInfoEvent carries all three
            // values.
            mBus!!.post(DeviceInfoEvent(mFirmwareVersion, mModelNumber, sr))
        } else if (uuid == BATTERY_LEVEL_CHAR) {
            // Battery percentage is read as an unsigned byte at offset 0.
            val level: Int = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0)
            mBus!!.post(BatteryLevelEvent(level))
        } else {
            LOGD("uuid = " + characteristic.uuid)
        }
    }
}

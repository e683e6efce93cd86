/*
 * Drives a firmware update for a paired Bluetooth device: it downloads a zip through
 * DownloadManager, reconnects to the device to switch it into update mode, scans for the device
 * under a bootloader name, and hands the zip to the Nordic DFU service. Control moves through
 * receivers and callbacks in a fixed order: the download-complete receiver starts a scan,
 * onDevicesScanned connects to the desired address, and the GATT receiver starts OTA and forces a
 * disconnect. The rescan that follows, with mIsInOTA set, finds the renamed device and starts
 * DfuServiceInitiator. mIsInOTA and mFoundTarg pick the scan phase and are reset by finishOTA.
 * setState swaps the screen between updating, failure and done, and Retry restarts the chain from
 * the download.
 */
package com.lordeza.pioneer.dfu

import android.app.DownloadManager
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.ble.BleManager
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.util.FileUtil
import com.lordeza.pioneer.util.SnackbarUtil
import com.lordeza.pioneer.worker.postDeviceInfo

import no.nordicsemi.android.dfu.DfuBaseService
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

/**
 * The host context must implement OnFirmwareUpdateListener; the skip, Update later and Continue
 * paths report through it.
 */
class FirmwareUpdateFragment : Fragment(), BleManager.ScanListener {
    private lateinit var mModel: String
    private lateinit var mUserID: String
    private lateinit var mToken: String

    private lateinit var mDFUID: String
    /**
     * Set once the bootloader-named device is seen, so later scan results in the same OTA return
     * early instead of starting a second DFU; cleared by finishOTA.
     */
    private var mFoundTarg = false

    /**
     * Selects the scan phase in onDevicesScanned: false looks for the paired address, true looks
     * for the bootloader name. Set when GATT services are discovered.
     */
    internal var mIsInOTA = false
    /**
     * An empty link makes onActivityCreated skip the update, so setFirmwareLink must be called
     * before that lifecycle step.
     */
    private var mFWLink = ""

    fun getFirmwareLink(): String = mFWLink

    fun setFirmwareLink(mFWLink: String) {
        this.mFWLink = mFWLink
    }

    /**
     * Written to the "firmware_version" preference and posted to the server only after DFU
     * completes.
     */
    private var mFWVersion = ""

    fun getFirmwareVersion(): String = mFWVersion

    fun setFirmwareVersion(mFWVersion: String) {
        this.mFWVersion = mFWVersion
    }

    internal val mHandler = Handler()

    private lateinit var mDownloadManager: DownloadManager
    /**
     * Id of the latest enqueue; the download receiver ignores completions with any other id, so
     * broadcasts from downloads superseded by Retry have no effect.
     */
    private var mDownloadID: Long = 0
    /**
     * Filesystem path of the downloaded zip, taken from the download's local URI; deleted in
     * finishOTA and onDestroyView.
     */
    private var mFWPath: String = ""

    private lateinit var mListener: OnFirmwareUpdateListener

    /**
     * Progress milestones shown in percentValue: 2 after the download, 10 once services are
     * discovered, 20 once the bootloader device is found. DFU progress is then scaled into the
     * remaining 20..100.
     */
    private var mFirmwareDownloadPercentage = 2
    internal var mDeviceConnectedPercentage = 10
    internal var mDeviceInOTAPercentage = 20

    interface OnFirmwareUpdateListener {
        fun onFirmwareUpdateDone(success: Boolean)
    }

    enum class State {
        Updating,
        DownloadFailure,
        UpdateFailure,
        UpdateDone
    }

    private val mDownloadCompleteIntentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
    private val mDownloadCompleteReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            if (id != mDownloadID) {
                return
            }

            val query = DownloadManager.Query()
            query.setFilterById(id)
            val cursor = mDownloadManager.query(query)
            // An empty cursor leaves the state unchanged and starts no scan.
            if (!cursor.moveToFirst()) {
                cursor.close()
                return
            }

            val statusIndex: Int = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
            // Only STATUS_FAILED counts as failure; any other status continues as a finished
            // download.
            if (cursor.getInt(statusIndex) == DownloadManager.STATUS_FAILED) {
                cursor.close()
                setState(FirmwareUpdateFragment.State.DownloadFailure)
                return
            }

            val localUriIndex: Int = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
            mFWPath = cursor.getString(localUriIndex).split(Regex("//")).dropLastWhile { it.isEmpty() }.toTypedArray()[1]
            cursor.close()
            DebugLogger.LOGD("Downloaded: $mFWPath")
            requireView().findViewById<TextView>(R.id.percentValue).text = "$mFirmwareDownloadPercentage"
            // Starts the first scan phase; with mIsInOTA false, onDevicesScanned looks for
            // BleManager.desiredAddress.
            BleManager.startScan()
        }
    }

    private val mGattUpdateReceiver = GattUpdateReceiver()

    private inner class GattUpdateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BleManager.ACTION_GATT_DISCONNECTED -> {
                    DebugLogger.LOGD("Disconnected")
                    // Outside OTA a disconnect is only logged; after OTA was triggered it restarts
                    // scanning 1 s later, this time for the bootloader name.
                    if (mIsInOTA) {
                        BleManager.disconnect()
                        mHandler.postDelayed({ BleManager.startScan() }, 1000)
                    }
                }

                BleManager.ACTION_GATT_SERVICES_DISCOVERED -> {
                    requireView().findViewById<TextView>(R.id.percentValue).text = "$mDeviceConnectedPercentage"
                    // Setting the flag before startOTA makes the following disconnect and rescan
                    // take the bootloader path.
                    mIsInOTA = true
                    // startOTA runs 500 ms after discovery, and the link is dropped 8 s after
                    // that, which fires ACTION_GATT_DISCONNECTED and so the rescan above.
                    mHandler.postDelayed({
                        BleManager.startOTA()
                        mHandler.postDelayed({ BleManager.disconnect() }, 8000)
                    }, 500)
                }
            }
        }
    }

    private val mDfuProgressListener = DfuProgressListener()

    private inner class DfuProgressListener : DfuProgressListenerAdapter() {
        override fun onDeviceConnecting(deviceAddress: String) {
            DebugLogger.LOGD("Device entering the OTA mode")
        }

        override fun onDfuProcessStarting(deviceAddress: String) {
            DebugLogger.LOGD("DfuProcessStarting...")
        }

        override fun onEnablingDfuMode(deviceAddress: String) {
            DebugLogger.LOGD("Enabling DFU mode")
        }

        override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
            Handler(Looper.getMainLooper()).post {
                // Maps DFU percent 0..100 onto 20..100. With mDeviceInOTAPercentage at 20, percent
                // 50 gives 50*80/100+20 = 60, and 100 gives 100. The update is posted to the main
                // looper because it touches the view.
                requireView().findViewById<TextView>(R.id.percentValue).text = "${percent * (100 - mDeviceInOTAPercentage) / 100 + mDeviceInOTAPercentage}"
            }
        }

        override fun onFirmwareValidating(deviceAddress: String) {
            DebugLogger.LOGD("Validating firmware...")
        }

        override fun onDeviceDisconnecting(deviceAddress: String) {
            DebugLogger.LOGD("Device disconnecting")
        }

        override fun onDfuCompleted(deviceAddress: String) {
            DebugLogger.LOGD("DFU completed")

            // finishOTA runs 200 ms later; it deletes the zip and cancels the DFU notification.
            Handler().postDelayed({
                finishOTA()
            }, 200)

            // Records the installed version from mFWVersion and resets the user's cancel flag to
            // "false".
            val edit = App.prefs.edit()
            edit.putString("firmware_version", mFWVersion)
            edit.putString("user_firmware_cancel", "false")
            edit.apply()

            setState(FirmwareUpdateFragment.State.UpdateDone)

            // Missing preferences become empty strings, which are still sent to postDeviceInfo.
            val softwareVersion : String = App.prefs.getString("software_revision","") ?: ""
            val modelName : String = App.prefs.getString("model_name","") ?: ""

            DebugLogger.LOGD("uploading DFU info to server: addr: $deviceAddress, fw version: $mFWVersion, sw rev: $softwareVersion, model: $modelName")
            postDeviceInfo(deviceAddress, mFWVersion, softwareVersion, modelName)
        }

        override fun onDfuAborted(deviceAddress: String) {
            // Abort and error both end in UpdateFailure after the same 200 ms delay, which shows
            // Retry and Update later.
            Handler().postDelayed({
                DebugLogger.LOGD("DFU aborted")
                finishOTA()
                setState(FirmwareUpdateFragment.State.UpdateFailure)
            }, 200)
        }

        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
            DebugLogger.LOGD("$errorType, $error")
            Handler().postDelayed({
                finishOTA()
                setState(FirmwareUpdateFragment.State.UpdateFailure)
            }, 200)
        }
    }

    private var mState: State = State.Updating

    /**
     * UI work is posted to the main looper so this can be called from download and DFU callbacks.
     * mState is assigned at once, before the posted UI work runs, so the Retry handler sees the
     * new state immediately.
     */
    internal fun setState(value: State) {
        when (value) {
            FirmwareUpdateFragment.State.Updating -> {
                // on main thread
                Handler(Looper.getMainLooper()).post {
                    requireView().findViewById<ImageView>(R.id.image).setImageResource(R.drawable.firmware_update_sending)
                    requireView().findViewById<TextView>(R.id.title).setText(R.string.title_firmware_update)
                    requireView().findViewById<TextView>(R.id.msg).setText(R.string.msg_firmware_update)
                    requireView().findViewById<TextView>(R.id.percentValue).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.percentSign).visibility = View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnContinue).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnUpdateLater).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnRetry).visibility = View.GONE
                }
            }

            FirmwareUpdateFragment.State.DownloadFailure -> {
                // on main thread
                Handler(Looper.getMainLooper()).post {
                    requireView().findViewById<ImageView>(R.id.image).setImageResource(R.drawable.firmware_update_cancel)
                    requireView().findViewById<TextView>(R.id.title).setText(R.string.title_firmware_download_failure)
                    requireView().findViewById<TextView>(R.id.msg).setText(R.string.msg_firmware_download_failure)
                    requireView().findViewById<TextView>(R.id.percentValue).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.percentSign).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnUpdateLater).visibility = View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnRetry).visibility = View.VISIBLE
                }
            }

            FirmwareUpdateFragment.State.UpdateFailure -> {
                // on main thread
                Handler(Looper.getMainLooper()).post {
                    requireView().findViewById<ImageView>(R.id.image).setImageResource(R.drawable.firmware_update_cancel)
                    requireView().findViewById<TextView>(R.id.title).setText(R.string.title_firmware_update_failure)
                    requireView().findViewById<TextView>(R.id.msg).setText(R.string.msg_firmware_update_failure)
                    requireView().findViewById<TextView>(R.id.percentValue).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.percentSign).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnUpdateLater).visibility = View.VISIBLE
                    requireView().findViewById<MaterialButton>(R.id.btnRetry).visibility = View.VISIBLE
                }
            }

            FirmwareUpdateFragment.State.UpdateDone -> {
                // on main thread
                Handler(Looper.getMainLooper()).post {
                    requireView().findViewById<ImageView>(R.id.image).setImageResource(R.drawable.firmware_update_complete)
                    requireView().findViewById<TextView>(R.id.title).setText(R.string.title_firmware_update_complete)
                    requireView().findViewById<TextView>(R.id.msg).setText(R.string.msg_firmware_update_complete)
                    requireView().findViewById<TextView>(R.id.percentValue).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.percentSign).visibility = View.GONE
                    requireView().findViewById<MaterialButton>(R.id.btnContinue).visibility = View.VISIBLE
                }
            }
        }
        mState = value
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast fails at attach time with a message naming the host, rather than later at a
            // listener call.
            mListener = context as OnFirmwareUpdateListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnFirmwareUpdateListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_firmware_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.btnRetry).setOnClickListener {
            // Both failure states restart from a fresh download, because finishOTA deleted the
            // previous zip; the receiver registered in onActivityCreated handles the new id.
            when (mState) {
                FirmwareUpdateFragment.State.DownloadFailure -> {
                    setState(FirmwareUpdateFragment.State.Updating)
                    mDownloadID = downloadFirmware(mFWLink)
                }

                FirmwareUpdateFragment.State.UpdateFailure -> {
                    setState(FirmwareUpdateFragment.State.Updating)
                    mDownloadID = downloadFirmware(mFWLink)
                }

                else -> DebugLogger.LOGD("Unknown state: $mState")
            }
        }

        requireView().findViewById<MaterialButton>(R.id.btnUpdateLater).setOnClickListener {
            mListener.onFirmwareUpdateDone(false)
        }

        requireView().findViewById<MaterialButton>(R.id.btnContinue).setOnClickListener {
            mListener.onFirmwareUpdateDone(true)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        activity?.also {
            // The default "0" matters because onDevicesScanned parses this with toInt, so the
            // stored value must be an integer string.
            mModel = App.prefs.getString("model_name", "0") ?: ""
            mDFUID = App.prefs.getString("paired_device_dfu_id", "") ?: ""
            DebugLogger.LOGD(mDFUID)
            mUserID = App.prefs.getString("user_id", "") ?: ""
            mToken = App.prefs.getString("user_token", "") ?: ""

            // Returning here skips registering both receivers, which is why onDestroyView
            // tolerates unregister failures.
            if (mUserID.isEmpty() || mToken.isEmpty()) {
                SnackbarUtil.makeError(requireView().findViewById<ConstraintLayout>(R.id.firmwareUpdateContainer), R.string.error_user_not_found, Snackbar.LENGTH_LONG).show()
                return
            }

            val bluetoothManager = it.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val bluetoothAdapter = bluetoothManager.adapter
            // This only asks the user to enable Bluetooth; setup continues without waiting for the
            // result.
            if (!bluetoothAdapter.isEnabled) {
                val enableBT = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBT, 1)
            }

            it.registerReceiver(mGattUpdateReceiver, BleManager.gattUpdateIntentFilter)
            BleManager.addListener(this)

            // Create a notification channel for DFU Service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DfuServiceInitiator.createDfuNotificationChannel(it)
            }

            if (mFWLink.isEmpty()) {
                mListener.onFirmwareUpdateDone(false) // skip firmware update
                return
            }
            // The download receiver is registered before the enqueue so the completion broadcast
            // can't be missed.
            mDownloadManager = it.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            it.registerReceiver(mDownloadCompleteReceiver, mDownloadCompleteIntentFilter)
            mDownloadID = downloadFirmware(mFWLink)
        }
    }

    override fun onResume() {
        super.onResume()

        activity?.also {
            DfuServiceListenerHelper.registerProgressListener(it, mDfuProgressListener)
        }
    }

    override fun onPause() {
        super.onPause()

        activity?.also {
            DfuServiceListenerHelper.registerProgressListener(it, mDfuProgressListener)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Removes the zip if the view goes away before finishOTA ran.
        FileUtil.deleteFile(mFWPath)

        // Drops pending startScan, startOTA and disconnect callbacks so none run after the view is
        // gone.
        mHandler.removeCallbacksAndMessages(null)
        activity?.also { DfuServiceListenerHelper.unregisterProgressListener(it, mDfuProgressListener) }
        BleManager.removeListener(this)
        try {
            activity?.unregisterReceiver(mDownloadCompleteReceiver)
        } catch (e: IllegalArgumentException) {
            // Not registered when no download was started
        }
        try {
            activity?.unregisterReceiver(mGattUpdateReceiver)
        } catch (e: IllegalArgumentException) {
            // Not registered when no user was found
        }
    }

    /**
     * Saves to the app's external files directory as ota.zip and returns the DownloadManager id
     * that the completion receiver matches.
     */
    private fun downloadFirmware(fwLink: String): Long {
        val request = DownloadManager.Request(Uri.parse(fwLink))
        request.setTitle(getString(R.string.title_firmware_download_request))
        request.setDescription(getString(R.string.desc_firmware_download_request))
        request.setVisibleInDownloadsUi(true)
        request.setDestinationInExternalFilesDir(requireActivity(), null, "ota.zip")

        return mDownloadManager.enqueue(request)
    }

    /**
     * Clears both scan-phase flags so a later scan starts again from the paired-address phase,
     * then stops BLE activity and removes the zip.
     */
    internal fun finishOTA() {
        mIsInOTA = false
        mFoundTarg = false
        BleManager.stopScan()
        BleManager.disconnect()

        FileUtil.deleteFile(mFWPath)

        // Cancel the DFU service notification
        val notificationManager = activity?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.cancel(DfuBaseService.NOTIFICATION_ID)
    }

    /**
     * In the first phase this connects to the paired address; in the OTA phase it waits for the
     * device to reappear under its DFU name.
     */
    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        if (!mIsInOTA) {
            if (device.address == BleManager.desiredAddress) {
                // BLE calls are posted to the main looper. BleManager.mIsInOTA is the manager's
                // own flag, separate from this fragment's mIsInOTA.
                Handler(Looper.getMainLooper()).post {
                    BleManager.stopScan()
                    BleManager.mIsInOTA = true
                    BleManager.connect()
                }
            }
        } else {
            // Ignore other with same prefix
            if (mFoundTarg) {
                return
            }

            val modelNumber = mModel.toInt()
            var dfuID = mDFUID

            // The device name used during DFU depends on the model number:
            // "Dfu" followed by the shortened DFU id, or "DfuTarg" for older models.
            if (mDFUID != "") {
                // A leading '0' keeps only the second character, so "05" gives "5" and "057" also
                // gives "5". Otherwise a '0' in third place is removed, so "120" gives "12". "123"
                // is left unchanged.
                if (mDFUID[0] == '0') {
                    dfuID = mDFUID[1].toString()
                } else if (mDFUID[2] == '0') { // Remove the 3rd character if it's 0.
                    dfuID = mDFUID.removeRange(2, 3).toString()
                }
            }
            // For example, model 14 with DFU id "120" looks for "Dfu12", while model 13 looks for
            // "DfuTarg" whatever the id.
            val devName: String = if (modelNumber >= 14) {
                "Dfu" + dfuID
            } else {
                "DfuTarg"
            }

            if (device.name == devName) {
                // Set before posting the DFU start, so scan results arriving in the meantime hit
                // the early return.
                mFoundTarg = true
                requireView().findViewById<TextView>(R.id.percentValue).text = "$mDeviceInOTAPercentage"
                Handler(Looper.getMainLooper()).post {
                    BleManager.stopScan()
                    // setZip(null, mFWPath) passes the zip by file path. The bond is not kept, and
                    // DfuService is the service class that runs the transfer.
                    DfuServiceInitiator(device.address)
                            .setDeviceName(device.name)
                            .setKeepBond(false)
                            .setZip(null, mFWPath)
                            .start(requireActivity(), DfuService::class.java)
                }
            }
        }
    }
}

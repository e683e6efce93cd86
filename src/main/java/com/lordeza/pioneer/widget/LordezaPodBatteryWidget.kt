/*
 * Home-screen widget that shows the battery level of one or two paired pods, read from their BLE
 * advertisements. onUpdate and onReceive draw a placeholder. When Bluetooth is on,
 * tryToUpdateBatteryLevel gathers the paired addresses and startBLEScan runs a low-latency scan
 * that parses each matching advertisement and hands the level to updateWidgetBatteryWith. The scan
 * stops once every requested address has been seen, or after a six-second timeout on a main-thread
 * handler that falls back to stored values. scanCallback, scanStopped and deviceAddressesScanned
 * are shared by the scan callback and the timeout, and updateWidgetBatteryWith keeps per-address
 * timestamps in GlobalVar to decide when old readings may be redrawn.
 */
package com.lordeza.pioneer.widget

import android.Manifest
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.ActivityCompat
import com.lordeza.ble.BleParser
import com.lordeza.pioneer.R
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.GlobalVar
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.TimeUnit

/**
 * Implementation of App Widget functionality.
 */
class LordezaPodBatteryWidget : AppWidgetProvider() {
    /**
     * Runs once per widget id: each id first gets the placeholder layout and click target, then a
     * scan or the stored-value fallback starts. With several widgets placed, the scan is restarted
     * for each id and only the last one started keeps running.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        logd(this, "Widget - onUpdate")

        // update each of the widgets
        for (appWidgetId in appWidgetIds) {
            updateLordezaPodBatteryWidget(context, appWidgetManager, appWidgetId)

            if (isBleEnabled(context)) {
                logd(this, "Widget - BT - isEnabled")
                tryToUpdateBatteryLevel(context)
            } else {
                logd(this, "Widget - BT - NOT ENABLED")
                // Without Bluetooth no level is passed, so each pod is redrawn only if its stored
                // update is older than 24 hours.
                updatePodsBatteryWhenNotFoundOrBleDisabled(context)
            }
        }
    }

    /**
     * Shared fallback for the scan timeout and for Bluetooth being off. It passes an address but
     * no level, so a pod is redrawn only when its last stored update is more than 24 hours old,
     * and a null address skips that pod.
     */
    private fun updatePodsBatteryWhenNotFoundOrBleDisabled(context: Context) {
        val firstPodAddress = LordezaPod.getFirstPairedDeviceAddress()
        firstPodAddress?.let { address ->
            updateWidgetBatteryWith(context, deviceAddress = address)
        }
        val secondPodAddress = LordezaPod.getSecondPairedDeviceAddress()
        secondPodAddress?.let { address ->
            updateWidgetBatteryWith(context, deviceAddress = address)
        }
    }

    /**
     * super.onReceive first lets AppWidgetProvider dispatch standard widget actions, such as
     * update, to onUpdate; the same intent is then checked for a Bluetooth adapter state.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        super.onReceive(context, intent)

        // Intents without EXTRA_STATE yield ERROR and a null intent yields null; both miss the OFF
        // and ON checks and reach the last branch.
        val adapterState = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)

        // compareTo == 0 is an equality test against STATE_OFF; the stored-value refresh runs only
        // when a context was delivered.
        if (adapterState?.compareTo(BluetoothAdapter.STATE_OFF) == 0) {
            logd(this, "Widget - BT is OFF. Context is null = ${context == null}")
            if (context != null) {
                val firstPodAddress = LordezaPod.getFirstPairedDeviceAddress()
                firstPodAddress?.let { address ->
                    updateWidgetBatteryWith(context, deviceAddress = address)
                }
                val secondPodAddress = LordezaPod.getSecondPairedDeviceAddress()
                secondPodAddress?.let { address ->
                    updateWidgetBatteryWith(context, deviceAddress = address)
                }
            }
        } else if (adapterState?.compareTo(BluetoothAdapter.STATE_ON) == 0) {
            logd(this, "Widget - BT is ON Context is null = ${context == null}")
            // context may be null here; tryToUpdateBatteryLevel returns early in that case.
            tryToUpdateBatteryLevel(context)
        } else {
            // Widget update broadcasts also land here after onUpdate has run, so a second scan can
            // start; it replaces the earlier one.
            logd(this, "Widget - Intent Action ${intent?.action} - try to update Battery level")
            if (isBleEnabled(context)) {
                tryToUpdateBatteryLevel(context)
            }
        }
        logd(this, "Widget - Intent Action ${intent?.action}")
    }

    /**
     * Builds the set of paired addresses and starts a scan for them. When no first pod address is
     * stored, the widget is force-redrawn with no address and no level, which shows "--%" in the
     * main text.
     */
    private fun tryToUpdateBatteryLevel(context: Context?) {
        logd(this, "Widget tryToUpdateBatteryLevel - context is null = ${context == null}")
        if (context == null) return
        val deviceAddressFirstPod = LordezaPod.getFirstPairedDeviceAddress()
        if (deviceAddressFirstPod.isNullOrBlank()) {
            logd(this, "Widget - NO_DEVICE_ADDRESS")
            updateWidgetBatteryWith(context, forceUpdate = true)
            return
        }

        // A set, so if both stored addresses are equal the scan waits for one device only.
        val deviceAddresses = mutableSetOf<String>()
        deviceAddressFirstPod.let {
            deviceAddresses.add(it)
        }
        LordezaPod.getSecondPairedDeviceAddress()?.let {
            deviceAddresses.add(it)
        }

        // Clears the seen addresses so the completion check in the callback counts only devices
        // found by this scan.
        deviceAddressesScanned.clear()

        startBLEScan(context, deviceAddresses)
    }

    /**
     * Callback of the scan currently running on this instance, kept so that a new scan can stop it
     * first.
     */
    var scanCallback: ScanCallback? = null
    /**
     * Set true by whichever path stops the scan (completion, replacement or timeout), so the
     * timeout skips its fallback once a scan has finished.
     */
    var scanStopped = false
    /**
     * Matched addresses; repeated advertisements collapse into one entry, so its size counts
     * distinct pods seen.
     */
    var deviceAddressesScanned = ConcurrentSkipListSet<String>()
    /**
     * Handler on the main looper, so the scan timeout runs on the main thread.
     */
    val looper = Handler(Looper.getMainLooper())

    /**
     * Scans with no filters and matches results against deviceAddresses in the callback. A scan
     * needs the first pod paired, Bluetooth on and permissions granted. With no first pod paired,
     * the widget is force-redrawn with placeholders; with permissions missing or Bluetooth off,
     * nothing is drawn.
     */
    private fun startBLEScan(context: Context, deviceAddresses: MutableSet<String>) {
        context.applicationContext.let { ctx ->
            val areBluetoothPermissionsOK = ctx.bluetoothPermissionsAreOk()
            val isBleEnabled = isBleEnabled(context)
            // Only scan if the user has a Lordeza paired
            if (LordezaPod.isFirstLordezaPaired()) {
                logd(this, "Widget - startBleScan bluetoothPermissionsAreOk = $areBluetoothPermissionsOK - Ble Enabled = $isBleEnabled")
                if (isBleEnabled && areBluetoothPermissionsOK) {
                    logd(this, "Widget - BT - Will try to scan")
                    val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
                    val btScanner: BluetoothLeScanner = bluetoothManager.adapter.bluetoothLeScanner
                    val settings = ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                        .build()

                    // Stops the previous scan before its callback reference is replaced, so at
                    // most one scan from this instance runs.
                    scanCallback?.let {
                        scanStopped = true
                        logd(this, "Widget - BT - Stopped scan")
                        btScanner.stopScan(it)
                    }

                    // Calls `onScanResult()` when an advertisement is found.
                    scanCallback = object : ScanCallback() {
                        override fun onScanResult(callbackType: Int, result: ScanResult) {
                            val deviceAddress = result.device?.address

                            // A null address never matches because the set holds only non-null
                            // strings, which is what lets the non-null assertion below hold.
                            if (deviceAddresses.contains(deviceAddress)) {
                                deviceAddressesScanned.add(deviceAddress!!)
                                logd(this, "Widget - FoundDevice: $deviceAddress")

                                // Each matching advertisement that carries a scan record redraws
                                // the widget with the parsed level, so a pod seen several times
                                // updates it several times.
                                result.scanRecord?.bytes?.let {
                                    val lordezaData = BleParser.parseScanRecord(it)
                                    val batteryLevel = lordezaData.batteryLevel
                                    logd(this, "Widget - Battery Level: $batteryLevel")

                                    updateWidgetBatteryWith(context, batteryLevel, deviceAddress)
                                }

                                // Example: two addresses are requested; the first pod is seen,
                                // size 1, scanning continues; the second is seen, size 2, the scan
                                // stops. With one address, the first match stops it.
                                if (deviceAddressesScanned.size == deviceAddresses.size) {
                                    scanStopped = true
                                    btScanner.stopScan(scanCallback)
                                }
                            }
                        }
                    }

                    // Cancels any timeout still pending from an earlier scan so it cannot stop
                    // this new scan or fall back over it.
                    looper.removeCallbacksAndMessages(null)
                    val scanTimeoutMs: Long = 6000
                    looper.postDelayed(
                        {
                            logd(this, "Widget - ScanStopped?: $scanStopped")
                            // Falls back only when neither completion nor replacement stopped the
                            // scan within six seconds. Pods seen so far have already been drawn,
                            // and the fallback passes no level.
                            if (!scanStopped) {
                                scanStopped = true
                                scanCallback?.let { btScanner.stopScan(it) }
                                updatePodsBatteryWhenNotFoundOrBleDisabled(context)
                            }
                        },
                        scanTimeoutMs
                    )
                    // Reset after the previous scan was stopped above, so the new timeout treats
                    // this scan as still running.
                    scanStopped = false
                    btScanner.startScan(null, settings, scanCallback)
                }
            } else {
                updateWidgetBatteryWith(context, forceUpdate = true)
            }
        }
    }

    /**
     * False when context is null, the service is not a BluetoothManager, the device has no
     * adapter, or the adapter is off.
     */
    private fun isBleEnabled(context: Context?): Boolean {
        val bluetoothManager = context?.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        bluetoothManager?.let {
            it.adapter?.let { btAdapter ->
                if (btAdapter.isEnabled) return true
            }
        }
        return false
    }

    /**
     * Check if required Bluetooth permissions are granted
     */
    private fun Context.bluetoothPermissionsAreOk(): Boolean {
        // From API 31 both BLUETOOTH_SCAN and BLUETOOTH_CONNECT are checked; below that only fine
        // location is checked, which BLE scan results require there.
        val permissions: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT
            )
        } else {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }
        // firstOrNull finds the first permission not granted, so the result is true only when
        // every listed permission is granted.
        val permissionsDenied =
            permissions.firstOrNull { ActivityCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        return permissionsDenied == null
    }

    override fun onRestored(context: Context?, oldWidgetIds: IntArray?, newWidgetIds: IntArray?) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        logd(this, "Widget - onRestored")
    }

    override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
        super.onDeleted(context, appWidgetIds)
        logd(this, "Widget - onDeleted")
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        logd(this, "Widget - onEnabled")
    }

    override fun onDisabled(context: Context) {
        logd(this, "Widget - onDisabled")
    }

    companion object {
        /**
         * Redraws the widget for one pod. It draws only when a level is given, when forceUpdate is
         * set, or when the address's stored update is older than 24 hours. A draw writes this
         * pod's text, fills the other pod's text from a stored level under 24 hours old, sets
         * second-pod visibility, and pushes the layout to every instance.
         */
        fun updateWidgetBatteryWith(
            context: Context,
            batteryLevel: Int? = null,
            deviceAddress: String? = null,
            forceUpdate: Boolean = false
        ) {
            logd(this, "Widget - try updateWidgetBatteryWith: $batteryLevel")
            val now = System.currentTimeMillis()
            val lastBatteryUpdate = deviceAddress?.let { GlobalVar.getLastWidgetBatteryUpdate(it) }

            val twentyFourHoursAgo = now - TimeUnit.DAYS.toMillis(1)
            val lastUpdateTimestamp = lastBatteryUpdate?.first
            // Example: now = 100,000,000 ms gives twentyFourHoursAgo = 13,600,000. A stored time
            // of 10,000,000 redraws with no level and no force; a stored time of 50,000,000 does
            // not. A null address has no stored time and needs a level or force.
            val shouldUpdateWidget = batteryLevel != null || forceUpdate || (lastUpdateTimestamp != null && lastUpdateTimestamp < twentyFourHoursAgo)

            val lastUpdateDate = lastUpdateTimestamp?.let { DateUtil.timestampToLocalDateTime(it) }
            val twentyFourHoursAgoDate = DateUtil.timestampToLocalDateTime(twentyFourHoursAgo)
            val shouldShowLastUpdated = lastUpdateTimestamp != null && lastUpdateTimestamp < twentyFourHoursAgo

            logd(this, "Widget - should update views for $deviceAddress? $shouldUpdateWidget. " +
                    "$lastUpdateDate isBefore $twentyFourHoursAgoDate = $shouldShowLastUpdated. " +
                    "BatLevel: $batteryLevel - " +
                    "isForcedUpdate: $forceUpdate"
            )
            if (shouldUpdateWidget) {
                // Saves now and the level under this address through GlobalVar; with a null
                // address nothing is saved.
                deviceAddress?.let { GlobalVar.setLastWidgetBatteryUpdate(now, it, batteryLevel) }
                // Construct the RemoteViews object
                val views = RemoteViews(context.packageName, R.layout.lordeza_pod_battery_widget)
                val firstPodAddress = LordezaPod.getFirstPairedDeviceAddress()
                // True only for a known address that differs from the first pod's: its level goes
                // to appwidget_text_duo and the first pod becomes the other pod. A null address or
                // the first pod's address writes appwidget_text and treats the second pod as the
                // other pod.
                val first = firstPodAddress != deviceAddress && deviceAddress != null
                val forPod = if (first) 1 else 0
                logd(this, "Widget - updatingWidgetBatteryWith: $batteryLevel - for pod: $forPod")
                val widgetId = if (first) R.id.appwidget_text_duo  else R.id.appwidget_text
                updateBatteryLevelTextForView(widgetId, views, batteryLevel)

                val widgetTextDuoId = if(first) R.id.appwidget_text else R.id.appwidget_text_duo
                val otherPodAddressId = if (first) LordezaPod.getFirstPairedDeviceAddress() else LordezaPod.getSecondPairedDeviceAddress()
                // update the other pod's battery level
                otherPodAddressId?.let {
                    // The other pod's stored level is shown only if it was saved within the last
                    // 24 hours; older or missing entries give null, drawn as red "--%".
                    val twinPodBatteryLevel = GlobalVar.getLastWidgetBatteryUpdate(it)?.takeIf {
                        it.first >= twentyFourHoursAgo
                    }?.second
                    updateBatteryLevelTextForView(widgetTextDuoId, views, twinPodBatteryLevel)
                }

                // Second-pod text and image are removed from the layout when no second pod is
                // paired.
                val shouldShowSecondPod = LordezaPod.isSecondLordezaPaired()
                val visibility = if (shouldShowSecondPod) View.VISIBLE else View.GONE
                logd(this, "Widget - shouldShowSecondPod?: $shouldShowSecondPod")
                views.setViewVisibility(R.id.appwidget_text_duo, visibility)
                views.setViewVisibility(R.id.pod2ImageView, visibility)

                val lastUpdatedVisibility = View.GONE
                views.setViewVisibility(R.id.appwidget_last_updated, lastUpdatedVisibility)

                val appWidgetManager = AppWidgetManager.getInstance(context)
                // Updating by ComponentName sends these views to every placed instance of this
                // provider, not to one widget id.
                appWidgetManager.updateAppWidget(ComponentName(context, LordezaPodBatteryWidget::class.java), views)
            }
        }

        /**
         * Writes a level and its colour to one text view: 75 becomes "75%" in the colour from
         * LordezaPod.getBatteryLevelColor, and null becomes "--%" in red.
         */
        private fun updateBatteryLevelTextForView(
            idOfBatTextToUpdate: Int,
            views: RemoteViews,
            batteryLevel: Int?
        ) {
            val batteryColor = if (batteryLevel != null) {
                LordezaPod.getBatteryLevelColor(batteryLevel)
            } else ColorUtil.getColor(R.color.colorRed)
            views.setTextViewText(idOfBatTextToUpdate, "${if (batteryLevel != null) batteryLevel.toString() else "--"}%")
            views.setTextColor(idOfBatTextToUpdate, batteryColor)
        }
    }
}

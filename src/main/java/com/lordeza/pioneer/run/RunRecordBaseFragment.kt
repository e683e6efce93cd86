/*
 * Records a run by pairing with one of up to two paired pods over BLE, collecting permissions and
 * location, and turning pod data into a once-per-second CSV line plus a protobuf data point. Setup
 * runs from onViewCreated into doBluetoothPairingLocationChecks, then through the permission
 * prompts into a scan. The scan fills scannedDevices, and connectToCorrectPod picks the pod with
 * the highest battery. The GATT receiver then sends the run command and starts battery polling and
 * the walking-power retries. Incoming running events fill the shared runSnapshot in the view
 * model, and mUpdateTask reads it every second to advance distance, refresh the UI, record data
 * and fire cues. One-shot flags such as hasStart, hasStop and isNewLap are set by the UI and
 * lifecycle code, and recordData consumes and clears them; saveDataToFile writes the protobuf
 * record when the run is saved.
 */
package com.lordeza.pioneer.run

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.BroadcastReceiver
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.protobuf.Timestamp
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.lordeza.ble.BatteryLevelEvent
import com.lordeza.ble.BleCommands
import com.lordeza.ble.BleManager
import com.lordeza.ble.BleParser
import com.lordeza.ble.BusProvider
import com.lordeza.ble.CmdAckEvent
import com.lordeza.ble.DeviceInfoEvent
import com.lordeza.ble.OnlineRunningEvent
import com.lordeza.ble.RunningMode
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.LordezaBottomSheetOptionsAdapterItem
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.ble.LogFileEvent
import com.lordeza.pioneer.ble.SimpleBleLogger
import com.lordeza.pioneer.extensions.askRequiredBluetoothPermissions
import com.lordeza.pioneer.extensions.bluetoothPermissionsAreOk
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.extensions.getParcelableExtraWithSupport
import com.lordeza.pioneer.extensions.getSafe
import com.lordeza.pioneer.extensions.getSerializableWithSupport
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.registerReceiverExported
import com.lordeza.pioneer.extensions.roundToIntOrZero
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.disable
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visible
import com.lordeza.pioneer.formatters.PaceMetric
import com.lordeza.pioneer.location.LocationEvent
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.activity.ActivityMetric
import com.lordeza.pioneer.reusable.DefaultBottomSheetFragment
import com.lordeza.pioneer.run.free.FinishRunOptions
import com.lordeza.pioneer.run.setting.VibrationType
import com.lordeza.pioneer.run.speech.TemporalTotalsRunSpeechHandler
import com.lordeza.pioneer.run.speech.TemporalTotalsSpeakMetrics
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.GPSSmoothing
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.MeasurementUnit
import com.lordeza.pioneer.util.Util
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.util.ArrayList
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.LordezaActivity

/**
 * Subclasses supply the incline, UI refresh, seek bar and paused-data handling. They must assign
 * fabPause, fabStart and fabLap before the pause or stop handlers run, because those handlers read
 * the lateinit views. As a ScanListener it receives the BLE scan callbacks further down.
 */
abstract class RunRecordBaseFragment : LordezaFragment(), BleManager.ScanListener {

    /**
     * Drawable resource chosen by onBatteryLevelEvent from the latest battery percentage; it stays
     * null until the first battery event arrives.
     */
    protected var batteryIcon: Int? = null

    protected var playedTransitionWarning = false
    /**
     * Trigger written into the LapInfo of the next recorded data point when isNewLap is set; null
     * falls back to MANUAL, and recordData clears it after each tick.
     */
    var lapTriggerType: LordezaActivity.LapTriggerType? = null
    /**
     * One-shot flag read by recordData: it sets the CSV lap column to 1 and adds LapInfo and a LAP
     * event to that tick's data point, and then it is cleared.
     */
    var isNewLap = false
    /**
     * Cleared at the end of every recordData call, together with the other one-shot flags.
     */
    var shouldMarkNewLapOnSegmentChange = false
    /**
     * Incline in percent, used by recordData to add incline/100 × speed metres of climb per tick;
     * for example, 2 at 3.0 m/s adds 0.06 m.
     */
    protected abstract fun getCurrentIncline(): Double
    /**
     * Called at the end of updateUIComputeValues on every tick, after the power computers have
     * been fed.
     */
    protected abstract fun updateUIInfo(updateGage: Boolean = true)
    protected abstract fun getSeekBar(): SeekBar
    /**
     * Result intent built by saveDataToFile that carries the protobuf file name and, when one was
     * passed in, the workout id; it is handed to the activity as RESULT_OK.
     */
    protected var mOutput: Intent? = null
    var hardcodedPower = 0F
    /**
     * When true, pairing, bus and receiver registration are skipped, pod power is not written into
     * the snapshot, and onDestroy skips unregistering.
     */
    var debugMode = false
    /**
     * Maps a pod address to the battery level parsed from its scan record; each address is stored
     * once per scan and the map is cleared after a connection is started.
     */
    protected var scannedDevices: MutableMap<String, Int> = mutableMapOf()
    /**
     * Paired addresses collected in onViewCreated; once every one of them has been seen in a scan,
     * the pod is chosen without waiting for the 3-second timer.
     */
    protected var devicesToScan: MutableSet<String> = mutableSetOf()
    /**
     * True only after the user tapped OK on the API 31+ location prompt; a denied permission
     * result then opens the app's settings page before scanning.
     */
    protected var selectedToWantRecordGpsDataFromPrompt = false
    /**
     * Set by the Retry button of the not-found dialog so that the dismissal that follows the click
     * does not finish the activity.
     */
    private var scanRetryTapped = false
    /**
     * Smoothed outdoor position, created from the first LocationEvent after the run starts and fed
     * by later ones while outdoors.
     */
    protected var mLocation: GPSSmoothing? = null
    /**
     * First location with an altitude received in indoor mode; it is saved in onSaveInstanceState
     * and restored by updateValuesFromBundle.
     */
    protected var mLocationIndoor: Location? = null
    /**
     * Protobuf record created by startRecording; recordData appends one DataPoint per tick, and
     * saveDataToFile marks the last one and serializes it.
     */
    var activityRecord: LordezaActivity.ActivityRecord.Builder? = null
    /**
     * Activity-scoped and assigned in onViewCreated; the Runnables below read it, so none of them
     * may run before that.
     */
    protected lateinit var lordezaViewModel: RunRecordViewModel
    val defaultAdapter = DefaultAdapter()
    /**
     * Gates snapshot filling in onOnlineRunningEvent and GPS handling in onLocation; it also
     * decides whether back-press asks about saving and whether a GATT disconnect triggers a
     * rescan.
     */
    protected var mStarted = false
    /**
     * CSV file name, set by startRecording; while it is blank the stop button closes without
     * offering save or discard.
     */
    protected var mFileName = ""
    protected var protoFileName = ""
    /**
     * Append-mode CSV writer; if opening it failed it stays null, and recordData then records
     * nothing at all for the tick, including the protobuf point.
     */
    protected var mFileHandler: BufferedWriter? = null
    /**
     * Epoch seconds at the start of recording; each data point's timestamp is this plus the
     * seconds elapsed since start.
     */
    var initialTimestamp: Long? = null
    /**
     * Set by startRecording and consumed by the next recordData, which adds a START event and a 1
     * in the start column.
     */
    protected var hasStart = false
    /**
     * Consumed by the next recordData, which appends a STOP event to the previously stored data
     * point rather than to the new one.
     */
    protected var hasStop = false


    //region Timer variables
    protected val mHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * While true, onLocation ignores fixes and onOnlineRunningEvent routes events to
     * fillPausedData.
     */
    protected var mPaused = false
    /**
     * Accumulated paused milliseconds; it shifts the tick schedule and is added, in seconds, to
     * each data point's time offset.
     */
    protected var mPausedTime = 0L
    /**
     * Wall-clock time at which the current pause began.
     */
    protected var mPausedAt = 0L
    /**
     * One tick per second: advance duration and distance, refresh the UI, then record a data point
     * and check cues.
     */
    protected val mUpdateTask = object : Runnable {
        override fun run() {
            // Duration counts ticks, so resetValue sets it to -1 to make the first tick read 0.
            lordezaViewModel.mDurationInSec++
            lordezaViewModel.runSnapshot.elapsedTime = 1.0
            // Corrects drift: the delay is 1000 ms minus how far past the ideal boundary this tick
            // ran. If now − paused time − initial time is 5030 ms and the duration has just become
            // 5, the next tick is posted in 1000 − 30 = 970 ms.
            mHandler.postDelayed(this, 1000 - (System.currentTimeMillis() - mPausedTime - lordezaViewModel.mInitialTime - lordezaViewModel.mDurationInSec * 1000))

            // Speed is in m/s and a tick is one second, so each tick adds the calibrated speed in
            // metres; for example, 3.15 m/s adds 3.15 m.
            lordezaViewModel.mDistanceInMeter += lordezaViewModel.mSpeedFP
            lordezaViewModel.mPace = lordezaViewModel.mPaceFP

            updateUIComputeValues()

            // Recording and cues run after the UI update of the same tick, so both read the
            // snapshot values shown on screen.
            launch {
                recordData()
                handleCues()
            }
        }
    }

    /**
     * Polls the pod battery; first scheduled by onDeviceInfoRead, and removed by removeCallbacks.
     */
    protected val mBatteryReadTask = object : Runnable {
        override fun run() {
            BleManager.getInstance().readBatteryPercent()
            //check quickly for battery while it is still -1, every second
            val nextDelay = if(lordezaViewModel.mBatteryLevel == -1) {1000} else {5*60*1000}
            mHandler.postDelayed(this, nextDelay.toLong())
        }
    }
    //endregion

    protected val mWalkingPowerSwitchTask = object : Runnable {
        override fun run() {
            BleManager.getInstance().switchWalking(true)
            mHandler.postDelayed(this, 2000)
        }
    }

    protected val mBus: Bus by lazy { BusProvider.getInstance() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lordezaViewModel = ViewModelProvider(requireActivity()).get(RunRecordViewModel::class.java)

        LordezaPod.getFirstPairedDeviceAddress()?.let { address ->
            devicesToScan.add(address)
        }
        LordezaPod.getSecondPairedDeviceAddress()?.let { address ->
            devicesToScan.add(address)
        }

        // The mode is indoor unless the intent carries outdoor=true; if there is no activity or
        // intent, the result is outdoor (false).
        lordezaViewModel.mIndoorModeOn = activity?.intent?.let { !it.getBooleanExtra("outdoor", false) } ?: false
        lordezaViewModel.calibrationFactor = GlobalVar.getCalibrationFactor()
        // Starts from pod index 0; connectToCorrectPod later selects the index of the chosen pod.
        BleManager.getInstance().setDesiredPodNumberToUse(0)
    }

    /**
     * Entry point for connecting. Below API 31 with BLE permissions in place it scans at once, and
     * without them it goes through the location permission dialog. On API 31+ it first gets BLE
     * permissions and then the optional location prompt, and every path that goes on ends in
     * startScanningWithDialog.
     */
    protected fun doBluetoothPairingLocationChecks() {
        if (!debugMode) {
            if (LordezaPod.isFirstLordezaPaired()) {
                // The bus and GATT receiver are registered only on this path; onDestroy wraps
                // their removal in try blocks because they may never have been registered.
                mBus.register(this)
                requireActivity().registerReceiverExported(mRunGattUpdateReceiver)
                if (requireLordezaActivity().bluetoothPermissionsAreOk()) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        requestLocationPermissionsPostApi31()
                    } else {
                        startScanningWithDialog()
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 31) {
                        // Stored callback run once BLE permissions are granted, so the location
                        // prompt follows the BLE prompt.
                        onBlePermissionSuccess = {
                            requestLocationPermissionsPostApi31()
                        }
                        askRequiredBluetoothPermissions()
                    } else {
                        requestLocationPermission()
                    }
                }
            } else {
                Toast.makeText(requireActivity(), getString(R.string.msg_pair_device), Toast.LENGTH_LONG).show()
                // No paired pod means there is nothing to record from, so the activity ends.
                disconnectAndFinish()
            }
        }
        // Runs even in debug mode; below API 31 it keeps re-checking until the GPS provider is on.
        if (Build.VERSION.SDK_INT < 31) {
            checkLocationSource()
        }
    }

    /**
     * Shows the connecting dialog and scans; after 3 s the best pod seen so far is chosen, unless
     * onDevicesScanned has already seen all paired pods and cancelled the timer.
     */
    private fun startScanningWithDialog() {
        showLoadingRes(R.string.loading_dialog_title_connecting)
        startScanning()
        check3SecConnectHandler.postDelayed(connectToCorrectPod, 3000)
    }

    /**
     * Once set, onDevicesScanned stops collecting batteries and instead connects when the desired
     * address reappears, for example during a rescan after a disconnect.
     */
    protected var podToConnectSelected = false

    /**
     * Shared by the 3-second timer, onScanStopped and onDevicesScanned; it does nothing once the
     * fragment is detached.
     */
    protected val connectToCorrectPod = Runnable {
        if (isAdded) {
            BleManager.getInstance().removeListener(this)
            BleManager.getInstance().stopScan()
            if (scannedDevices.isEmpty()) {
                showLordezaNotFoundDialog()
            } else {
                // Picks the highest battery; on a tie maxByOrNull keeps the first entry in
                // insertion order, so the pod scanned first wins. With {A: 80, B: 95}, B is
                // chosen.
                val podWithHighestBattery = scannedDevices.entries.maxByOrNull { it.value }!!
                val podAddressToConnect = podWithHighestBattery.key
                BleManager.getInstance()
                    .setDesiredPodNumberToUse(BleManager.getInstance().desiredAddresses.indexOf(podAddressToConnect))
                podToConnectSelected = true
                BleManager.getInstance().connect(true)
                // Clearing lets a later scan collect fresh battery readings.
                scannedDevices.clear()
            }
        }
    }


    //region Button Listener
    protected fun handlePauseTapped() {
        // Stops the tick loop, so duration and distance freeze; hasStop makes the next recorded
        // tick mark STOP on the last point stored before the pause.
        mPaused = true
        hasStop = true
        mHandler.removeCallbacks(mUpdateTask)
        mPausedAt = System.currentTimeMillis()
        fabStart.visible()
        fabPause.gone()
        fabLap.disable()
    }

    protected lateinit var fabPause: View

    protected fun handleStopButtonOptions() {
        // A blank file name means startRecording never ran, so there is nothing to save or
        // discard.
        if (mFileName.isBlank()) {
            closeConnections()
            disconnectAndFinish()
        } else {
            fabLap.disable()
            showRunFinishOptions()
        }
    }

    protected lateinit var fabStart: View

    protected lateinit var fabLap: View
    //endregion

    protected fun getCurrentSelectedComputerPower(): Int {
        // Returns the selected power computer's current value rounded, or 0 when the index is out
        // of range or the computer has no value.
        return lordezaViewModel.powerComputers.getSafe(lordezaViewModel.selectedPowerComputerIndex)?.currentVal()?.roundToIntOrZero() ?: 0
    }

    protected fun startRecording() {
        // The start time is in epoch seconds. Both file names and every data point's timestamp
        // derive from it: second T gives T.lordeza and T.online_v6.
        initialTimestamp = (System.currentTimeMillis() / 1000)
        val currentTimestamp = initialTimestamp!!
        // The running mode comes from the activity intent and is converted to its protobuf form;
        // it is null when the extra is missing.
        val recordingMode = activity?.intent?.getSerializableWithSupport("RUN_MODE", RunningMode::class.java)?.toProtoRunningMode()
        activityRecord = LordezaActivity.ActivityRecord.newBuilder()
            .setType(LordezaActivity.ActivityType.RUN)
            .setSource("Android")
            .setTimezone(TimeZone.getDefault().id)
            .setTimestamp(Timestamp.newBuilder().setSeconds(currentTimestamp))
            .setRecordingMode(recordingMode)
        // -1 is the missing-argument sentinel, so only a real workout id is stored on the record.
        arguments?.getLong(USER_WORKOUT_ID, -1)?.let { workoutId ->
            if (workoutId != -1L) {
                activityRecord?.workoutId = workoutId
            }
        }
        protoFileName = "$currentTimestamp.lordeza"
        mFileName = "$currentTimestamp.online_v6"
        hasStart = true

        try {
            // Opened in append mode in the app's documents directory; recordData writes and
            // flushes one line per tick through it.
            mFileHandler = BufferedWriter(FileWriter(File("${App.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.path}/$mFileName"), true))
        } catch (e: IOException) {
            // On failure mFileHandler stays null, which turns every later recordData call into a
            // no-op.
            Toast.makeText(requireActivity(), "Unable to record data", Toast.LENGTH_LONG).show()
            e.printStackTrace()
        }
    }

    protected fun sendCorrectBleRunCommand() {
        // Sent after each GATT connect so the pod uses the indoor or outdoor mode chosen in
        // onViewCreated.
        BleManager.getInstance().switchElePower(if (lordezaViewModel.mIndoorModeOn) RunningMode.INDOOR else RunningMode.OUTDOOR)
    }

    /**
     * Feeds the power averager on every call, using 0.0 when there is no power reading, and then
     * refreshes the UI; doComputeValue false only refreshes.
     */
    protected fun updateUIComputeValues(doComputeValue: Boolean = true, updateGage: Boolean = true) {
        val currentTime = lordezaViewModel.runSnapshot.elapsedTime?:0.0
        if (doComputeValue) {
            lordezaViewModel.powerAverager.computeValue(lordezaViewModel.runSnapshot.power ?: 0.0, currentTime)
            // Power computers only run once there is a power value
            lordezaViewModel.runSnapshot.power?.let {power ->
                lordezaViewModel.powerComputers.forEach {
                    it.computeValue(power, currentTime)
                }
                // The lap duration computer receives the time value as both its input and its
                // time.
                lordezaViewModel.durationLapComputer.computeValue(currentTime, currentTime)
            }
        }

        updateUIInfo(updateGage)
    }

    /**
     * Builds the three live total tiles, always in the order cadence, pace, distance, each
     * formatted for the given unit with the headline unit size.
     */
    protected fun getTotals(unit: MeasurementUnit): ArrayList<RunRecordingMetricItem> {
        val totals = arrayOfNulls<RunRecordingMetricItem>(3)
        // Pace is derived from the raw snapshot speed converted to seconds per mile, and
        // PaceMetric formats it for the unit; a missing speed is treated as 0.0.
        val paceMetric = PaceMetric(Util.mpsToSecPerMi(lordezaViewModel.runSnapshot.speed ?: 0.0), unit)
        totals[0] = RunRecordingMetricItem(
            description = ActivityMetric.CADENCE.metricValue(lordezaViewModel.runSnapshot.cadence ?: 0.0, unit)
                .getFormattedAttributedStringWithUnit(
                    context = getNonNullContext(),
                    textColor = ColorUtil.getColor(R.color.colorText),
                    unitTextSize = R.dimen.text_headline),
            title = ActivityMetric.CADENCE.getDisplayName(getNonNullContext()) ?: "",
            iconRes = ActivityMetric.CADENCE.iconRes,
            iconColor = ActivityMetric.CADENCE.colorRes)

        totals[1] = RunRecordingMetricItem(
            description = paceMetric
                .getFormattedAttributedStringWithUnit(
                    context = getNonNullContext(),
                    textColor = ColorUtil.getColor(R.color.colorText),
                    unitTextSize = R.dimen.text_headline),
            title = ActivityMetric.PACE.getDisplayName(getNonNullContext()) ?: "",
            iconRes = ActivityMetric.PACE.iconRes,
            iconColor = ActivityMetric.PACE.colorRes)

        totals[2] = RunRecordingMetricItem(
            description = ActivityMetric.DISTANCE.metricValue(lordezaViewModel.mDistanceInMeter.toDouble(), unit)
                .getFormattedAttributedStringWithUnit(
                    context = getNonNullContext(),
                    textColor = ColorUtil.getColor(R.color.colorText),
                    unitTextSize = R.dimen.text_headline),
            title = ActivityMetric.DISTANCE.getDisplayName(getNonNullContext()) ?: "",
            iconRes = ActivityMetric.DISTANCE.iconRes,
            iconColor = ActivityMetric.DISTANCE.colorRes)

        return arrayListOf(totals[0]!!, totals[1]!!, totals[2]!!)
    }

    /**
     * Writes one CSV line and appends one protobuf DataPoint for the current tick, then clears the
     * one-shot flags. It returns immediately when the CSV writer is missing.
     */
    internal fun recordData() {
        if (mFileHandler == null) {
            return
        }
        val snapshot = lordezaViewModel.runSnapshot
        val speed = snapshot.speed ?: 0.0
        // Seconds since start including pauses: 30000 ms paused and 120 ticks give 150, which is
        // also the offset added to initialTimestamp.
        val timeStamp: Long = (mPausedTime / 1000) + lordezaViewModel.mDurationInSec

        // Thirteen zero columns keep the layout fixed when no running event has arrived yet.
        var stats = "0,0,0,0,0,0,0,0,0,0,0,0,0,"


        var elevation = 0.0

        lordezaViewModel.mCurrentRunningEvent?.let { run ->

            val inclineToUse = getCurrentIncline()
            // Climb added this tick: incline percent × speed / 100. Elevation is the device base
            // elevation plus the running sum of these.
            val fromIncline = inclineToUse / 100 * (snapshot.speed?:0.0)
            lordezaViewModel.elevationChangeSum += fromIncline
            elevation = lordezaViewModel.deviceElevation + lordezaViewModel.elevationChangeSum

            // Thirteen columns in this order: time, power, elevation, heart rate, cadence, impact,
            // vertical oscillation, ground contact time, vertical power, air power, stiffness, pod
            // distance and speed.
            stats = "$timeStamp," +
                    "${(snapshot.power ?: 0.0).toInt()}," +
                    "$elevation," +
                    "${run.heartRate}," +
                    "${(snapshot.cadence ?: 0.0).toInt()}," +
                    "${snapshot.impact ?: 0.0}," +
                    "${snapshot.verticalOscillation ?: 0.0}," +
                    "${(snapshot.groundContactTime ?: 0.0).toInt()}," +
                    "${(snapshot.verticalPower ?: 0.0).toInt()}," +
                    "${(snapshot.airPower ?: 0.0).toInt()}," +
                    "${(snapshot.stiffness ?: 0.0)}," +
                    "${run.feature?.distance ?: 0.0}," +
                    "${speed},"
        }
        // The accumulated distance is always the fourteenth column, whether or not an event
        // exists.
        stats += "${lordezaViewModel.mDistanceInMeter},"


        var doubleLat: Double = snapshot.latitude ?: 0.0
        var doubleLng: Double = snapshot.longitude ?: 0.0
        // A snapshot position of 0,0 counts as missing, and the indoor or smoothed outdoor
        // location is used instead when available.
        if (doubleLat == 0.0 && doubleLng == 0.0) {
            if (lordezaViewModel.mIndoorModeOn) {
                mLocationIndoor?.let {
                    doubleLat = it.latitude
                    doubleLng = it.longitude
                }
            } else {
                mLocation?.let {
                    doubleLat = it.lat
                    doubleLng = it.lng
                }
            }
        }
        logd(this, "Doing latlong: LAt $doubleLat - Long $doubleLng")

        val isNewLapInt: Int = if (isNewLap) 1 else 0
        val isStartedInt: Int = if (hasStart) 1 else 0
        val isStopedInt: Int = if (hasStop) 1 else 0
        val temperature: Int = (snapshot.temperature ?: 0.0).toInt()
        val humidity: Int = (snapshot.humidity ?: 0.0).toInt()
        // The flattened encoded metrics end with a comma; without them, five zero columns keep the
        // same width.
        val encodedMetricsString = snapshot.encodedMetrics?.flattenToString() ?: "0,0,0,0,0,"
        val strideLength = snapshot.strideLength ?: 0.0
        val ilrBalance = snapshot.ilrBalance ?: 0.0
        val vertOscillationBalance = snapshot.verticalOscillationBalance ?: 0.0
        val gctBalance = snapshot.groundContactTimeBalance ?: 0.0
        val lssBalance = snapshot.lssBalance ?: 0.0

        // Adds the second part of the line (speed, elevation, latitude, longitude, elevation
        // again, lap/start/stop flags, temperature, humidity, encoded metrics, stride and four
        // balances). trimIndent removes the leading spaces, and the newline ends the CSV row.
        stats += """
            $speed,$elevation,$doubleLat,$doubleLng,$elevation,$isNewLapInt,$isStartedInt,$isStopedInt,$temperature,$humidity,$encodedMetricsString$strideLength,$ilrBalance,$vertOscillationBalance,$gctBalance,$lssBalance,
            """.trimIndent() + "\n"
        logd(this, "THIS IS WHAT WE ARE RECORDING: $stats ||| Loading Rate: ${snapshot.impact}")

        val dataToPut = LordezaActivity.DataPoint.newBuilder()

        val commonMetricsToPut = LordezaActivity.CommonMetrics.newBuilder()
        // The protobuf distance is the pod's feature distance, while the CSV also carries the
        // accumulated distance.
        commonMetricsToPut.distance = lordezaViewModel.mCurrentRunningEvent?.feature?.distance?.toDouble() ?: 0.0
        commonMetricsToPut.cadence = snapshot.cadence?.roundToIntOrZero() ?: 0
        commonMetricsToPut.elevation = elevation
        commonMetricsToPut.geoPoint = LordezaActivity.GeoPoint.newBuilder().setLat(doubleLat).setLng(doubleLng).build()
        commonMetricsToPut.heartRate = snapshot.heartRate?.roundToIntOrZero() ?: 0
        commonMetricsToPut.humidity = snapshot.humidity ?: 0.0
        commonMetricsToPut.speed = speed
        commonMetricsToPut.strideLength = snapshot.strideLength ?: 0.0
        commonMetricsToPut.temperature = snapshot.temperature ?: 0.0

        dataToPut.commonMetrics = commonMetricsToPut.build()

        val deviceMetricsToPut = LordezaActivity.DeviceMetrics.newBuilder()
        deviceMetricsToPut.distance = lordezaViewModel.mCurrentRunningEvent?.feature?.distance?.toDouble() ?: 0.0
        deviceMetricsToPut.elevation = snapshot.elevation ?: 0.0
        deviceMetricsToPut.humidity = snapshot.humidity ?: 0.0
        deviceMetricsToPut.speed = speed
        deviceMetricsToPut.temperature = snapshot.temperature ?: 0.0

        dataToPut.deviceMetrics = deviceMetricsToPut.build()

        val duoMetricsToPut = LordezaActivity.DuoMetrics.newBuilder()
        duoMetricsToPut.groundTimeBalance = snapshot.groundContactTimeBalance ?: 0.0
        duoMetricsToPut.impactLoadingRateBalance = snapshot.ilrBalance ?: 0.0
        duoMetricsToPut.legSpringStiffnessBalance = snapshot.lssBalance ?: 0.0
        duoMetricsToPut.verticalOscillationBalance = snapshot.verticalOscillationBalance ?: 0.0
        duoMetricsToPut.verticalRatio = snapshot.verticalRatio ?: 0.0

        dataToPut.duoMetrics = duoMetricsToPut.build()

        val lordezaMetricsToPut = LordezaActivity.LordezaMetrics.newBuilder()
        lordezaMetricsToPut.airPower = snapshot.airPower ?: 0.0
        lordezaMetricsToPut.elevationPower = snapshot.elevation ?: 0.0
        lordezaMetricsToPut.groundContactTime = snapshot.groundContactTime ?: 0.0
        lordezaMetricsToPut.impact = snapshot.impact ?: 0.0
        lordezaMetricsToPut.power = snapshot.power ?: 0.0
        lordezaMetricsToPut.stiffness = snapshot.stiffness ?: 0.0
        lordezaMetricsToPut.verticalOscillation = snapshot.verticalOscillation ?: 0.0
        lordezaMetricsToPut.verticalPower = snapshot.verticalPower ?: 0.0

        // The record's encoded-metrics version is taken from the first data point that has encoded
        // metrics, while the record still holds 0.
        if (snapshot.encodedMetrics != null) {
            val versionToUse = snapshot.encodedMetrics!!.version
            if (activityRecord != null && activityRecord!!.encodedMetricsVersion == 0L) {
                activityRecord?.encodedMetricsVersion = versionToUse.toLong()
            }
            lordezaMetricsToPut.encodedValue = LordezaActivity.LordezaMetrics.EncodedValue.newBuilder()
                .setA(snapshot.encodedMetrics!!.a.toLong())
                .setB(snapshot.encodedMetrics!!.b.toLong())
                .setC(snapshot.encodedMetrics!!.c.toLong())
                .setX(snapshot.encodedMetrics!!.x.toLong())
                .build()
        }

        dataToPut.lordezaMetrics = lordezaMetricsToPut.build()


        // Without a start timestamp the data point is left with no timestamp.
        initialTimestamp?.let {
            dataToPut.setTimestamp(Timestamp.newBuilder().setSeconds(it + timeStamp))
        }

        if (isNewLap) {

            val lapInfoToAdd = LordezaActivity.LapInfo.newBuilder()

            lapInfoToAdd.trigger = lapTriggerType ?: LordezaActivity.LapTriggerType.MANUAL

            if (lordezaViewModel.workout != null) {
                // The workout step is recorded only for workout runs, and defaults to 0 when there
                // is no progress value.
                lapInfoToAdd.workoutStep = lordezaViewModel.workoutProgress?.toLong() ?: 0L
            }

            dataToPut.lapInfo = lapInfoToAdd.build()
        }

        val eventsToPut = mutableListOf<LordezaActivity.DataPoint.EventType>()

        if (hasStart) {
            logd(this,"HAS EVENT RECORDED FOR TIMESTAMP=START ${dataToPut.timestamp.seconds}")

            eventsToPut.add(LordezaActivity.DataPoint.EventType.START)
        }

        if (isNewLap) {
            logd(this,"HAS EVENT RECORDED FOR TIMESTAMP=LAP ${dataToPut.timestamp.seconds}")
            eventsToPut.add(LordezaActivity.DataPoint.EventType.LAP)
        }

        // STOP belongs to the last point recorded before the stop, so that point is removed and
        // re-added with the event, before this tick's point is appended.
        if (hasStop) {
            activityRecord?.let {
                // With no stored data the STOP event is dropped.
                if (it.dataCount > 0) {
                    val backUp = it.getData(it.dataCount - 1)

                    activityRecord?.removeData(it.dataCount - 1)

                    activityRecord?.addData(backUp.toBuilder().addEvents(LordezaActivity.DataPoint.EventType.STOP).build())

                    logd(this,"HAS EVENT RECORDED FOR TIMESTAMP=STOP ${backUp.timestamp.seconds}")
                }
            }
        }

        if (eventsToPut.isNotEmpty()) {
            dataToPut.addAllEvents(eventsToPut)
        }

        activityRecord?.addData(dataToPut)

        try {
            mFileHandler!!.write(stats)
            // Flushing every tick keeps the CSV on disk current if the process ends mid-run.
            mFileHandler!!.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // These flags mark a single tick only, so they are cleared once written.
        isNewLap = false
        lapTriggerType = null
        hasStart = false
        hasStop = false
        shouldMarkNewLapOnSegmentChange = false
    }

    //region Reset

    //region Running Data
    protected fun resetValue() {
        mLocation = null
        mLocationIndoor = null
        lordezaViewModel.mCurrentRunningEvent = null
        lordezaViewModel.mDurationInSec = -1
    }
    //endregion

    //region Verbal / Vibrate Cues
    private fun handleCues() {
        var powerTarget = 0
        lordezaViewModel.currentPower?.let { cPower ->
            powerTarget = cPower.toInt()
            handleSpecificCues()
            // The view model decides whether totals are due this tick; only then are the
            // configured metrics spoken with the current distance, duration and average power.
            val canCheckAndSpeakTotals = lordezaViewModel.shouldSpeakMetricsUpdateStepsIfNeeded()
            if (canCheckAndSpeakTotals) {
                val listForInputMetrics = lordezaViewModel.audioCues?.metricsToMention?.toList()
                    ?: emptyList()
                val currentTotals = TemporalTotalsSpeakMetrics(lordezaViewModel.mDistanceInMeter.toDouble(),
                    lordezaViewModel.mDurationInSec.toDouble(),
                    lordezaViewModel.powerAverager.getValue() ?: 0.0
                )
                val spokenText = TemporalTotalsRunSpeechHandler(listForInputMetrics, currentTotals).speechText(getNonNullContext())
                lordezaSpeak(spokenText)
            }

            if (lordezaViewModel.shouldVibrateForDistanceOrDurationTrigger()) {
                vibrate(VibrationType.DISTANCE_OR_TIME_INTERVAL)
            }

            logd(this,"Will speak details! ${lordezaViewModel.audioCues?.workoutSegmentDetail}")

            if (lordezaViewModel.audioCues?.workoutSegmentDetail == true) {
                lordezaViewModel.getSpokenNextSegmentDetailsIfCorrectTiming(getNonNullContext())?.let {
                    lordezaSpeak(it)
                }
            }
        }
    }

    /**
     * Hook for subclass cues; it runs before the shared cues on each tick that has power.
     */
    protected open fun handleSpecificCues() {
        // Do nothing in base class
    }
    //endregion

    //region Callbacks
    protected abstract fun fillPausedData(e: OnlineRunningEvent)

    /**
     * Restores the indoor location saved by onSaveInstanceState, when the bundle has it.
     */
    protected fun updateValuesFromBundle(savedInstanceState: Bundle?) {
        savedInstanceState?.let {
            if (it.keySet().contains(LOCATION_KEY)) {
                mLocationIndoor = it.getParcelableExtraWithSupport(LOCATION_KEY, Location::class.java)
            }
        }
    }

    /**
     * Stores every event as the current one. While a run is started it copies the pod features
     * into the snapshot; when paused, or before the start, it passes the event to fillPausedData.
     */
    open fun onOnlineRunningEvent(e: OnlineRunningEvent) {
        logd(this, "Current Online Running Event $e")
        lordezaViewModel.mCurrentRunningEvent = e
        if (mStarted) {
            e.feature?.let { feature ->

                lordezaViewModel.mSpeedFP = feature.speed * lordezaViewModel.calibrationFactor
                lordezaViewModel.mPaceFP = Util.mpsToMinPerKM(lordezaViewModel.mSpeedFP)

                val inclineToUse = lordezaViewModel.getInclinePower()
                // Incline power from the view model is added to pod power before it is shown and
                // recorded.
                val power = e.power + inclineToUse

                //Pod pair values into view model
                lordezaViewModel.runSnapshot.speed = feature.speed.toDouble()

                if (!debugMode) {
                    lordezaViewModel.currentPower = power
                    logd(this, "CURRENT POOOOOWER: $power - inclinePower = $inclineToUse")
                    lordezaViewModel.runSnapshot.power = power.toDouble()
                }

                lordezaViewModel.runSnapshot.distanceDiff = feature.speed.toDouble()

                val receivedLat: Double
                val receivedLng: Double
                if (lordezaViewModel.mIndoorModeOn) {
                    receivedLat = mLocationIndoor?.latitude ?: 0.0
                    receivedLng = mLocationIndoor?.longitude ?: 0.0
                } else {
                    receivedLat = mLocation?.lat ?: 0.0
                    receivedLng = mLocation?.lng ?: 0.0
                }

                lordezaViewModel.runSnapshot.latitude = receivedLat
                lordezaViewModel.runSnapshot.longitude = receivedLng

                val receivedElevation = feature.elevation

                logd(this, "RUN ELEVATION = $receivedElevation")

                lordezaViewModel.runSnapshot.elevation = receivedElevation.toDouble()

                // Outdoors the pod supplies the base elevation; indoors it comes once from the
                // first location with altitude in onLocation.
                if (!lordezaViewModel.mIndoorModeOn) {
                    lordezaViewModel.deviceElevation = receivedElevation.toFloat()
                }

                lordezaViewModel.runSnapshot.verticalPower = feature.vertPower.toDouble()
                lordezaViewModel.runSnapshot.verticalOscillation = feature.vosc.toDouble()
                lordezaViewModel.runSnapshot.airPower = feature.airPower.toDouble()
                lordezaViewModel.runSnapshot.stiffness = feature.stiffness.toDouble()
                lordezaViewModel.runSnapshot.cadence = feature.cadence.toDouble()
                lordezaViewModel.runSnapshot.impact = feature.impact.toDouble()
                lordezaViewModel.runSnapshot.groundContactTime = feature.groundTime.toDouble()
                lordezaViewModel.runSnapshot.encodedMetrics = feature.encodedMetrics
                lordezaViewModel.runSnapshot.ilrBalance = feature.ilrBalancePercent?.toDouble()
                lordezaViewModel.runSnapshot.verticalOscillationBalance = feature.verticalOscillationPercent?.toDouble()
                lordezaViewModel.runSnapshot.verticalRatio = feature.verticalRatio?.toDouble()
                lordezaViewModel.runSnapshot.groundContactTimeBalance = feature.gctBalancePercent?.toDouble()
                lordezaViewModel.runSnapshot.lssBalance = feature.lssBalancePercent?.toDouble()
                lordezaViewModel.runSnapshot.strideLength = feature.strideLength.toDouble()

            }
            // Even while paused the snapshot is still updated above, and then the paused display
            // is filled.
            if (mPaused) {
                fillPausedData(e)
            }
        } else {
            fillPausedData(e)
        }
    }

    /**
     * Starts battery polling 5 s after device info is read.
     */
    open fun onDeviceInfoRead(e: DeviceInfoEvent?) {
        mHandler.postDelayed(mBatteryReadTask, 5000)
    }

    /**
     * Stores the percentage and maps it to an icon: above 90 is full, 51–90 is 75, 26–50 is 50,
     * 11–25 is 25, otherwise 10. For example, exactly 90 gives battery_75.
     */
    open fun onBatteryLevelEvent(e: BatteryLevelEvent) {
        logd(this, "battery level ====> ${e.percentage}%")
        lordezaViewModel.mBatteryLevel = e.percentage
        launch(Dispatchers.Main) {
            batteryIcon = when {
                e.percentage > 90 -> R.drawable.battery_100
                e.percentage > 50 -> R.drawable.battery_75
                e.percentage > 25 -> R.drawable.battery_50
                e.percentage > 10 -> R.drawable.battery_25
                else -> R.drawable.battery_10
            }
        }
    }

    /**
     * Asks the location settings client whether high-accuracy updates at the service interval can
     * be served; only failures are handled.
     */
    protected fun checkLocationSettings() {
        val locationRequest = LocationRequest()
        locationRequest.interval = RunRecordingService.LOCATION_UPDATE_INTERVAL * 2
        locationRequest.fastestInterval = RunRecordingService.LOCATION_UPDATE_INTERVAL
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
        val client = LocationServices.getSettingsClient(requireActivity())
        val task = client.checkLocationSettings(builder.build())
        task.addOnSuccessListener { }
        task.addOnFailureListener { e ->
            if (isAdded) {
                when ((e as ApiException).statusCode) {
                    // A resolvable failure shows the system dialog through checkSettingsRequest,
                    // whose cancel path ends the run.
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // Show the dialog through the settings request launcher
                            val rae = e as ResolvableApiException
                            checkSettingsRequest.launch(IntentSenderRequest.Builder(rae.resolution).build())
                        } catch (sie: IntentSender.SendIntentException) {
                            // Ignore the error.
                        }
                    }
                    // Settings that cannot be changed from here only produce a toast, and the run
                    // continues.
                    LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                        // Location settings are not satisfied. No way to fix the settings
                        // so we won't show the dialog.
                        val launchSettingsMsg = getStringFromRes(R.string.error_location_setting_change)
                        Toast.makeText(requireActivity(), launchSettingsMsg, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
    }

    /**
     * Registered as a property initializer so it exists before the fragment is created, as the
     * Activity Result API requires; cancelling the settings dialog ends the activity.
     */
    val checkSettingsRequest = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        if (result.resultCode == Activity.RESULT_CANCELED) {
            Toast.makeText(requireActivity(), R.string.message_permission_grant_refused, Toast.LENGTH_LONG).show()
            disconnectAndFinish()
        }
    }

    @Subscribe
    open fun onLocation(e: LocationEvent) {
        // Fixes during a pause are dropped entirely.
        if (!mPaused) {
            if (mStarted && mLocation == null) {
                // The first fix after start seeds the smoother, and later fixes feed it only
                // outdoors.
                mLocation = GPSSmoothing(e.location)
            } else if (mStarted && !lordezaViewModel.mIndoorModeOn) {
                mLocation!!.processLocation(e.location)
            }

            // Indoors, only the first fix with altitude is kept; it fixes the indoor position and
            // the base elevation.
            if (e.location.hasAltitude() && lordezaViewModel.mIndoorModeOn && mLocationIndoor == null) {
                mLocationIndoor = e.location
                lordezaViewModel.deviceElevation = e.location.altitude.toFloat()
            }
        }
    }

    @Subscribe
    open fun acknowledgement(e: CmdAckEvent) {
        // Only an ACK for the walking switch whose second byte is 1 stops the 2-second resend
        // loop.
        if (e.cmd == BleCommands.ACK_SWITCH_WALKING && e.data[1] == 0x01.toByte()) {
            mHandler.removeCallbacks(mWalkingPowerSwitchTask)
        }
    }

    //endregion

    //region Recording and Location Setup

    private val check3SecConnectHandler = Handler(Looper.getMainLooper())

    /**
     * While GPS is off it shows a toast and checks again after one second on the main thread,
     * repeating until the provider is enabled.
     */
    protected fun checkLocationSource() {
        val manager = App.getInstance().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Toast.makeText(requireActivity(), R.string.enable_gps, Toast.LENGTH_LONG).show()
            launch(Dispatchers.IO) {
                delay(1000)
                withContext(Dispatchers.Main) {
                    checkLocationSource()
                }
            }
        }
    }

    /**
     * Any granted permission, even coarse alone, starts scanning and the settings check.
     */
    val registerForLocationPermissionsResult =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionResults ->
            for (entry in permissionResults.entries) {
                logd(this, "entry val = key = ${entry.key} value = ${entry.value}")
            }
            if (permissionResults.isNotEmpty() && permissionResults.containsValue(true)) {
                startScanningWithDialog()
                checkLocationSettings()
            } else {
                // Below API 31 location is required for BLE scanning, so a denial ends the run; on
                // API 31+ the scan goes ahead without location.
                if (Build.VERSION.SDK_INT < 31) {
                    Toast.makeText(requireActivity(), R.string.error_permission_required, Toast.LENGTH_LONG).show()
                    disconnectAndFinish()
                } else {
                    // Only users who chose to record GPS are sent to the app settings page;
                    // scanning starts right after, without waiting for them to return.
                    if (selectedToWantRecordGpsDataFromPrompt) {
                        try {
                            var intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            val uri = Uri.parse("package:" + requireActivity().packageName)
                            intent.data = uri
                            startActivity(intent)
                        } catch (error: ActivityNotFoundException) {
                            startActivity(Intent(Settings.ACTION_APPLICATION_SETTINGS))
                        }
                        startScanningWithDialog()
                    } else {
                        startScanningWithDialog()
                    }
                }
            }
        }

    protected fun requestLocationPermissionsPostApi31() {
        // The prompt is skipped when asking is disabled or coarse location is already granted.
        if (!GlobalVar.shouldAskForLocationForApi31AndAbove() || ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED) {
            startScanningWithDialog()
        } else {
            AlertDialog.Builder(requireActivity())
                .setTitle(getStringFromRes(R.string.title_permission_location_gps))
                .setMessage(getStringFromRes(R.string.message_permission_location_gps))
                .setPositiveButton(R.string.action_ok) { _, _ ->
                    selectedToWantRecordGpsDataFromPrompt = true
                    registerForLocationPermissionsResult.launch(
                        arrayOf(
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                        )
                    )
                }
                .setNegativeButton(R.string.dont_ask_again) { _, _ ->
                    GlobalVar.askForLocation(false)
                    // Stores the choice so the prompt is skipped on later runs, then continues
                    // without GPS.
                    dontWantToRecordGPS()
                }
                .setNeutralButton(R.string.action_no) { _, _ ->
                    dontWantToRecordGPS()
                }
                .setCancelable(false)
                .create().show()
        }
    }

    /**
     * Continues to scanning with GPS recording declined and tells the user.
     */
    private fun dontWantToRecordGPS() {
        selectedToWantRecordGpsDataFromPrompt = false
        toastNotRecordingGPS()
        startScanningWithDialog()
    }

    private fun toastNotRecordingGPS() {
        Toast.makeText(App.getInstance(), R.string.message_gps_not_recorded, Toast.LENGTH_LONG).show()
    }

    /**
     * With a rationale available the system permission request is offered; otherwise the user is
     * sent to the app settings page, and scanning starts straight after.
     */
    protected fun requestLocationPermission() {
        val shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
        AlertDialog.Builder(requireActivity()).apply {
            if (shouldShowRationale) {
                setTitle(getStringFromRes(R.string.title_permission_location))
                    .setMessage(getStringFromRes(R.string.message_permission_rationale_location))
                    .setPositiveButton(R.string.action_ok) { _, _ ->
                        registerForLocationPermissionsResult.launch(
                            arrayOf(
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            )
                        )
                    }
                    .setNegativeButton(R.string.action_no) { _, _ ->
                        Toast.makeText(requireActivity(), R.string.message_permission_grant_refused, Toast.LENGTH_LONG).show()
                        disconnectAndFinish()
                    }
            } else {
                //Android launch settings and stuff
                setTitle(getStringFromRes(R.string.title_permission_location))
                    .setMessage(getStringFromRes(R.string.message_permission_location))
                    .setPositiveButton(R.string.action_take_me_there) { _, _ ->
                        run {
                            try {
                                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                val uri = Uri.parse("package:" + requireActivity().packageName)
                                intent.data = uri
                                startActivity(intent)
                            } catch (error: ActivityNotFoundException) {
                                startActivity(Intent(Settings.ACTION_APPLICATION_SETTINGS))
                            }
                            startScanningWithDialog()
                        }
                    }
                    .setNegativeButton(R.string.action_no) { _, _ ->
                        Toast.makeText(requireActivity(), R.string.message_permission_grant_refused, Toast.LENGTH_LONG).show()
                        disconnectAndFinish()
                    }
            }
        }.create().show()

    }

    override fun onScanStarted() {
    }

    /**
     * Only a timed-out scan is handled: nothing found shows the not-found dialog, otherwise the
     * best pod is chosen.
     */
    override fun onScanStopped(wasTimeout: Boolean) {
        try {
            if (wasTimeout && isAdded) {
                if (scannedDevices.isEmpty()) {
                    hideLoading()
                    showLordezaNotFoundDialog()
                } else {
                    connectToCorrectPod.run()
                }
            }
        } catch (e: IllegalArgumentException) {
            logd(this, e.message ?: "")
            try {
                disconnectAndFinish()
            } catch (e2: Exception) {
                logd(this, e2.message ?: "")
            }
        }
    }

    /**
     * Retry restarts the scan, removing the listener before re-adding it so it is registered once.
     * Every button click also dismisses the dialog and runs the dismiss listener, and
     * scanRetryTapped tells that listener a retry happened, so only other closings finish the
     * activity.
     */
    private fun showLordezaNotFoundDialog() {
        //END RUN RECORD AND SERVICE
        AlertDialog.Builder(requireActivity()).apply {
            setTitle(R.string.alert_title_device_not_found)
                .setMessage(R.string.alert_message_device_not_found)
                .setPositiveButton(R.string.action_retry) { _, _ ->
                    scanRetryTapped = true
                    logd(this@RunRecordBaseFragment, "positive button fired")
                    BleManager.getInstance().stopScan()
                    BleManager.getInstance().disconnect()
                    BleManager.getInstance().removeListener(this@RunRecordBaseFragment)
                    BleManager.getInstance().addListener(this@RunRecordBaseFragment)
                    BleManager.getInstance().startScan()
                    showLoadingRes(R.string.loading_dialog_title_connecting)
                }
                .setNegativeButton(R.string.action_dismiss) { _, _ ->
                    if (scanRetryTapped) {
                        //reset this so that the subsequent tap on dismiss does what we want it to
                        scanRetryTapped = false
                        return@setNegativeButton
                    } else {
                        closeConnections()
                        disconnectAndFinish()
                    }
                }.setOnDismissListener {
                    if (scanRetryTapped) {
                        scanRetryTapped = false
                    } else {
                        disconnectAndFinish()
                    }
                }
        }.create().show()
    }

    /**
     * Two phases: before a pod is chosen it records the battery of each paired pod seen once;
     * after that it connects as soon as the chosen address shows up.
     */
    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        if (podToConnectSelected) {
            if (device.address == BleManager.getInstance().desiredAddress) {
                BleManager.getInstance().removeListener(this)
                BleManager.getInstance().stopScan()
                BleManager.getInstance().connect(true)
            }
        } else {
            if (BleManager.getInstance().desiredAddresses.contains(device.address)
                && !scannedDevices.containsKey(device.address)
            ) {
                val podBatteryLevel = BleParser.parseScanRecord(scanRecord).batteryLevel
                scannedDevices[device.address] = podBatteryLevel
                logd(this@RunRecordBaseFragment, "lordeza battery level read ${device.address}: ${podBatteryLevel}")
            }
            // When every paired pod has been seen, the 3-second timer is cancelled and the choice
            // is made at once; an empty devicesToScan meets this on the first callback.
            if (scannedDevices.keys.containsAll(devicesToScan)) {
                check3SecConnectHandler.removeCallbacksAndMessages(null)
                connectToCorrectPod.run()
            }
        }
    }

    //endregion

    //region Tap Listener / Übertap
    protected fun lordezaSpeak(textToSpeak: String) {
        if (lordezaViewModel.audioCuesEnabled)
        {
            // Speech output is not wired up
        }
    }

    /**
     * Vibrates only when the user enabled vibration.
     */
    protected fun vibrate(vibrationType: VibrationType) {
        if (lordezaViewModel.vibrationEnabled) {
            vibrationType.doVibration()

        }
    }

    /**
     * Reacts to GATT broadcasts: connect sends the run command, a disconnect during a run starts a
     * rescan that onDevicesScanned finishes, and service discovery reads device info, starts the
     * walking switch after 2 s and hides the loading dialog.
     */
    protected val mRunGattUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            if (BleManager.getInstance().actionGattConnected == action) {
                logd(this, "Got: Connected")
                sendCorrectBleRunCommand()
            } else if (BleManager.getInstance().actionGattDisconnected == action) {
                logd(this, "Disconnected")
                if (mStarted) {
                    BleManager.getInstance().addListener(this@RunRecordBaseFragment)
                    BleManager.getInstance().startScan()
                    showLoadingRes(R.string.loading_dialog_title_connecting)
                }
            } else if (BleManager.getInstance().actionGattServicesDiscovered == action) {
                logd(this, "Updated all services")
                BleManager.getInstance().readDeviceInfo()
                mHandler.postDelayed(mWalkingPowerSwitchTask, 2000)
                hideLoading()
            }
        }
    }

    /**
     * Tears down in order: scan listener, scan, connection, recording service, then the activity.
     */
    internal fun disconnectAndFinish() {
        BleManager.getInstance().removeListener(this)
        BleManager.getInstance().stopScan(false)
        BleManager.getInstance().disconnect()
        stopRunRecordingService()
        requireActivity().finish()
    }

    /**
     * During a run it offers to save (Yes), discard (No) or cancel; otherwise it leaves at once.
     */
    fun onBackPressed() {
        if (mStarted) {
            val alertDialog: AlertDialog = AlertDialog.Builder(requireActivity()).create()
            alertDialog.setMessage(getStringFromRes(R.string.alert_message_save_run))
            alertDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, getStringFromRes(R.string.action_yes)
            ) { dialog, which ->
                mStarted = false
                hasStop = true
                finishRunProcessSavingRun()
            }
            alertDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, getStringFromRes(R.string.action_no)
            ) { dialog, which ->
                mStarted = false
                closeConnections()
                disconnectAndFinish()
            }
            alertDialog.setButton(
                DialogInterface.BUTTON_NEUTRAL, getStringFromRes(R.string.action_cancel)
            ) { dialog, which -> alertDialog.dismiss() }
            alertDialog.show()
        } else {
            disconnectAndFinish()
        }
    }

    override fun onResume() {
        super.onResume()

        // Re-checks BLE permissions on every resume, since they may have been revoked while the
        // app was in the background.
        if (!requireLordezaActivity().bluetoothPermissionsAreOk()) {
            askRequiredBluetoothPermissions()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keeps the indoor location across recreation so the indoor position and elevation stay
        // the same.
        outState.putParcelable(LOCATION_KEY, mLocationIndoor)
        super.onSaveInstanceState(outState)
    }

    /**
     * Closes the file and timers first; the bus and receiver removals are guarded because they may
     * never have been registered.
     */
    override fun onDestroy() {
        closeConnections()
        if (!debugMode) {
            try {
                mBus.unregister(this)
            } catch (e: Exception) {
                logd(this, "Not registered")
            }
            try {
                activity?.unregisterReceiver(mRunGattUpdateReceiver)
            } catch (e: Exception) {
                logd(this, "Not registered")
            }
        }
        BleManager.getInstance().removeListener(this)
        // Resets the pod index so the next screen starts from the first pod.
        BleManager.getInstance().setDesiredPodNumberToUse(0)
        super.onDestroy()
    }

    //endregion

    protected fun closeConnections() {
        removeCallbacks()
        closeFileHandler()
    }

    protected fun closeFileHandler() {
        try {
            mFileHandler?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Removes all three Runnables posted on mHandler, which stops ticking, battery polling and the
     * walking-switch retries.
     */
    fun removeCallbacks() {
        mHandler.removeCallbacks(mUpdateTask)
        mHandler.removeCallbacks(mBatteryReadTask)
        mHandler.removeCallbacks(mWalkingPowerSwitchTask)
    }

    /**
     * Suspend function that writes the protobuf record and sets the activity result. The file
     * write runs on the caller's dispatcher, and the toast and result are switched to the main
     * thread.
     */
    protected suspend fun saveDataToFile() {
        mOutput = Intent().putExtra("run_file", protoFileName)


        try {
            val file = File("${App.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.path}/$protoFileName")

            // The last data point is rebuilt with a SESSION_END lap and a STOP event so the saved
            // record marks the end of the session.
            if ((activityRecord?.dataCount ?: 0) > 0) {
            val lastRecorded = activityRecord?.getData(activityRecord!!.dataCount - 1)
            activityRecord?.removeData(activityRecord!!.dataCount - 1)

            activityRecord?.addData(
                    lastRecorded?.toBuilder()!!.setLapInfo(
                            LordezaActivity.LapInfo.newBuilder()
                                .setTrigger(LordezaActivity.LapTriggerType.SESSION_END)
                                .setWorkoutStep(0)
                                .build()
                        ).addEvents(LordezaActivity.DataPoint.EventType.STOP).build()
                    )
            }

            // If there is no record builder, no file is written, but the result still names the
            // file.
            activityRecord?.build()?.toByteArray()?.let { file.writeBytes(it) }
        } catch (e: IOException) {
            withContext(Dispatchers.Main) {
                Toast.makeText(requireActivity(), "Unable to record data", Toast.LENGTH_LONG).show()
            }
            e.printStackTrace()
        }

        withContext(Dispatchers.Main) {
            arguments?.getLong(USER_WORKOUT_ID, -1)?.let { workoutId ->
                if (workoutId != -1L) {
                    mOutput?.putExtra(USER_WORKOUT_ID, workoutId)
                }
            }
            activity?.setResult(Activity.RESULT_OK, mOutput)
        }
    }

    /**
     * Shows a bottom sheet with one entry per FinishRunOptions value; finish and discard each ask
     * for confirmation first.
     */
    protected fun showRunFinishOptions() {
        DefaultBottomSheetFragment().apply {
            items = FinishRunOptions.entries.map {
                    LordezaBottomSheetOptionsAdapterItem(
                        text = it.getDisplayName(this@RunRecordBaseFragment.getNonNullContext()),
                        itemObject = it,
                        textColorRes = it.colorRes
                    )
                }
            setOnOptionClickListener {
                when (val finishRunOption = it.itemObject as? FinishRunOptions) {
                    null -> doNothing()
                    FinishRunOptions.FINISH -> {
                        AlertDialog.Builder(this@RunRecordBaseFragment.getNonNullContext())
                            .setTitle(R.string.title_finish_and_save_run)
                            .setNeutralButton(R.string.action_cancel) { _, _ ->  }
                            .setPositiveButton(R.string.action_yes) { _, _ ->
                                SimpleBleLogger.writeLoggerFile(LogFileEvent.RUN_RECORDING, "Tapped to finish and save run")
                                dismiss()
                                // Clearing mStarted and setting hasStop before saving mirrors the
                                // back-press save path.
                                mStarted = false
                                hasStop = true
                                finishRunProcessSavingRun()
                            }
                            .show()
                    }

                    FinishRunOptions.DISCARD -> {

                        AlertDialog.Builder(this@RunRecordBaseFragment.getNonNullContext())
                            .setTitle(R.string.title_warning_discard_run)
                            .setNegativeButton("${this@RunRecordBaseFragment.getNonNullContext().getString(R.string.action_discard)} ${this@RunRecordBaseFragment.getNonNullContext().getString(R.string.unit_run)}") { _, _ ->
                                mStarted = false
                                closeConnections()
                                disconnectAndFinish()
                            }
                            .setNeutralButton(R.string.action_cancel) { _, _ -> }.show()
                    }
                }
            }
        }.show(parentFragmentManager, "Finish run options")
    }
    /**
     * Shows a saving dialog and, in the background, stops the ticks before saving so no point is
     * added during serialization, closes the file, then finishes on the main thread.
     */
    private fun finishRunProcessSavingRun() {
        showLoading(getStringFromRes(R.string.saving_run))
        launch(Dispatchers.IO) {
            removeCallbacks()
            saveDataToFile()
            closeFileHandler()
            withContext(Dispatchers.Main) {
                hideLoading()
                disconnectAndFinish()
            }

        }
    }

    /**
     * Cancels the ongoing notification and sends the stop action to the recording service; any
     * failure is only logged.
     */
    private fun stopRunRecordingService() {
        try {
            NotificationManagerCompat.from(App.getInstance()).cancel(RunRecordingService.ongoingNotificationId)
            val serviceIntent = Intent(requireActivity(), RunRecordingService::class.java)
            serviceIntent.action = "STOP_FOREGROUND_RUN_RECORDING_SERVICE"
            requireActivity().startService(serviceIntent)
        } catch (e: Exception) {
            logd(this, e.message ?: "")
        }
    }

    /**
     * From API 26 the service has to be started as a foreground service; earlier versions use a
     * plain start.
     */
    protected fun startForegroundRunNotification() {
        activity?.let { activity ->
            val foregroundService = Intent(activity, RunRecordingService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startForegroundService(foregroundService)
            } else {
                activity.startService(foregroundService)
            }
        }
    }

    //endregion

    companion object {
        /**
         * Bundle key for the saved indoor location.
         */
        protected const val LOCATION_KEY = "location-key"
        /**
         * Key used both for the workout id argument and for the result extra.
         */
        const val USER_WORKOUT_ID = "WORKOUT_ID"
    }

}

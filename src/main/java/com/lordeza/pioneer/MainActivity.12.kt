package com.lordeza.pioneer

import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.github.kittinunf.fuel.core.FuelError
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import com.lordeza.ble.BleManager
import com.lordeza.ble.BleParser
import com.lordeza.ble.CmdAckEvent
import com.lordeza.pioneer.calendar.CalendarFragment
import com.lordeza.pioneer.calendar.ChooseDayFragment
import com.lordeza.pioneer.extensions.addLogToAnalyticsWhenResumed
import com.lordeza.pioneer.extensions.checkPermissionsAskBleTurnOnIfNeeded
import com.lordeza.pioneer.extensions.handleBtPermissionRequest
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.logger.loge
import com.lordeza.pioneer.model.DayCellDisplayMode
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncService
import com.lordeza.pioneer.room.LordezaViewModel
import com.lordeza.pioneer.run.RunRecordActivity2
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import com.lordeza.pioneer.wizard.pair_lordeza.PairLordezaWizardActivity
import com.lordeza.pioneer.workoutbuilder.OnWorkoutCreatedRedirectsToCalendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate

class MainActivity : BaseActivity(),
        CalendarFragment.OnFragmentInteractionListener,
        ChooseDayFragment.OnFragmentInteractionListener,
        OnWorkoutCreatedRedirectsToCalendar,
        BleManager.ScanListener {

    companion object {
    }

    private val footpathAvailable = mutableMapOf<String, Boolean>()
    lateinit var lordezaViewModel: LordezaViewModel



    private var syncHeightWeightProcessed: Boolean = false

    private lateinit var mBus: Bus

    private val tabFragments = hashMapOf<BottomTab, Fragment>()

    override fun startRun(isOutdoor: Boolean, isTreadmillRun: Boolean, workoutId: Long?) {
        if (BleManager.instance.bleIsEnabled()) {
            if (LordezaPod.isFirstLordezaPaired()) {
                // While auto-sync runs, the run starts only after the user confirms cancelling it
                // in the dialog. The early return stops the run from also starting immediately.
                if (FootpathAutoSyncService.syncingAutoFootpath.value) {
                    FootpathAutoSyncService.showCancelAutoSync(this) {
                        stopBleExecution()
                        val intent: Intent = RunRecordActivity2.getRunRecordIntent(this, isTreadmillRun, isOutdoor, workoutId)
                        registerForActivityResult.launch(intent)
                    }
                    return
                }
                // Drop the scan listener and the pod connection before the run screen opens.
                stopBleExecution()
                val intent: Intent = RunRecordActivity2.getRunRecordIntent(this, isTreadmillRun, isOutdoor, workoutId)
                registerForActivityResult.launch(intent)
            } else {
                PairLordezaWizardActivity.promptPairing(this)
            }
        } else {
            checkPermissionsAskBleTurnOnIfNeeded(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handleBtPermissionRequest(this,requestCode, permissions, grantResults)
    }

    override fun newDayChosen(date: LocalDate, mode: Int) {
        // Mode 0 only scrolls the calendar and mode 1 reschedules. Any other value is ignored.
        when (mode) {
            0 -> {
                getCalendarFragment().scrollToDate(date)
            }
            1 -> {
                // Both reschedules run as separate coroutines, and each shows its own loading
                // state.
                handleSupplementRescheduleTo(date)
                handleWorkoutRescheduleTo(date)
            }
        }
    }
    private fun handleSupplementRescheduleTo(date: LocalDate) {
        showLoading()
        launch {
            val error: FuelError? = lordezaViewModel.rescheduleSupplement(date)
            // Switch to the main thread because the result handler updates the UI.
            withContext(Dispatchers.Main) {
                handleSupplementRescheduleResult(error)
            }
        }
    }

    private fun handleWorkoutRescheduleTo(date: LocalDate) {
        showLoading()
        launch {
            val error = lordezaViewModel.rescheduleWorkoutTo(date)
            withContext(Dispatchers.Main) {
                handleWorkoutRescheduleResult(error, date)
            }
        }
    }

    override fun newDisplayModeChosen(displayMode: DayCellDisplayMode) {
        this.getCalendarFragment().newDisplayModeChosen(displayMode)
    }

    override fun handleWorkoutCreatedInCalendar(dateAsString: String) {
        switchToTab(BottomTab.CALENDAR)
        val date = DateUtil.instantStringToLocalDate(dateAsString)
        getCalendarFragment().scrollToDate(date)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The key "CURRENT_TAB" must match the key used when the state is read back.
        outState.putSerializable("CURRENT_TAB", lordezaViewModel.currentTab)
        super.onSaveInstanceState(outState)
    }

    private fun analyticsForSelectedTab(previousSelectedTab: BottomTab) {

        // Log only when the tab actually changed.
        if (previousSelectedTab != lordezaViewModel.currentTab) {
            launch(Dispatchers.IO) {
                try {
                    val tab = lordezaViewModel.currentTab
                    if (tabsToLogAnalyticOnFirstTabChange.contains(tab)) {
                        tabsToLogAnalyticOnFirstTabChange.remove(tab)
                    }
                    App.analytics.logEvent(
                            AnalyticsUtil.Event.HomeScreenTabTappedChange,
                            listOf(AnalyticsUtil.EventProperty.ViewName.id to tab.toString())
                    )
                    if (tab.shouldAddLogToAnalyticsWhenResumed()) {
                        tabFragments[tab]?.addLogToAnalyticsWhenResumed()
                    }
                } catch (e: Exception) {
                    loge(e.stackTraceToString())
                }
            }
        }

    }


    // region FOOTPATH & HEIGHT WEIGHT SYNC:

    @Subscribe
    fun onAcknowledgementEvent(e: CmdAckEvent) {
        if (e.cmd == 22) { // set-weight acknowledgement
            logd("Weight set")
            if (!syncHeightWeightProcessed) {
                // True only when no scanned pod reported an available footpath, so BLE is torn
                // down after the weight acknowledgement only when no footpath sync needs the
                // connection. The flag then stops later acknowledgements from repeating this.
                val sync = footpathAvailable.values.firstOrNull { it == true } == null
                if (sync) {
                    syncHeightWeightProcessed = true
                    stopBleExecution()
                }
            }
        }
    }

    fun stopBleExecution() {
        BleManager.instance.removeListener(this)
        BleManager.instance.disconnect()
        try {
            // Otto throws when unregistering an object that is not registered. The error is caught
            // because this method can be reached more than once.
            mBus.unregister(this)
        } catch (e: Exception) {
            logd(e.message ?: "")
        }
    }

    /**
     * Registered as a property initializer so that it exists before the activity starts, as the
     * Activity Result API requires. The returned result is ignored.
     */
    private val registerForActivityResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        if (LordezaPod.isFirstLordezaPaired()) {
            if (BleManager.instance.desiredAddresses.contains(device.address)) {

                val bleStateResult = BleParser.parseScanRecord(scanRecord)
                val battery = bleStateResult.batteryLevel
                BleManager.instance.updateBatteries(device.address, battery)
                // A footpath counts as available only when the pod has one and is not currently
                // running.
                footpathAvailable[device.address] = bleStateResult.hasFootpath && !bleStateResult.isRunning
                logd("lordeza battery level read ${device.address}: ${battery}")
                val lastScanInMultiScanSequence =
                    BleManager.instance.desiredAddresses.sorted() == BleManager.instance.batteryLifeEvents.value.keys.toList().sorted()
                if (lastScanInMultiScanSequence) {
                    // Stop receiving scan results and release the manager, so a completed sequence
                    // is not processed twice.
                    BleManager.instance.removeListener(this)
                    BleManager.instance.destroy()

                    // Only the first two desired addresses are checked for an available footpath.
                    val availableAtAddress1 : Boolean = footpathAvailable[BleManager.instance.desiredAddresses.getOrNull(0) ?: ""] == true
                    val availableAtAddress2 : Boolean = footpathAvailable[BleManager.instance.desiredAddresses.getOrNull(1) ?: ""] == true
                    val hasFootpath = availableAtAddress1 || availableAtAddress2

                    logd("FootpathAutoSyncService HAS FOOTPATH AVAILABLE: ${hasFootpath}")
                    LordezaPod.footPathAvailable.value = hasFootpath

                    if (hasFootpath && LordezaPod.isFootpathAutoSyncEnabled()) {
                        // Index of the pod that has a footpath available
                        BleManager.instance.setDesiredPodNumberToUse(if (availableAtAddress1) 0 else 1)
                        if (BleManager.instance.bleIsEnabled()) {
                            try {
                                // The scan is stopped and the pod disconnected before the sync
                                // service starts.
                                BleManager.instance.stopScan()
                                BleManager.instance.disconnect()
                                logd("FootpathAutoSyncService Launching sync for available footpath: index 0? = ${availableAtAddress1}")
                                // From API 26 (O), this service must be started with
                                // startForegroundService.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    startForegroundService(autoSyncServiceIntent)
                                } else {
                                    startService(autoSyncServiceIntent)
                                }
                                launch {
                                    startFootpathSyncAfterScan()
                                }
                            } catch (e: Exception) {
                                logd("Exception launching autoSyncService: ${e.stackTraceToString()}")
                                return
                            }
                        }
                    } else {
                        // With no footpath to sync, go on to the height and weight sync instead.
                        connectToPodsToSyncTimeHeightWeightOnceOnStartUp()
                    }
                }
            }
        }
    }
// endregion
}

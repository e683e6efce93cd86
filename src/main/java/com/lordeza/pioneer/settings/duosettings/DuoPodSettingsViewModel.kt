/*
 * Holds state for a two-pod settings screen: string-keyed battery, footpath and scan maps, a
 * two-entry connection state flow and the latest firmware version. unpairPods clears the in-memory
 * pod pairing and BLE targets, then calls FuelUtil.removePodAssociation. updateLatestDuoFirmware
 * uses the first pod's model and firmware to look up a version and publishes it in
 * latestDuoFirmware.
 */
package com.lordeza.pioneer.settings.duosettings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.lordeza.ble.BleManager
import com.lordeza.ble.BleParser
import com.lordeza.pioneer.extensions.isNotNullOrBlank
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.Version
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import org.threeten.bp.Instant

class DuoPodSettingsViewModel(application: Application) : AndroidViewModel(application) {

    var isDisconnectingPods = false
    val footpathAvailable = mutableMapOf<String, Boolean>() // Up to date info on footpath availability
    var scannedDevices = mutableSetOf<String>()
    var batteryUpdateTimes = mutableMapOf<String, Instant>() // Timestamp for when last battery update occurred
    var devicesToScan = emptyList<String>()
    var latestBatteryLevels = mutableMapOf<String, Int>() // Current battery levels
    var latestScanResult = mutableMapOf<String, BleParser.ScanResult?>()
    /**
     * Two entries, one per pod slot, starting and resetting to TRYING_TO_CONNECT for both.
     */
    var scannerConnectionState = MutableStateFlow(getResetScreenState())
    /**
     * Stays null until updateLatestDuoFirmware finds a non-blank version.
     */
    var latestDuoFirmware = MutableStateFlow<Version?>(null)
    var disassociatedPods = ConcurrentHashMap<Int, Boolean>()

    suspend fun unpairPods() {
        // Remove Pod Association
        val firstLordezaAddress = LordezaPod.getFirstPairedDeviceAddress()
        val secondLordezaAddress = LordezaPod.getSecondPairedDeviceAddress()
        LordezaPod.secondLordeza = null
        LordezaPod.firstLordeza = null
        BleManager.instance.desiredAddresses = arrayListOf()
        BleManager.instance.desiredPodNumberToUse = 0
        // Removal runs only when both addresses are non-null; otherwise the pods are cleared
        // locally and nothing else is called.
        firstLordezaAddress?.let { first ->
            secondLordezaAddress?.let { second ->
                FuelUtil.removePodAssociation(first, second)
            }
        }
    }

    fun resetScreenState() {
        // A new set replaces the old one, so anyone holding the previous reference keeps its old
        // contents.
        scannedDevices = mutableSetOf()
        scannerConnectionState.value = getResetScreenState()
    }

    private fun getResetScreenState() = listOf(PodConnectionState.TRYING_TO_CONNECT, PodConnectionState.TRYING_TO_CONNECT)

    suspend fun updateLatestDuoFirmware() {
        val firstLordeza = LordezaPod.firstLordeza
        val model = firstLordeza?.deviceModel
        val firmware = firstLordeza?.deviceSwRev
        if (model != null && firmware != null) {
            // Always passes true, whatever footpathAvailable holds.
            val hasAvailableFootpath = true
            val (firmwareResponse, _) = FuelUtil.getLatestFirmware(model, firmware, hasAvailableFootpath)
            firmwareResponse?.version?.let { version ->
                if (version.isNotNullOrBlank()) {
                    latestDuoFirmware.value = Version.parseFirmwareFromStringToVersion(version)
                }
            }
        }
    }

    suspend fun upsertPod(pod: LordezaPod) {
        FuelUtil.upsertPod(pod)
    }
}

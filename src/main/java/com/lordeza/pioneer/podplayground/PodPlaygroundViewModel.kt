/*
 * Holds the playground screen's state. Plain vars hold toggles and scan bookkeeping. The
 * MutableStateFlows carry the log and its display options, which the screen combines into the
 * visible list. allText is the backing list, republished through allTextStateFlow after each
 * change.
 */
package com.lordeza.pioneer.podplayground

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.lordeza.ble.LogType

import kotlinx.coroutines.flow.MutableStateFlow

class PodPlaygroundViewModel(application: Application) : AndroidViewModel(application) {

    var startRunMode = false
    var stopLogging = false

    var logTypeFilter = MutableStateFlow<Set<LogType>>(emptySet())
    var filterText = MutableStateFlow<String?>(null)
    var showTime = MutableStateFlow(false)
    var showLogTypeInLog = MutableStateFlow(false)

    var showAllOptions = true

    var devicesToScan = emptySet<String>()
    val scannedDevices: MutableSet<String> = mutableSetOf()

    var podToConnect = MutableStateFlow<Int?>(null)

    var allText: List<PlaygroundText> = mutableListOf()
    var allTextStateFlow = MutableStateFlow<List<PlaygroundText>>(mutableListOf())

    /**
     * Working copy edited by the log-type sheet; it is copied into logTypeFilter only on Apply.
     */
    var bottomSheetLogTypesEdit = mutableSetOf<LogType>()
}

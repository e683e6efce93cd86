/*
 * Debug screen for one or two paired pods: it gives each pod its own BLE connector, lets the user
 * scan, connect and send raw hex commands, and shows everything in a scrolling log. Every log
 * source funnels into updateAllTextStateFlow. That method appends an entry to viewModel.allText
 * under the mutex and republishes it through allTextStateFlow. A chain of combine steps then
 * filters and prefixes the entries before they reach the adapter. Filter and display choices are
 * persisted in App.prefs under keys that start with PLAYGROUND_LOG_TYPE_PREF_KEY. The viewModel
 * belongs to the activity, so the log and its settings outlive this fragment's view.
 */
package com.lordeza.pioneer.podplayground

import android.bluetooth.BluetoothDevice
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.lordeza.ble.BleLogger
import com.lordeza.ble.BleManager
import com.lordeza.ble.BleParser
import com.lordeza.ble.LogType
import com.lordeza.ble.SingleIndependentBleConnector
import com.lordeza.ble.toHexString
import com.lordeza.pioneer.App
import com.lordeza.pioneer.BuildConfig
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaFragment
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapter
import com.lordeza.pioneer.base.adapter.reusable.DefaultAdapterItem
import com.lordeza.pioneer.ble.SimpleContextProvider
import com.lordeza.pioneer.databinding.FragmentPlaygroundBinding
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.extensions.setBoolean
import com.lordeza.pioneer.extensions.showToast
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.items.ButtonItem
import com.lordeza.pioneer.items.CheckboxItem
import com.lordeza.pioneer.items.CheckboxType
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.footpath.autosync.toHexToSendToPod
import com.lordeza.pioneer.reusable.DefaultAdapterItemBottomSheetFragment
import com.lordeza.pioneer.util.ColorUtil
import com.lordeza.pioneer.util.DrawUtil
import com.lordeza.pioneer.util.Util
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import com.lordeza.pioneer.extensions.capitalizeWords

/**
 * The key is the prefix plus the enum name, for example "PlaygroundLogTypeACK". It defaults to
 * false, so before anything is saved no type is enabled, and the log then shows every type.
 */
fun getEnabledPref(logType: LogType): Boolean = App.prefs.getBoolean(PodPlaygroundFragment.PLAYGROUND_LOG_TYPE_PREF_KEY + logType, false)
/**
 * SENT_COMMAND becomes "sent command" before capitalizeWords is applied.
 */
fun toNiceName(logType: LogType): String = logType.toString().replace("_", " ").lowercase().capitalizeWords()

/**
 * The when is used as an expression with no else, so every LogType needs a branch here or the code
 * will not compile.
 */
fun LogType.getColorInt(): Int = when (this) {
    LogType.PROCESS_COMMANDS_QUEUE -> ColorUtil.getColor(R.color.colorBlueLight)
    LogType.SENT_COMMAND -> ColorUtil.getColor(R.color.colorBlueDark)

    LogType.CONNECTION_STATE_CHANGE -> ColorUtil.getColor(R.color.colorBlueOpaque)

    LogType.ACK -> ColorUtil.getColor(R.color.colorGreen)
    LogType.NAK -> ColorUtil.getColor(R.color.colorRed)

    LogType.FIRMWARE_VERSION, LogType.MODEL_NUMBER, LogType.SOFTWARE_REVISION, LogType.BATTERY_LEVEL -> ColorUtil.getColor(
        R.color.colorYellow
    )

    LogType.MESSAGES, LogType.SPEED_AND_CADENCE, LogType.OFFLINE_FEATURE -> ColorUtil.getColor(R.color.colorPink)
    LogType.POWER -> ColorUtil.getColor(R.color.colorLordezaOrange)

    LogType.UNKNOWN_UNUSED_CHARACTERISTIC, LogType.ACK_UNKNOWN_COMMAND -> ColorUtil.getColor(R.color.colorGray)
    LogType.SCANNER -> ColorUtil.getColor(R.color.colorTextSecondary)
    LogType.CLEAR_COMMAND_QUEUE -> ColorUtil.getColor(R.color.colorSand)

    LogType.PROGRESS_DATA -> ColorUtil.getColor(R.color.colorTextSecondary)
}

/**
 * It registers itself as a BleManager scan listener only between a scan-button tap and the end of
 * that scan, or until onPause.
 */
class PodPlaygroundFragment : LordezaFragment(), BleManager.ScanListener {
    lateinit var viewModel: PodPlaygroundViewModel
    internal lateinit var fragmentPlaygroundBinding: FragmentPlaygroundBinding
    /**
     * Kept so the sheet's apply, clear and checkbox callbacks can dismiss or refresh the sheet
     * currently shown; it is null when no sheet is open.
     */
    var loggingTypeBottomSheetFragment: DefaultAdapterItemBottomSheetFragment? = null

    override fun inflateLayoutTo(viewContainer: FrameLayout, layoutInflater: LayoutInflater) {
        fragmentPlaygroundBinding = FragmentPlaygroundBinding.inflate(layoutInflater, viewContainer, true)
    }

    lateinit var firstPodBleConnector: SingleIndependentBleConnector
    /**
     * Only initialized when a second pod exists, which is why the pod-1 button and onPause check
     * isInitialized before using it.
     */
    lateinit var secondPodBleConnector: SingleIndependentBleConnector
    /**
     * Its itemList is set to each submitted list, so getLoggerCopy copies exactly what is
     * displayed.
     */
    val loggerViewAdapter = DefaultAdapter()
    /**
     * Serializes the read-copy-append of viewModel.allText, because each log call runs in its own
     * launched coroutine.
     */
    val mutex = Mutex()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity rather than the fragment, so the log, filters and scan state
        // survive recreation of this view.
        viewModel = ViewModelProvider(requireLordezaActivity())[PodPlaygroundViewModel::class.java]

        val firstLordeza = LordezaPod.firstLordeza
        // With no first pod the screen shows a dialog, finishes the activity on OK, and returns
        // before any listener, flow or connector is set up.
        if (firstLordeza == null) {
            AlertDialog.Builder(requireLordezaActivity())
                .setTitle("No Pod Paired with app")
                .setMessage("Please pair a pod and come back!")
                .setNeutralButton(R.string.action_ok) { dialog, _ ->
                    activity?.finish()
                }.show()
            return
        }
        // The pod number (0 or 1) is the shared index used for podToConnect, SimpleContextProvider
        // and getConnectedPodButton.
        firstPodBleConnector = getSimpleBleConnector(firstLordeza, 0)

        val secondLordeza = LordezaPod.secondLordeza
        if (secondLordeza != null) {
            secondPodBleConnector = getSimpleBleConnector(secondLordeza, 1)
        }
        fragmentPlaygroundBinding.loggerView.adapter = loggerViewAdapter
        // The input is tried as a decimal int first. Only a non-int of exactly 8 characters is
        // read as four hex bytes. So "12345678" takes the decimal path, while "0100000A" becomes
        // bytes 01,00,00,0A and reads little-endian as 0x0A000001.
        fragmentPlaygroundBinding.translateToInt32.setOnClickListener {
            try {
                val string = fragmentPlaygroundBinding.condInputField.text?.toString()

                val inputAsInt = string?.toIntOrNull()
                if (inputAsInt == null) {
                    if (string?.length == 8) {
                        // Integer.decode("0xFF") gives 255 and toByte() turns that into -1. A
                        // chunk that is not hex throws, and the catch below reports it.
                        val bytes = string.chunked(2).map { Integer.decode("0x$it").toByte() }.toByteArray()
                        showToast("${unsignedBytesToInt(bytes[0], bytes[1], bytes[2], bytes[3])}")
                        return@setOnClickListener
                    }

                } else {
                    showToast(inputAsInt.toHexToSendToPod().toHexString() ?: "Not able to translate")
                    return@setOnClickListener
                }
                // Reached when the input is neither an int nor 8 characters long.
                showToast("Could not translate to int32")
                return@setOnClickListener

            } catch (e: Exception) {
                showToast(e.message.orIfNullOrEmpty(e.stackTraceToString()))
            }
        }

        // The button is hidden right after its handler is wired, so the handler runs only if the
        // view is made visible again.
        fragmentPlaygroundBinding.translateToInt32.visibleIf(false)

        // It snapshots the desired addresses as this scan's targets and clears earlier sightings.
        // The listener is registered before startScan so the first results reach onDevicesScanned.
        fragmentPlaygroundBinding.scanButton.setOnClickListener {
            viewModel.devicesToScan = BleManager.getInstance().desiredAddresses.toSet()
            viewModel.scannedDevices.clear()
            BleManager.getInstance().addListener(this)
            BleManager.getInstance().startScan()
        }
        fragmentPlaygroundBinding.startRunModeOnConnect.setOnCheckedChangeListener { _, checked ->
            viewModel.startRunMode = checked
        }
        fragmentPlaygroundBinding.stopLogging.setOnClickListener {
            // This only gates new entries in updateAllTextStateFlow; the existing log stays on
            // screen.
            viewModel.stopLogging = !viewModel.stopLogging
            fragmentPlaygroundBinding.stopLogging.text = if (viewModel.stopLogging) "Start Log" else "Stop Log"
        }

        // The selected pod's button is tinted yellow and the other blue. The initial null matches
        // neither branch, so both keep their layout tint.
        launch {
            viewModel.podToConnect.collectLatest {
                when (it) {
                    0 -> {
                        fragmentPlaygroundBinding.connectToPod0.backgroundTintList = ColorStateList.valueOf(
                            ColorUtil.getColor(R.color.colorYellow)
                        )
                        fragmentPlaygroundBinding.connectToPod1.backgroundTintList = ColorStateList.valueOf(
                            ColorUtil.getColor(R.color.colorBlue)
                        )
                    }
                    1 -> {
                        fragmentPlaygroundBinding.connectToPod1.backgroundTintList = ColorStateList.valueOf(
                            ColorUtil.getColor(R.color.colorYellow)
                        )
                        fragmentPlaygroundBinding.connectToPod0.backgroundTintList = ColorStateList.valueOf(
                            ColorUtil.getColor(R.color.colorBlue)
                        )
                    }
                }
            }
        }

        // Restores the saved type filter. An empty set means no type filtering at all.
        val enabledLogTypes = LogType.values()
            .filter { getEnabledPref(it) }
            .toSet()
        viewModel.logTypeFilter.value = enabledLogTypes
        updateLogTypeButtonColors(enabledLogTypes.isNotEmpty())

        // The display toggles share the same prefix, giving keys such as
        // "PlaygroundLogTypeSHOW_TIME_IN_LOG".
        val showLogTimeValue = App.prefs.getBoolean(PLAYGROUND_LOG_TYPE_PREF_KEY + SHOW_TIME_IN_LOG, false)
        viewModel.showTime.value = showLogTimeValue
        updateShowLogTimeIconUi(showLogTimeValue)

        val showLogTypeValue = App.prefs.getBoolean(PLAYGROUND_LOG_TYPE_PREF_KEY + SHOW_LOG_TYPE, false)
        viewModel.showLogTypeInLog.value = showLogTypeValue
        updateShowLogTypeIconUi(showLogTypeValue)

        // The steps run in this order: type filter, text filter, time prefix, type prefix. The
        // time step rebuilds preFix from scratch, so the type step must come after it and prepend.
        // With both toggles on, a SENT_COMMAND entry logged at 12:00:01 shows as
        // "[SENT_COMMAND]-[12:00:01]-text".
        launch(Dispatchers.Main) {
            combine(combine(combine(combine(viewModel.allTextStateFlow, viewModel.logTypeFilter) { allText, enabledTypes ->
                if (enabledTypes.isNullOrEmpty()) {
                    allText
                } else {
                    // Entries without a logType (plain text) always pass the type filter and are
                    // labelled "[TEXT]" when types are shown.
                    allText.filter { item -> item.logType == null || item.logType in enabledTypes }
                }
            }, viewModel.filterText) { allText, filterText ->
                if (filterText == null) {
                    allText
                } else {
                    // The match is a case-insensitive substring test; a null filter lets
                    // everything through.
                    allText.filter { item -> item.textToLog.contains(filterText, ignoreCase = true) }
                }
            }, viewModel.showTime) { allText, showTime ->
                allText.map {
                    it.copy(
                        preFix = if (showTime) {
                            "[${it.timeText}]-"
                        } else ""
                    )
                }
            }, viewModel.showLogTypeInLog) { allText, showLogTypeInLog ->
                allText.map {
                    it.copy(
                        preFix = if (showLogTypeInLog) "[${it.logType ?: "TEXT"}]-${it.preFix}" else it.preFix
                    )
                }
            }.collectLatest { itemsToUpdate ->
                val shouldUpdateScroll = !fragmentPlaygroundBinding.loggerView.canScrollVertically(1)
                // The scroll happens in the callback passed with the list rather than straight
                // away, so itemCount reflects the new entries.
                loggerViewAdapter.submitList(itemsToUpdate.map {
                    TextViewItem(
                        text = "${it.preFix}${it.textToLog}",
                    )
                }.also { loggerViewAdapter.itemList = it }) {
                    if (shouldUpdateScroll) {
                        fragmentPlaygroundBinding.loggerView.scrollToPosition(loggerViewAdapter.itemCount - 1)
                    }
                }
            }
        }
        fragmentPlaygroundBinding.copyToClipboard.setOnClickListener {
            // The loading indicator covers building the whole log string, which can be long.
            showLoading()
            launch {
                Util.copyToClipboard(getLoggerCopy(), "Playground Logger Copy")
                hideLoading()
            }
        }
        fragmentPlaygroundBinding.shareTo.setOnClickListener {
            showLoading()
            launch {
                Util.share(
                    requireLordezaActivity(),
                    "Playground Logs - ${BuildConfig.BUILD_TYPE}-app",
                    getLoggerCopy()
                )
                hideLoading()
            }
        }
        // Tapping the selected pod disconnects it. Tapping the other pod selects it and connects
        // with the current start-run-mode choice; the previously selected connector is not
        // disconnected here.
        fragmentPlaygroundBinding.connectToPod0.setOnClickListener {
            if (viewModel.podToConnect.value == 0) {
                firstPodBleConnector.disconnect()
            } else {
                viewModel.podToConnect.value = 0
                firstPodBleConnector.connect(viewModel.startRunMode)
            }
        }
        fragmentPlaygroundBinding.connectToPod1.setOnClickListener {
            // Without a second pod this button does nothing.
            if (!::secondPodBleConnector.isInitialized) {
                return@setOnClickListener
            }
            if (viewModel.podToConnect.value == 1) {
                secondPodBleConnector.disconnect()
            } else {
                viewModel.podToConnect.value = 1
                secondPodBleConnector.connect(viewModel.startRunMode)
            }
        }
        fragmentPlaygroundBinding.clearLog.setOnClickListener {
            launch {
                // Both the backing list and the flow are reset so the combined view empties at
                // once.
                viewModel.allText = emptyList()
                viewModel.allTextStateFlow.value = viewModel.allText
            }
        }
        fragmentPlaygroundBinding.openClose.setOnClickListener {
            viewModel.showAllOptions = !viewModel.showAllOptions
            fragmentPlaygroundBinding.optionsContainer.visibleIf(viewModel.showAllOptions)
            fragmentPlaygroundBinding.openClose.setImageDrawable(
                DrawUtil.getDrawable(
                    if (viewModel.showAllOptions) R.drawable.ic_baseline_arrow_upward_24 else R.drawable.ic_baseline_arrow_downward_24
                )
            )
        }
        // The text filter is applied only on this tap, not while typing.
        fragmentPlaygroundBinding.filterTextView.setOnClickListener {
            viewModel.filterText.value = fragmentPlaygroundBinding.filterTextInput.text?.toString()
        }
        fragmentPlaygroundBinding.showTime.setOnClickListener {
            // The pref is saved before the flow is updated, so the choice also holds on the next
            // visit.
            val newValue = !viewModel.showTime.value
            App.prefs.setBoolean(PLAYGROUND_LOG_TYPE_PREF_KEY + SHOW_TIME_IN_LOG, newValue)
            viewModel.showTime.value = newValue
            updateShowLogTimeIconUi(newValue)
        }
        fragmentPlaygroundBinding.showLogTypeInLog.setOnClickListener {
            val newValue = !viewModel.showLogTypeInLog.value
            App.prefs.setBoolean(PLAYGROUND_LOG_TYPE_PREF_KEY + SHOW_LOG_TYPE, newValue)
            viewModel.showLogTypeInLog.value = newValue
            updateShowLogTypeIconUi(newValue)
        }
        fragmentPlaygroundBinding.sndCommandTextView.setOnClickListener {
            // Trimmed and stripped of spaces, so "0A 1B" becomes "0A1B" and is sent as bytes 0x0A,
            // 0x1B.
            val text = (fragmentPlaygroundBinding.condInputField.text?.toString()
                ?.trim())?.replace(" ", "") ?: ""

            // An odd length is rejected before parsing, since each byte needs two hex characters.
            if (text.length % 2 != 0) {
                showToast("Commands to send needs to be an even character amount")
                return@setOnClickListener
            }
            try {
                val bytesToSend = text.chunked(2).map { Integer.decode("0x$it").toByte() }.toByteArray()

                // Any value other than 0, including null when no pod was chosen, targets the
                // second connector.
                when (viewModel.podToConnect.value) {
                    0 -> firstPodBleConnector
                    else -> secondPodBleConnector
                }.sendCmd(bytesToSend)
            } catch (e: Exception) {
                // Parse failures and any exception from sending are shown with the cleaned text
                // that was tried.
                AlertDialog.Builder(requireLordezaActivity())
                    .setTitle("Error with command")
                    .setMessage("$text: ${e.message}")
                    .setNeutralButton(R.string.action_ok) { dialog, _ ->

                    }.show()
            }
        }
        fragmentPlaygroundBinding.loggingType.setOnClickListener {
            // The sheet edits a copy of the current filter; nothing takes effect until Apply.
            viewModel.bottomSheetLogTypesEdit = viewModel.logTypeFilter.value.toMutableSet()
            loggingTypeBottomSheetFragment = DefaultAdapterItemBottomSheetFragment().apply {
                items = getLoggingTypeOptionItems()
            }.also {
                it.show(requireActivity().supportFragmentManager, it.tag)
            }
        }
    }

    /**
     * Builds the sheet: Apply, Clear, then one checkbox per LogType. On first load, checked states
     * come from prefs; on rebuilds they come from the edit set. Each checkbox flips membership
     * based on the checked state captured when it was built, and the whole list is then rebuilt
     * with isFirstLoad false, so every captured state stays current.
     */
    private fun getLoggingTypeOptionItems(isFirstLoad: Boolean = true): List<DefaultAdapterItem> {
        return listOf(
            ButtonItem(
                text = getStringFromRes(R.string.action_apply),
                onButtonClicked = {
                    LogType.values().forEach {
                        // Every type's pref is written, true only for those in the edit set, so
                        // prefs and the active filter end up identical.
                        App.prefs.setBoolean(
                            PLAYGROUND_LOG_TYPE_PREF_KEY + it,
                            viewModel.bottomSheetLogTypesEdit.contains(it)
                        )
                    }
                    val enabledLogTypes = viewModel.bottomSheetLogTypesEdit.toSet()
                    viewModel.logTypeFilter.value = enabledLogTypes
                    updateLogTypeButtonColors(enabledLogTypes.isNotEmpty())
                    loggingTypeBottomSheetFragment?.dismissAllowingStateLoss()
                    loggingTypeBottomSheetFragment = null
                }),
            ButtonItem(
                text = getStringFromRes(R.string.clear_filters),
                onButtonClicked = {
                    LogType.values().forEach {
                        // Clearing stores false for every type and sets an empty filter, which
                        // shows all types. The edit set is reseeded on the next open.
                        App.prefs.setBoolean(
                            PLAYGROUND_LOG_TYPE_PREF_KEY + it,
                            false
                        )
                    }
                    viewModel.logTypeFilter.value = setOf()
                    loggingTypeBottomSheetFragment?.dismissAllowingStateLoss()
                    loggingTypeBottomSheetFragment = null
                    updateLogTypeButtonColors(false)
                })
        ) +
                LogType.values().map {
                    val checkedValue = if (isFirstLoad) {
                        getEnabledPref(it)
                    } else {
                        viewModel.bottomSheetLogTypesEdit.contains(it)
                    }

                    CheckboxItem(
                        isChecked = checkedValue,
                        text = toNiceName(it),
                        type = CheckboxType.CHECKBOX,
                        id = it.toString(),
                        onBooleanableCheckChanged = {
                            if (checkedValue) {
                                viewModel.bottomSheetLogTypesEdit.remove(it)
                            } else {
                                viewModel.bottomSheetLogTypesEdit.add(
                                    it
                                )
                            }
                            loggingTypeBottomSheetFragment?.updateRefreshItemsFromViewModel(getLoggingTypeOptionItems(false))
                        }
                    )
                }
    }

    /**
     * Yellow means a type filter is active; blue means all types are shown.
     */
    private fun updateLogTypeButtonColors(anyLogEnabled: Boolean) {
        fragmentPlaygroundBinding.loggingType.backgroundTintList = ColorStateList.valueOf(
            ColorUtil.getColor(
                if (anyLogEnabled) {
                    R.color.colorYellow
                } else {
                    R.color.colorBlue
                }
            )
        )
    }

    /**
     * The key icon in a good-battery colour means types are shown; the crossed-out key in
     * translucent red means they are hidden.
     */
    private fun updateShowLogTypeIconUi(showTypeInLog: Boolean) {
        fragmentPlaygroundBinding.showLogTypeInLog.setImageDrawable(
            DrawUtil.getDrawable(
                if (showTypeInLog) {
                    R.drawable.ic_key_24
                } else {
                    R.drawable.ic_key_off_24
                },
            )
        )
        fragmentPlaygroundBinding.showLogTypeInLog.imageTintList = ColorStateList.valueOf(
            ColorUtil.getColor(
                if (showTypeInLog) R.color.colorBatteryGood else R.color.colorRedTranslucent20
            )
        )
    }

    /**
     * Same on/off styling as the type toggle, using timer icons.
     */
    private fun updateShowLogTimeIconUi(currentVal: Boolean) {
        fragmentPlaygroundBinding.showTime.setImageDrawable(
            DrawUtil.getDrawable(
                if (currentVal) R.drawable.ic_timer_24 else R.drawable.ic_timer_off_24
            )
        )
        fragmentPlaygroundBinding.showTime.imageTintList = ColorStateList.valueOf(
            ColorUtil.getColor(
                if (currentVal) R.color.colorBatteryGood else R.color.colorRedTranslucent20
            )
        )
    }

    /**
     * Joins the displayed lines, prefixes included, one per line, and gives an empty result when
     * nothing has been shown.
     */
    internal fun getLoggerCopy(): String =
        loggerViewAdapter.itemList?.toList()
            ?.map {
                (it as? TextViewItem)?.text?.toString()
            }?.joinToString("\n").orEmpty()

    /**
     * Every result is logged. Details are parsed only the first time a desired address is seen.
     * The scan stops once every target has been seen, and with an empty target set that happens on
     * the first result.
     */
    override fun onDevicesScanned(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray) {
        val desiredAddresses = BleManager.getInstance().desiredAddresses
        updateAllTextStateFlow("Device " +
                " Scanned: ${device.address}", LogType.SCANNER)

        if (desiredAddresses.contains(device.address) && !viewModel.scannedDevices.contains(device.address)) {
            viewModel.scannedDevices.add(device.address)
            val scannedInfo = BleParser.parseScanRecord(scanRecord)
            updateAllTextStateFlow("Scan paired device Info:\n" +
                    "${device.address}\n" +
                    "weight = ${scannedInfo.weight}\n" +
                    "batteryLevel = ${scannedInfo.batteryLevel}\n" +
                    "isRunning = ${scannedInfo.isRunning}\n" +
                    "sessionCnt = ${scannedInfo.sessionCount}\n" +
                    "hasFootpath = ${scannedInfo.hasFootpath}\n" +
                    "ANT[0] = ${scannedInfo.ant0.toHexString()} " +
                    "ANT[1] = ${scannedInfo.ant1.toHexString()}", LogType.SCANNER)

        }

        if (viewModel.scannedDevices.containsAll(viewModel.devicesToScan)) {
            updateAllTextStateFlow("All paired devices where found: " +
                    "${viewModel.devicesToScan.joinToString(" - ")}", LogType.SCANNER)

            BleManager.getInstance().removeListener(this)
            BleManager.getInstance().stopScan()
        }
    }

    /**
     * The entry always goes to logd, but is appended to the playground log only while logging is
     * on. The time is stamped when the entry is created, as HH:mm:ss.
     */
    private fun updateAllTextStateFlow(textToLog: String, logType: LogType? = null) {
        logd("PLAYGROUND_LOG: $logType:$textToLog")
        if (!viewModel.stopLogging) {
            launch {
                mutex.withLock {
                    // A new list is built each time, so the StateFlow receives a value that
                    // differs from the current one; assigning the same mutated list would compare
                    // equal and emit nothing.
                    viewModel.allText = viewModel.allText.toList() + PlaygroundText(
                        logType = logType,
                        textToLog = textToLog,
                        timeText = SimpleDateFormat("HH:mm:ss", Locale("en", "US")).format(System.currentTimeMillis())
                    )
                }
                viewModel.allTextStateFlow.value = viewModel.allText
            }
        }
    }

    override fun onScanStarted() {
        super.onScanStarted()
    }

    /**
     * Runs on any stop, including a timeout, so the fragment does not stay registered.
     */
    override fun onScanStopped(wasTimeout: Boolean) {
        BleManager.getInstance().removeListener(this)
    }

    /**
     * Creates the connector for one pod and routes all three of its log levels into the playground
     * log. Two collectors watch connectedState: one logs each state through the connector, the
     * other labels the pod's button, for example "Pod 0: <state>".
     */
    private fun getSimpleBleConnector(lordeza: LordezaPod, podNumber: Int): SingleIndependentBleConnector {
        val connector = SingleIndependentBleConnector(lordeza.deviceId, podNumber).apply {
            initialize(SimpleContextProvider(podNumber), object : BleLogger {
                override fun logd(stringToLog: String?, logType: LogType?) {
                    updateAllTextStateFlow(stringToLog.orEmpty(), logType)
                }

                override fun logi(stringToLog: String?, logType: LogType?) {
                    updateAllTextStateFlow(stringToLog.orEmpty(), logType)
                }

                override fun loge(stringToLog: String?, logType: LogType?) {
                    updateAllTextStateFlow(stringToLog.orEmpty(), logType)
                }
            }, false)
        }
        launch {
            connector.connectedState.collectLatest { state ->
                connector.logd("Pod $podNumber state: $state")
            }
        }
        launch(Dispatchers.Main) {
            connector.connectedState.collectLatest { state ->
                getConnectedPodButton(podNumber).text = "Pod $podNumber: $state"
            }
        }
        return connector
    }

    /**
     * Little-endian: byte0 is the lowest byte. Bytes 01,02,03,04 give 0x04030201 = 67305985, and a
     * byte3 of 0x80 or more makes the result negative.
     */
    private fun unsignedBytesToInt(byte0: Byte, byte1: Byte, byte2: Byte, byte3: Byte): Int {
        return ((unsignedByteToInt(byte0)) +
                (unsignedByteToInt(byte1) shl 8) +
                (unsignedByteToInt(byte2) shl 16) +
                (unsignedByteToInt(byte3) shl 24))
    }

    private fun unsignedByteToInt(byte: Byte): Int {
        // The mask keeps the byte unsigned, so the byte -1 becomes 255.
        return (byte.toInt() and 0xFF)
    }

    /**
     * Any number other than 0 maps to the pod-1 button.
     */
    internal fun getConnectedPodButton(podNumber: Int): MaterialButton =
        when (podNumber) {
            0 -> fragmentPlaygroundBinding.connectToPod0
            else -> fragmentPlaygroundBinding.connectToPod1
        }

    /**
     * Leaving the screen stops scanning and drops both connections. The isInitialized checks are
     * needed because onViewCreated can return before any connector is created.
     */
    override fun onPause() {
        super.onPause()
        BleManager.getInstance().removeListener(this)
        BleManager.getInstance().stopScan()
        if (::firstPodBleConnector.isInitialized) {
            firstPodBleConnector.disconnect()
        }
        if (::secondPodBleConnector.isInitialized) {
            secondPodBleConnector.disconnect()
        }
    }

    companion object {
        /**
         * Each pref key is this prefix followed by a LogType name or one of the two keys below.
         */
        const val PLAYGROUND_LOG_TYPE_PREF_KEY = "PlaygroundLogType"
        const val SHOW_LOG_TYPE = "SHOW_LOG_TYPE"
        const val SHOW_TIME_IN_LOG = "SHOW_TIME_IN_LOG"
    }
}

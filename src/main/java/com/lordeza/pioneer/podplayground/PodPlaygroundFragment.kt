package com.lordeza.pioneer.podplayground

import com.lordeza.ble.LogType
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.capitalizeWords
import com.lordeza.pioneer.util.ColorUtil

/**
 * The key is "PlaygroundLogType" plus the type name, and a type never stored counts as disabled.
 */
fun LogType.getEnabledPref(): Boolean = App.prefs.getBoolean("PlaygroundLogType$this", false)
/**
 * SENT_COMMAND becomes "sent command" before capitalizeWords runs.
 */
fun LogType.toNiceName(): String = this.toString().replace("_", " ").lowercase().capitalizeWords()

/**
 * There is no else branch, so every new LogType needs a color here.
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
    // SCANNER and PROGRESS_DATA share this color, so their lines can't be told apart by color.
    LogType.SCANNER -> ColorUtil.getColor(R.color.colorTextSecondary)
    LogType.CLEAR_COMMAND_QUEUE -> ColorUtil.getColor(R.color.colorSand)

    LogType.PROGRESS_DATA -> ColorUtil.getColor(R.color.colorTextSecondary)
}

@file:JvmName("InternalSettingKt")

package com.lordeza.pioneer.settings.internal

import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.setBoolean

/**
 * Whether a given internal setting's switch is on
 */
fun InternalSetting.isSwitchOn() = App.prefs.getBoolean(obj.preferenceKey, false)

/**
 * True whenever nothing is stored yet, because the read defaults to false.
 */
fun InternalSetting.isSwitchOff() = !isSwitchOn()

/**
 * This will turn a given internal setting's switch on
 */
fun InternalSetting.turnSwitchOn(): Unit? = obj.preferenceKey?.let {
    App.prefs.setBoolean(it, true)
}

/**
 * This will turn a given internal setting's switch off
 */
fun InternalSetting.turnSwitchOff(): Unit? = obj.preferenceKey?.let {
    App.prefs.setBoolean(it, false)
}

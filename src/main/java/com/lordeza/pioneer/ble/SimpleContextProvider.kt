/*
 * Supplies BleManager with the app context and stored data for one of two pods, chosen by
 * podNumber (0 for the first, 1 for the second). The paired address, the model number, and the
 * user's weight and height rounded to whole units come from LordezaPod and User; the notification
 * callbacks only write to the app log.
 */
package com.lordeza.pioneer.ble

import android.content.Context
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.model.User
import kotlin.math.roundToInt

class SimpleContextProvider(private val podNumber: Int) : BleManager.ContextProvider {
    override fun getContext(): Context {
        return App.getInstance()
    }

    override fun getRememberedPods(): MutableList<String>? {
        // A podNumber other than 0 or 1 returns null at once; a missing stored address also gives
        // null rather than an empty list.
        val address = when (podNumber) {
            0 -> LordezaPod.getFirstPairedDeviceAddress()
            1 -> LordezaPod.getSecondPairedDeviceAddress()
            else -> return null
        }

        return if (address != null) {
            arrayListOf(address)
        } else {
            null
        }
    }

    override fun swRevNotif(s: String) {
        App.getInstance().logd("swRevNotif: $s")
    }

    override fun modelNumberNotif(mModelNumber: String?) {
        App.getInstance().logd("modelNumberNotif: $mModelNumber")
    }

    override fun firmwareVersionNotif(mFirmwareVersion: String?) {
        App.getInstance().logd("firmwareVersionNotif: $mFirmwareVersion")
    }

    override fun getModelNumber(): String? {
        // Unlike getRememberedPods, any non-zero podNumber reads the second pod here.
        val firstLordeza = if (podNumber == 0) LordezaPod.getFirstLordeza() else LordezaPod.getSecondLordeza()
        return firstLordeza?.deviceModel
    }

    override fun getWeightInKgs(): Int? {
        // roundToInt rounds to the nearest whole number, with halves going up, e.g. 72.5 kg gives
        // 73; the result is null when no weight is stored.
        return User.getWeightInKg()?.roundToInt()
    }

    override fun getHeightInCm(): Int? {
        return User.getHeightInCm()?.roundToInt()
    }
}

/*
 * Keeps the battery circles on MainActivity in step with the pods. It first runs the footpath sync
 * check and an initial fill on the main thread. It then collects battery-level maps from
 * BleManager and fills each paired pod's circle on the main thread. With collectLatest, a newer
 * emission cancels any update still running.
 */
package com.lordeza.pioneer

import com.lordeza.ble.BleManager
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

suspend fun MainActivity.collectBatteryLife() {
    shootFootpathSyncIfRequired()
    withContext(Dispatchers.Main) { fillCircleBatteryOnPost() }
    BleManager.getInstance().batteryLifeEvents.collectLatest { lives ->
        withContext(Dispatchers.Main) {
            lives.forEach {
                // Only the two paired pods have a battery circle; other addresses are skipped
                val circle = when (it.key) {
                    LordezaPod.firstPairedDeviceAddress -> circleOne
                    LordezaPod.secondPairedDeviceAddress -> circleTwo()
                    else -> return@forEach
                }
                // Divides by 100 to get a fraction, so a reported 75 fills 0.75 of the circle.
                val percentBetweenZeroAndOne = it.value.toFloat() / 100f
                this.logd("Battery Level to fill cirles: ${it.key} - $percentBetweenZeroAndOne")
                fillCircleBatteryIndicator(circle, percentBetweenZeroAndOne)
            }
        }
    }
}

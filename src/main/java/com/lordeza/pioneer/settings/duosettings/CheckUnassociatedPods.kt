/*
 * Waits two seconds, registers the fragment's GATT receiver, then starts a BLE connection to the
 * pod number chosen below.
 */
package com.lordeza.pioneer.settings.duosettings

import com.lordeza.ble.BleManager
import com.lordeza.pioneer.extensions.registerReceiverExported
import kotlinx.coroutines.delay

internal suspend fun checkUnassociatedPods(fragment: DuoPodSettingsFragment, disassociatedPods: Set<Int>) {
    delay(2000L)
    fragment.activity?.registerReceiverExported(fragment.gattUpdateReceiver)
    // {0} or {0,1} picks 1; {1} or empty picks 0.
    BleManager.instance.desiredPodNumberToUse = if (disassociatedPods.contains(0)) 1 else 0
    BleManager.instance.connect()
}

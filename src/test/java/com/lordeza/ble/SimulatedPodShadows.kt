package com.lordeza.ble

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanSettings
import android.content.Context
import org.robolectric.Shadows.shadowOf
import pod.SimulatedPod

/**
 * Puts a SimulatedPod on Robolectric's Bluetooth shadows: the adapter's device for its address,
 * each gatt the app opens to it, and the LE scanner's active callbacks. Turns the pod on.
 */
fun SimulatedPod.joinRobolectric(context: Context): SimulatedPod {
    val adapter = context.getSystemService(BluetoothManager::class.java).adapter
    device = adapter.getRemoteDevice(address)
    shadowOf(device).setGattConnectionInterceptor { gatt ->
        val shadowGatt = shadowOf(gatt)
        services.forEach { shadowGatt.addDiscoverableService(it) }
        shadowGatt.setGattCallback(link(gatt, shadowGatt.gattCallback))
    }
    advertiser = { result ->
        shadowOf(device).setName(name)
        adapter.bluetoothLeScanner?.let { scanner ->
            shadowOf(scanner).scanCallbacks.toList().forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result) }
        }
    }
    closed = { shadowOf(it).isClosed }
    powerOn()
    return this
}

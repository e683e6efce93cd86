/*
 * Applies every battery level in the map to the settings screen, keyed by the map's key.
 */
package com.lordeza.pioneer.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SettingsFragment.onBatteryLevelsChanged(batteryLevels: Map<String, Int>) {
	// View updates must run on the main thread.
	withContext(Dispatchers.Main) {
		batteryLevels.forEach {
			updateBatteryLevel(it.value, it.key)
		}
	}
}

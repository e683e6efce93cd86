/*
 * Shows the auto-sync preferences as a list of switches and writes each toggle into the view
 * model's state flow, which the view model saves on every pause. When the view is created, the
 * stored preferences are loaded, and the list is rebuilt on each emission of podAutoSyncPrefs.
 * OFFLINE_SYNC never gets a row, and the background option only appears while FOOTPATH is on. On
 * Android 14 and later, turning background sync on without exact-alarm permission leaves it off
 * and opens the system settings.
 */
package com.lordeza.pioneer.settings.autosync

import android.app.AlarmManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.lordeza.pioneer.App
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.getNonNullContext
import com.lordeza.pioneer.items.SwitchItem
import com.lordeza.pioneer.util.DrawUtil

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AutoSyncSettingsFragment: LordezaRecyclerFragment() {

	lateinit var viewModel: AutoSyncSettingsViewModel

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		viewModel = ViewModelProvider(this)[AutoSyncSettingsViewModel::class.java]

		// Loading first means the collector's first value is the stored preferences, not the
		// flow's empty starting map.
		launch {
			viewModel.loadInfoWithLocalPodAutoSyncPrefs()
			viewModel.podAutoSyncPrefs.collectLatest { map ->
				updateAdapter(map)
			}
		}
	}

	override fun onPause() {
		// Each time the screen pauses, pending toggles are saved, so leaving the screen persists
		// them.
		viewModel.savePodAutoSyncPrefs()
		super.onPause()
	}

	private fun updateAdapter(autoSyncPrefs: Map<PodAutoSyncPrefs, Boolean>) {
		// Comparing with true treats a missing key as disabled.
		val footpathSyncEnabled = autoSyncPrefs[PodAutoSyncPrefs.FOOTPATH] == true

		val filteredMap = mutableMapOf<PodAutoSyncPrefs, Boolean>()
		autoSyncPrefs.forEach {
			if(it.key != PodAutoSyncPrefs.OFFLINE_SYNC &&
				(it.key != PodAutoSyncPrefs.FOOTPATH_SYNC_IN_BACKGROUND || footpathSyncEnabled))
					filteredMap[it.key] = it.value
		}
		// Rows follow the map's order. With two rows, row 0 gets both top and bottom dividers, and
		// row 1 gets neither.
		val items = filteredMap.toList().mapIndexed { index, pair ->
			SwitchItem(
				isChecked = pair.second,
				text = pair.first.getDisplayName(getNonNullContext()),
				hasBottomDivider = index != filteredMap.size - 1,
				hasTopDivider = index == 0) {
					// The copy comes from the flow's current value, not from the map this row was
					// built from, so toggles made since the last rebuild are kept.
					val newMap = viewModel.podAutoSyncPrefs.value.toMutableMap()
					newMap[pair.first] = it
					if (pair.first == PodAutoSyncPrefs.FOOTPATH_SYNC_IN_BACKGROUND &&
						Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

						val alarmManager = ContextCompat.getSystemService(getNonNullContext(), AlarmManager::class.java)!!
						// Background sync needs exact alarms; without the permission, keep it off and open the system settings
						if (!alarmManager.canScheduleExactAlarms()) {
							// Publishing the map with this key forced to false triggers a rebuild,
							// which redraws the switch as off.
							newMap[pair.first] = false
							viewModel.podAutoSyncPrefs.value = newMap
							activity?.startActivity(Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${App.instance.packageName}")))
							return@SwitchItem false
						}
					}
					viewModel.podAutoSyncPrefs.value = newMap
					null
				}
		}

		adapter.submitList(items)
	}
}

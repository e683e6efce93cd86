/*
 * Keeps a working copy of the auto-sync preferences in a state flow and writes it back only when
 * it differs from the last loaded or saved snapshot. loadInfoWithLocalPodAutoSyncPrefs must run
 * before savePodAutoSyncPrefs, because initialSyncPrefs is lateinit. A save cancels background
 * footpath sync and schedules it again only if that option is still on.
 */
package com.lordeza.pioneer.settings.autosync

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.podsync.footpath.autosync.FootpathAutoSyncScheduler

import kotlinx.coroutines.flow.MutableStateFlow

class AutoSyncSettingsViewModel(app: Application) : AndroidViewModel(app) {

	lateinit var initialSyncPrefs: Map<PodAutoSyncPrefs, Boolean>
	var podAutoSyncPrefs: MutableStateFlow<Map<PodAutoSyncPrefs, Boolean>> = MutableStateFlow(emptyMap())
	fun loadInfoWithLocalPodAutoSyncPrefs() {
		initialSyncPrefs = PodAutoSyncPrefs.isPodAutoSyncPreferenceEnabled()
		podAutoSyncPrefs.value = initialSyncPrefs
	}

	fun savePodAutoSyncPrefs() {
		val newPrefsMap = podAutoSyncPrefs.value.toMutableMap()
		// Map equality compares contents, so toggling a switch and then toggling it back writes
		// nothing.
		if(newPrefsMap != initialSyncPrefs) {
			if(newPrefsMap[PodAutoSyncPrefs.FOOTPATH] == false)
				// Background sync cannot stay on once footpath sync is off.
				newPrefsMap[PodAutoSyncPrefs.FOOTPATH_SYNC_IN_BACKGROUND] = false

			PodAutoSyncPrefs.savePodAutoSyncPrefs(newPrefsMap)
			initialSyncPrefs = newPrefsMap.toMap()
			FootpathAutoSyncScheduler(App.instance).cancel("Changing settings in settings. Scheduling new backgroundFoopathSync time")

			if(newPrefsMap[PodAutoSyncPrefs.FOOTPATH_SYNC_IN_BACKGROUND] == true) {
				FootpathAutoSyncScheduler.scheduleBackgroundFootpathPodSync()
				logd("Scheduled pod sync")
			}
		}
	}
}

/*
 * Lists the auto-sync options, each stored as a boolean in App.prefs under PREF_POD_AUTO_SYNC plus
 * the constant's name. For example, FOOTPATH uses "PREF_POD_AUTO_SYNCFOOTPATH" and defaults to
 * true.
 */
package com.lordeza.pioneer.settings.autosync

import android.content.Context

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.setBoolean

enum class PodAutoSyncPrefs(val stringRes: Int, val defaultPref: Boolean) {
	FOOTPATH(R.string.footpath_auto_sync, true),
	FOOTPATH_SYNC_IN_BACKGROUND(R.string.footpath_auto_sync_in_background, false),
	OFFLINE_SYNC(R.string.offline_runs_auto_sync, false);

	fun getDisplayName(context: Context? = null): String {
		// Without a context, the string is read from the application instance.
		return (context?:App.instance).getString(stringRes)
	}

	fun isPodAutoSyncPreferenceEnabled(): Boolean {
		return App.prefs.getBoolean("$PREF_POD_AUTO_SYNC${name}", defaultPref)
	}


	fun savePreference(enabled: Boolean) {
		App.prefs.setBoolean("$PREF_POD_AUTO_SYNC${name}", enabled)
	}

	companion object {
		const val PREF_POD_AUTO_SYNC = "PREF_POD_AUTO_SYNC"

		fun isPodAutoSyncPreferenceEnabled(): Map<PodAutoSyncPrefs, Boolean> {
			// associateWith keeps declaration order, and the settings list uses that order for its
			// rows.
			return entries.associateWith { it.isPodAutoSyncPreferenceEnabled() }
		}

		/**
		 * Only keys present in the given map are written; other keys keep their stored values.
		 */
		fun savePodAutoSyncPrefs(podAutoSyncPrefs: Map<PodAutoSyncPrefs, Boolean>) {
			podAutoSyncPrefs.forEach { (key, value) ->
				key.savePreference(value)
			}
		}
	}
}

/*
 * Rebuilds the settings list on the main thread when the user's watches change.
 */
package com.lordeza.pioneer.settings

import com.lordeza.pioneer.model.UserWatchDb
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SettingsFragment.onUserWatchesChanged(userWatches: List<UserWatchDb>) {
	withContext(Dispatchers.Main) {
		// The watches passed in are not read here.
		setUpSettingsRecyclerView(false)
	}
}

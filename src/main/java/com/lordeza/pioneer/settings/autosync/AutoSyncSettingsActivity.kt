/*
 * Hosts the auto-sync settings screen by supplying a new AutoSyncSettingsFragment as its initial
 * fragment.
 */
package com.lordeza.pioneer.settings.autosync

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class AutoSyncSettingsActivity :
	LordezaActivity() {
	override fun createInitialFragment(): Fragment {
		return AutoSyncSettingsFragment()
	}
}

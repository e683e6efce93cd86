/*
 * Hosts the calendar settings screen by supplying CalendarSettingsFragment as the activity's
 * initial fragment.
 */
package com.lordeza.pioneer.settings.calendar_settings

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

class CalendarSettingsActivity : LordezaActivity() {

    override fun createInitialFragment(): Fragment = CalendarSettingsFragment()
}

/*
 * Shows the calendar settings as a recycler list with a single switch item. The list is built when
 * the view is created, and the switch state is kept in the app-wide preferences.
 */
package com.lordeza.pioneer.settings.calendar_settings

import android.os.Bundle
import android.view.View

import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.base.LordezaRecyclerFragment
import com.lordeza.pioneer.extensions.getStringFromRes
import com.lordeza.pioneer.extensions.setBoolean
import com.lordeza.pioneer.items.SwitchItem

class CalendarSettingsFragment : LordezaRecyclerFragment() {

    /**
     * The switch state is read again from preferences each time the view is created, so it
     * reflects the last saved value. The change callback saves the new value and returns null.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The single switch reads and writes the same "user_show_sync_lordeza" preference. It shows
        // off until the user first turns it on.
        adapter.submitList(
            arrayListOf(
                SwitchItem(
                    isChecked = App.prefs.getBoolean("user_show_sync_lordeza", false),
                    text = getStringFromRes(R.string.title_show_sync_lordeza_option),
                    onBooleanableCheckChanged = {
                        App.prefs.setBoolean("user_show_sync_lordeza", it)
                        null
                    }
                )
            )
        )
    }
}

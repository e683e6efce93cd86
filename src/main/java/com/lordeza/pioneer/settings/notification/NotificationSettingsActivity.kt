package com.lordeza.pioneer.settings.notification

import androidx.fragment.app.Fragment

import com.lordeza.pioneer.base.LordezaActivity

/**
 * An activity that displays the Notification settings.
 *
 */
class NotificationSettingsActivity : LordezaActivity() {

    /**
     * This activity only supplies the notification settings fragment.
     */
    override fun createInitialFragment(): Fragment = NotificationSettingsFragment()
}

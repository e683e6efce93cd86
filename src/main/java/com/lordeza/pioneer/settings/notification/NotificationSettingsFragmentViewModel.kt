/*
 * Holds the notification preferences being edited as a working copy, loaded either from local
 * storage or from the service, plus a snapshot of the service values. Fetching from the service
 * fills both and caches the working copy as JSON under "NOTIFICATION_PREFS". Saving compares the
 * two and sends only changes, toasting on failure. Because notificationPrefs is lateinit, one of
 * the loaders must run before saving.
 */
package com.lordeza.pioneer.settings.notification

import android.app.Application
import android.widget.Toast
import androidx.lifecycle.AndroidViewModel
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.getErrorMessage
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.util.FuelUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationSettingsFragmentViewModel(application: Application) :
    AndroidViewModel(application) {

    lateinit var notificationPrefs: NotificationPreferences
    var initialNotificationPrefs: NotificationPreferences? = null

    fun updateInfoWithLocalNotificationPreferences() {
        notificationPrefs = NotificationPreferences.getNotificationFromLocalPreferences()
    }

    // saves the initial notification preferences from the service so we can check if they changed
    suspend fun fillInitialNotificationPreferencesFromService(): FuelError? {
        val result = FuelUtil.getUserPreferences()
        val error = result.second
        if(error == null) {
            // Copied separately so the working object and the snapshot are distinct instances.
            initialNotificationPrefs = result.first!!.notifications!!.copy()
            notificationPrefs = result.first!!.notifications!!.copy()
            App.prefs.setString(
                "NOTIFICATION_PREFS",
                App.instance.gson.toJson(notificationPrefs)
            )
        }
        return error
    }

    suspend fun saveNotificationPreferences() {
        // If only local preferences were loaded, the snapshot is null, so this never matches and a
        // save is always sent.
        if(notificationPrefs == initialNotificationPrefs) {
            // dont update if we didn't change anything
            return
        }
        val error = NotificationPreferences.saveNotificationPreferences(notificationPrefs)
        if(error != null) {
            // failed to update the notification settings in the service
            withContext(Dispatchers.Main) {
                Toast.makeText(App.instance, error.getErrorMessage(), Toast.LENGTH_LONG).show()
            }
        }
    }
}

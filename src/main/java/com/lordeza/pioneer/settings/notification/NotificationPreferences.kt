package com.lordeza.pioneer.settings.notification

import com.github.kittinunf.fuel.core.FuelError
import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.App
import com.lordeza.pioneer.extensions.setString
import com.lordeza.pioneer.util.FuelUtil

/**
 * The kotlin representation of the notification preferences.
 * Saved on the LordezaAPI and cached locally as JSON.
 */
data class NotificationPreferences(
    @SerializedName("apparel_lifetime")
    var apparelLifetime: Boolean = true,
    @SerializedName("cp_change")
    var cpChange: Boolean = true,
    @SerializedName("run_uploaded")
    var runUpload: Boolean = true,
    @SerializedName("scheduled_workout")
    var scheduledWorkout: Boolean = true,
    @SerializedName("foot_data_linked")
    var footDataLinked: Boolean = true
) {
    /**
     * Preferences are cached under NOTIFICATION_PREFS as Gson JSON of this class.
     */
    companion object {
        const val NOTIFICATION_PREFS = "NOTIFICATION_PREFS"

        /**
         * Saves the settings on the LordezaAPI. Updates local values if successful,
         * without further refreshing it from the LordezaAPI.
         *
         * @return The error if any was encountered.
         */
        suspend fun saveNotificationPreferences(notificationPreferences: NotificationPreferences): FuelError? {
            val error = FuelUtil.saveNotificationPreferences(notificationPreferences = notificationPreferences)
            // The local copy is written only after the LordezaAPI accepted the save, so it always
            // mirrors the last successful save.
            if (error == null) {
                App.prefs.setString(NOTIFICATION_PREFS, App.instance.gson.toJson(notificationPreferences))
            }
            return error
        }

        /**
         * Retrieves a local copy of the notification preferences as they were last saved.
         * Falls back to the default preferences when nothing was saved.
         */
        fun getNotificationFromLocalPreferences(): NotificationPreferences {
            // A null parse result falls back to all-enabled defaults. Keys absent from stored JSON
            // keep their default of true because every parameter has a default.
            return App.instance.gson.fromJson(
                App.prefs.getString(NOTIFICATION_PREFS, ""),
                NotificationPreferences::class.java
            )
                ?: NotificationPreferences()
        }
    }
}

/*
 * Holds two optional user settings mapped to the JSON keys auto_cp and notifications; each is null
 * when absent.
 */
package com.lordeza.pioneer.model

import com.google.gson.annotations.SerializedName
import com.lordeza.pioneer.settings.notification.NotificationPreferences

data class UserPrefs (
    @SerializedName("auto_cp")
    val autoCP: Boolean? = null,
    @SerializedName("notifications")
    val notifications: NotificationPreferences? = null
)

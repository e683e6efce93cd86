/*
 * Groups device details, a token, notification preferences and a locale, each optional and null by
 * default.
 */
package com.lordeza.pioneer.model

import com.lordeza.pioneer.settings.notification.NotificationPreferences

data class UserNotificationPreferences (
    val manufacturer: String? = null,
    val model: String? = null,
    val token: String? = null,
    val prefs: NotificationPreferences? = null,
    val locale: String? = null
)

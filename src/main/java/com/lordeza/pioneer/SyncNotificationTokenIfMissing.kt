/*
 * Waits ten seconds, then calls syncLocalNotificationToken only when the cached
 * "user_notification_token" preference is null or blank.
 */
package com.lordeza.pioneer

import com.lordeza.pioneer.messaging.syncLocalNotificationToken
import kotlinx.coroutines.delay

suspend fun MainActivity.syncNotificationTokenIfMissing() {
    delay(10000L)
    val cachedNotificationToken =
        App.prefs.getString("user_notification_token", "")
    if (cachedNotificationToken.isNullOrBlank()) {
        syncLocalNotificationToken()
    }
}

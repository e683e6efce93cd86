/*
 * Registers this device's notification token with the backend and stores it in preferences only
 * after the call succeeds. The body, built by the app-wide Gson, carries the maker, model, token,
 * default NotificationPreferences and the default locale's language. On failure nothing is stored
 * and only a log line is written.
 */
package com.lordeza.pioneer.util

import android.os.Build
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.awaitResult
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.jsonDeserializer
import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.UserNotificationPreferences
import com.lordeza.pioneer.settings.notification.NotificationPreferences
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.saveNotificationToken(notificationToken: String) {
    val result = Fuel.post(FuelUtil.usersWithUserIdPath + "/notification-token")
        .jsonBody(
            App.instance.gson.toJson(
                UserNotificationPreferences(
                    Build.MANUFACTURER,
                    Build.MODEL,
                    notificationToken,
                    NotificationPreferences(),
                    Locale.getDefault().language
                )
            )
        )
        .awaitResult(jsonDeserializer())

    result.fold({
        // apply updates the in-memory preferences at once and writes to disk in the background.
        val prefs = App.prefs.edit()
        prefs.putString("user_notification_token", notificationToken)
        prefs.apply()
    }, {
        logd("Notifications are not working!!")
    })
}

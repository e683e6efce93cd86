/*
 * Turns Firebase Cloud Messaging on or off for the device and sends the current registration token
 * to the server. Disabling clears auto-init, deletes the local token, asks the server to drop the
 * token stored in preferences, and then blanks that preference. Enabling only sets the flag back.
 * Syncing fetches the token and passes it to FuelUtil to save.
 */
package com.lordeza.pioneer.messaging

import android.util.Log

import com.github.kittinunf.result.Result
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.messaging
import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.logger.loge
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * Disable FCM on device and remove the token from the server
 */
fun disableFCM() {
    // These values are read before launching, so the server call uses the values current when this
    // function was called.
    val token = GlobalVar.userToken.orEmpty()
    val userId = GlobalVar.userId
    val localToken = App.prefs.getString("user_notification_token", "")

    MainScope().launch(Dispatchers.IO) {
        // Auto-init is cleared first so Firebase does not generate a new token on its own after
        // the delete.
        Firebase.messaging.isAutoInitEnabled = false
        val task = Firebase.messaging.deleteToken()
        task.addOnCompleteListener {
            try {
                // If the local delete fails, the listener returns here, so the server token and
                // the stored preference are both left untouched.
                if (!it.isSuccessful) {
                    DebugLogger.LOGD("Failed to delete FCM token from local: " + it.exception?.message)
                    return@addOnCompleteListener
                }
            } catch (e: Exception) {
                this@launch.loge("Failed to delete FCM token from local")
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            // A null or blank stored token skips the server call. Either way, the preference is
            // cleared below without waiting for the server reply.
            if (!localToken.isNullOrBlank()) {
                FuelUtil.deleteNotificationToken(localToken, userId.orEmpty(), token) { _, _, result ->
                    when (result) {
                        is Result.Success -> {
                            DebugLogger.LOGD("FCM token deleted from server")
                        }
                        is Result.Failure -> {
                            val ex = result.error
                            DebugLogger.LOGD("Failed to delete FCM token from server: ${ex.message.orEmpty()}")
                        }
                    }
                }
            }

            // Clear the locally stored notificationToken
            with(App.prefs.edit()) {
                putString("user_notification_token", null)
                apply()
            }
        }
    }
}

fun enableFCM() {
    Firebase.messaging.isAutoInitEnabled = true
}

suspend fun syncLocalNotificationToken() {
    // Returns right after registering the listener; the token is saved later, when the task
    // completes.
    Firebase.messaging.token.addOnCompleteListener(
        OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.d("TAG", "Fetching FCM registration token failed: " + task.exception?.message)
                return@OnCompleteListener
            }
            // Get new FCM registration token
            val token = task.result
            token?.let {
                FuelUtil.saveNotificationToken(it)
            }
        })
}

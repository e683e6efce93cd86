/*
 * Background job that sends a push notification token, with device manufacturer and model, to the
 * backend as an authenticated JSON POST. On success it stores that token in app preferences under
 * user_notification_token. A failure is logged twice, first with the error message and then with
 * the decoded response body. The WorkManager result retries while no user token is stored, fails
 * on status 400 and retries on any other failure.
 */
package com.lordeza.pioneer.worker

import android.content.Context
import android.os.Build
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.DebugLogger
import org.json.JSONObject
import java.nio.charset.Charset

class SyncNotificationTokenWorker(context: Context, params: WorkerParameters)
    : Worker(context, params) {
    override fun doWork(): Result {
        val userToken = App.prefs.getString("user_token", "") ?: ""

        if (userToken.isEmpty()) {
            // Retrying instead of failing keeps the job queued until a user token is saved.
            return Result.retry()
        }

        // Can be null; JSONObject.put with a null value removes the key, so the body then has no
        // token field.
        val refreshedToken = inputData.getString("token")

        DebugLogger.LOGD("Send token for ${Build.MANUFACTURER} ${Build.MODEL} to server")

        val requestBody = JSONObject()
        requestBody.put("manufacturer", Build.MANUFACTURER)
        requestBody.put("model", Build.MODEL)
        requestBody.put("token", refreshedToken)

        val (_, _, result) = Fuel.post("https://backend.example/b/api/v1/users/notification-token")
                .header("Authorization" to "Bearer: $userToken")
                .jsonBody(requestBody.toString())
                .responseJson()

        when (result) {
            is com.github.kittinunf.result.Result.Success -> {
                DebugLogger.LOGD("Send registration token successfully")
                // The token is stored only after the server accepts it, so this preference holds
                // the last token the backend confirmed.
                val editor = App.prefs.edit()
                        .putString("user_notification_token", refreshedToken)
                editor.apply()
            }
            is com.github.kittinunf.result.Result.Failure -> {
                val ex = result.error
                DebugLogger.LOGD("Send registration token failed: ${ex.message
                        ?: ""}. Status code: ${ex.response.statusCode}")
            }
        }

        // A second check of the same result turns it into the WorkManager outcome.
        return when (result) {
            is com.github.kittinunf.result.Result.Success -> {
                Result.success()
            }
            is com.github.kittinunf.result.Result.Failure -> {
                val ex = result.error
                // The error response body is decoded with the platform default charset and trimmed
                // for the log.
                DebugLogger.LOGD("Send registration token failed: ${String(ex.errorData, Charset.defaultCharset()).trim()}. Status code: ${ex.response.statusCode}")
                if (ex.response.statusCode == 400) {
                    Result.failure()
                } else {
                    Result.retry()
                }
            }
        }
    }
}

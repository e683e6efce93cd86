/*
 * Background job that reports a device's id, firmware, software version and model to the backend
 * as query parameters of an authenticated POST. It reads the user token from app preferences and
 * the device fields from the work input data. It then maps the HTTP outcome onto WorkManager
 * results: success on any success response, permanent failure on status 400, retry on everything
 * else.
 */
package com.lordeza.pioneer.worker

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.pioneer.App
import java.net.URLEncoder

/**
 * Sends post request to server contains device data information
 */
class PostDeviceWorker(context: Context, params: WorkerParameters)
    : Worker(context, params) {

    override fun doWork(): Result {
        val userToken = App.prefs.getString("user_token", "") ?: ""

        // With no stored login token the job is retried rather than failed, so it stays queued
        // until a token exists.
        if (userToken.isEmpty()) {
            return Result.retry()
        }

        // Missing input keys become empty strings, so the request still goes out with empty
        // parameters.
        val id = inputData.getString("device_id") ?: ""
        val fw = inputData.getString("device_fw") ?: ""
        val sw = inputData.getString("device_sw") ?: ""
        val model = inputData.getString("device_model") ?: ""

        // Each value is URL-encoded so spaces or ampersands, for example in a model name, cannot
        // break the query string.
        val requestString = "https://backend.example/b/api/v1/users/device" +
                "?id=${URLEncoder.encode(id, "UTF-8")}" +
                "&fw=${URLEncoder.encode(fw, "UTF-8")}" +
                "&sw=${URLEncoder.encode(sw, "UTF-8")}" +
                "&model=${URLEncoder.encode(model, "UTF-8")}"

        val (_, _, result) = Fuel.post(requestString)
                .header("Authorization" to "Bearer: $userToken")
                .responseJson()

        return when (result) {
            is com.github.kittinunf.result.Result.Failure -> {
                val ex = result.error
                // A 400 ends the job for good; any other status code is retried later.
                if (ex.response.statusCode == 400) {
                    Result.failure()
                } else {
                    Result.retry()
                }
            }
            is com.github.kittinunf.result.Result.Success -> {
                Result.success()
            }
        }
    }
}

/*
 * Sends the weight and height from the work input to the server as one authenticated PUT request,
 * then turns the outcome into a WorkManager result. The token and user id come from App.prefs, so
 * the work can finish only after a token has been stored. Until then WorkManager is asked to
 * retry. The request blocks the worker thread, which lets doWork return its result directly.
 */
package com.lordeza.pioneer.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPut
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result as FuelResult
import com.lordeza.pioneer.App
import org.json.JSONObject

/**
 * Worker to make an async network call to sync the user's weight and height.
 */
class SyncUserWeightHeightWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {

        val userAuthToken = App.prefs.getString("user_token", "") ?: ""
        val userID = App.prefs.getString("user_id", "") ?: ""

        // An empty or missing token makes WorkManager reschedule the work under its backoff
        // policy, so no request is sent without a token.
        if (userAuthToken.isEmpty()) return ListenableWorker.Result.retry()

        // A missing input key defaults to 0, so both fields are always present in the JSON body.
        val newWeight = inputData.getInt("weight", 0)
        val newHeight = inputData.getInt("height", 0)

        val userDataJson = JSONObject().apply {
            put("weight", newWeight)
            put("height", newHeight)
        }

        val updateEndpoint = "https://api.example/b/api/v1/users/$userID?fields=weight,height"

        val (_, _, result) = updateEndpoint
                .httpPut()
                .header(Pair("Authorization", "Bearer: $userAuthToken"))
                .jsonBody(userDataJson.toString())
                .responseJson()

        when(result) {
            is FuelResult.Success -> {
                return ListenableWorker.Result.success()
            }
            is FuelResult.Failure -> {
                // A 400 ends the work for good, because sending the same body again would get the
                // same answer. Every other failure is retried.
                if (result.error.response.statusCode == 400) return ListenableWorker.Result.failure()
                return ListenableWorker.Result.retry()
            }
        }
    }
}

/*
 * Uploads one pod health log file as a multipart POST inside a WorkManager job, to a URL built
 * from a Bluetooth device address. The login token is read from App.prefs, not GlobalVar, and an
 * empty token retries. Each failure and each success is also logged as an analytics event with the
 * file name. Status handling otherwise matches the other upload workers.
 */
package com.lordeza.pioneer.worker

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.ble.BleManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.BaseSyncService
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.Util
import com.lordeza.pioneer.util.analytics.AnalyticsUtil
import org.threeten.bp.Duration
import java.io.File
import java.nio.charset.Charset
import java.util.TimeZone

class UploadPodHealthDataFileWorker(context: Context, params: WorkerParameters): Worker(context, params) {
    override fun doWork(): ListenableWorker.Result {
        //retry if user not logged in and we don't have a token
        val userTok = App.prefs.getString("user_token","") ?: ""
        if (userTok.isEmpty()) {
            return ListenableWorker.Result.retry()
        }

        //use connected device for deviceID if there is one
        var deviceId = BleManager.getInstance().desiredAddress
        // The desiredAddress of the BleManager singleton comes first. When it is null, the first
        // paired pod address is used, and when there is none the id falls back to an empty string.
        if (deviceId == null){
            deviceId = LordezaPod.getFirstPairedDeviceAddress() ?: ""
        }

        val pathFull = inputData.getString("path") ?: ""
        val file = File(pathFull)
        val activityName = file.nameWithoutExtension
        val timezone = TimeZone.getDefault().id

        // deviceId becomes a path segment, e.g. ".../devices/lordeza/AA:BB:CC:DD:EE:FF/healthlog".
        val url = FuelUtil.usersWithUserIdPath + "/devices/lordeza/$deviceId/healthlog"
        DebugLogger.LOGD("Ready to send file ${file.name} to $url with timezone $timezone")

        val parameters = arrayListOf<Pair<String, Any>>("timestamp" to activityName, "timezone" to timezone)

        // Unlike the foot data upload, only timestamp and timezone are sent as form fields,
        // because the device identity travels in the URL.
        val request = Fuel.upload(url, Method.POST, parameters)
                .add(FileDataPart(File(pathFull), "file"))
                .header("source", "Android")

        var timeoutRead = 30000
        try {
            // Files that Util.bytesToMb rates above 1 get a 360000 ms read timeout instead of the
            // 30000 ms default. If reading the length fails, the default stays.
            if (Util.bytesToMb(file.length())>1f){
                timeoutRead = Duration.ofMinutes(6).toMillis().toInt()
            }
        } catch (e: Exception) {
            logd(this, e.message ?: "")
        }
        logd(this, Tag.OFFLINE_SYNC, "timeoutRead: $timeoutRead")

        // The request blocks the worker thread until a response arrives or the read timeout
        // passes.
        val (_, response, result) = request.timeoutRead(timeoutRead).responseJson()
        return when (result) {
            is com.github.kittinunf.result.Result.Failure -> {
                DebugLogger.LOGD("Worker error: ${String(result.getException().errorData, Charset.defaultCharset())}")
                DebugLogger.LOGD("Worker response: $response")
                DebugLogger.LOGD("Worker result: $result")
                // This event is logged before the status check, so a 503 that retries is also
                // recorded as a failure, with the error body decoded as text.
                App.analytics.logEvent(AnalyticsUtil.Event.HealthDataUploadFailed, arrayListOf(
                        AnalyticsUtil.EventProperty.HealthFileName.id to file.name,
                        "errorMessage" to String(result.getException().errorData, Charset.defaultCharset())
                ))
                //server unavailable: try again later
                if (result.getException().response.statusCode == 503) {
                    ListenableWorker.Result.retry()
                } else {
                    //no response received, so there is no response code (-1)
                    val code = if (result.getException().response.statusCode == -1) {
                        BaseSyncService.TIMEOUT_REACHED
                    } else {
                        result.getException().response.statusCode
                    }
                    // The "error" output holds the HTTP status, or BaseSyncService.TIMEOUT_REACHED
                    // when no response arrived.
                    val data: Data = Data.Builder().putInt("error", code).build()
                    ListenableWorker.Result.failure(data)
                }
            }
            is com.github.kittinunf.result.Result.Success -> {
                DebugLogger.LOGD("Worker success!")
                DebugLogger.LOGD("Worker response: $response")
                DebugLogger.LOGD("Worker result: $result")
                //has no data for success
                logd(this, Tag.OFFLINE_SYNC, "Returning success!!")
                // HealthFileIsEmpty is sent as false on every success, whatever the file length.
                App.analytics.logEvent(AnalyticsUtil.Event.HealthDataUploaded, arrayListOf(AnalyticsUtil.EventProperty.HealthFileName.id to file.name, AnalyticsUtil.EventProperty.HealthFileIsEmpty.id to false))
                ListenableWorker.Result.success()
            }
        }
    }
}

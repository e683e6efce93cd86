/*
 * Uploads one foot data file as a multipart POST from a WorkManager job. It retries and maps
 * errors the same way as the activity upload, but it makes no login check and returns no output
 * data on success. The form fields carry the timestamp from the file name, the time zone, an
 * optional pod id and firmware version from the input data, and the SDK level.
 */
package com.lordeza.pioneer.worker

import android.content.Context
import android.os.Build
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.json.responseJson
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.podsync.BaseSyncService
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.Util
import org.threeten.bp.Duration
import java.io.File
import java.nio.charset.Charset
import java.util.TimeZone

class UploadFootpathDataFileWorker(context: Context, params: WorkerParameters): Worker(context, params) {
    override fun doWork(): ListenableWorker.Result {
        val path = inputData.getString("path") ?: ""
        val file = File(path)
        val activityName = file.nameWithoutExtension
        val timezone = TimeZone.getDefault().id

        val url = FuelUtil.usersWithUserIdPath + "/foot-data"
        DebugLogger.LOGD("Ready to send file ${file.name} to $url with timezone $timezone")

        val parameters = arrayListOf<Pair<String, Any>>("timestamp" to activityName, "timezone" to timezone)
        // pod_id and firmware_version are sent only when they are present in the input data. A
        // missing key adds no field at all, not an empty one.
        inputData.getString("pod_id")?.let {
            parameters.add("pod_id" to it)
        }
        inputData.getString("firmware_version")?.let {
            parameters.add("firmware_version" to it)
        }
        // E.g. on API level 30 this sends "Android 30".
        parameters.add("upload_source" to "Android ${Build.VERSION.SDK_INT}")

        val request = Fuel.upload(url, Method.POST, parameters)
                .add(FileDataPart(File(path), "file"))
                .header("source", "Android")

        // The read timeout here is fixed at 30000 ms and is not taken from the input data. It
        // rises to 360000 ms when Util.bytesToMb rates the file above 1.
        var timeoutRead = 30000
        try {
            if (Util.bytesToMb(file.length())>1f){
                timeoutRead = Duration.ofMinutes(6).toMillis().toInt()
            }
        } catch (e: Exception) {
            logd(this, e.message ?: "")
        }
        logd(this, Tag.OFFLINE_SYNC, "timeoutRead: $timeoutRead")

        // The call blocks until a response arrives or the timeout passes. Worker runs doWork on a
        // background thread.
        val (_, response, result) = request.timeoutRead(timeoutRead).responseJson()
        return when (result) {
            is com.github.kittinunf.result.Result.Failure -> {
                // The error body is decoded with the default charset and trimmed before it is
                // logged.
                DebugLogger.LOGD("Worker error: ${String(result.getException().errorData, Charset.defaultCharset()).trim()}")
                DebugLogger.LOGD("Worker response: $response")
                DebugLogger.LOGD("Worker result: $result")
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
                    // Callers read the "error" key, which holds either the HTTP status or
                    // BaseSyncService.TIMEOUT_REACHED.
                    val data: Data = Data.Builder().putInt("error", code).build()
                    ListenableWorker.Result.failure(data)
                }
            }
            is com.github.kittinunf.result.Result.Success -> {
                DebugLogger.LOGD("Worker success!")
                DebugLogger.LOGD("Worker response: $response")
                DebugLogger.LOGD("Worker result: $result")
                //has no data for success
                logd(this, "Returning success!!")
                // Success carries no output data, even if the server returned a body.
                ListenableWorker.Result.success()
            }
        }
    }
}

/*
 * Uploads one activity file as a multipart POST inside a WorkManager job and turns the HTTP
 * outcome into a work result. The input data supplies the path and, optionally, a workout id and a
 * read timeout. A 503 retries, other failures end with an error code, and success refreshes
 * entities through App and returns the first id from the response body, if there is one.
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
import com.lordeza.pioneer.App
import com.lordeza.pioneer.logger.DebugLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.logger.Tag
import com.lordeza.pioneer.network.model.RunUploadResponse
import com.lordeza.pioneer.podsync.BaseSyncService
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.Util
import org.threeten.bp.Duration
import java.io.File
import java.nio.charset.Charset
import java.util.TimeZone

class UploadDataFileWorker(context: Context, params: WorkerParameters): Worker(context, params) {
    override fun doWork(): ListenableWorker.Result {
        //retry if user not logged in and we don't have a token
        if (GlobalVar.userToken.isNullOrEmpty()) {
            return ListenableWorker.Result.retry()
        }

        val path = inputData.getString("path") ?: ""
        // Any path containing "offline", e.g. ".../offline/x.dat", is sent with the source header
        // "Android-Offline"; every other path is sent with "Android".
        val source = if (path.contains("offline")) {
            "Android-Offline"
        } else "Android"
        val file = File(path)
        // The file name without its extension, e.g. "1612345678" from "1612345678.dat", is sent as
        // the timestamp form field.
        val activityName = file.nameWithoutExtension
        val timezone = TimeZone.getDefault().id

        val url = FuelUtil.usersWithUserIdPath + "/activities/data"
        DebugLogger.LOGD("Ready to send file ${file.name} to $url with timezone $timezone")

        val parameters = arrayListOf<Pair<String, Any>>("timestamp" to activityName, "timezone" to timezone)

        var request = Fuel.upload(url, Method.POST, parameters)
                .add(FileDataPart(File(path), "file"))
                .header("source", source)
        // -1 marks a missing workout id, so the Workout header is added only when the caller put a
        // workout id into the input data.
        val workoutId = inputData.getLong("workoutId",-1)
        if (workoutId!=-1L){
            request = request.header("Workout", workoutId.toString())
        }

        //default to inputData (then default of 30 seconds) unless file is big
        var timeoutRead = inputData.getInt("timeoutRead",30000)
        try {
            // When Util.bytesToMb rates the file above 1, the read timeout becomes 360000 ms (6
            // minutes) and replaces any value from the input data. If reading the length throws,
            // the earlier value stays.
            if (Util.bytesToMb(file.length())>1f){
                timeoutRead = Duration.ofMinutes(6).toMillis().toInt()
            }
        } catch (e: Exception) {
            logd(this, e.message ?: "")
        }
        logd(this, Tag.OFFLINE_SYNC, "timeoutRead: $timeoutRead")

        // responseJson runs the request synchronously on the worker thread, so the timeout has to
        // be set on the request before this call.
        val (_, response, result) = request.timeoutRead(timeoutRead).responseJson()
        return when (result) {
            is com.github.kittinunf.result.Result.Failure -> {
                DebugLogger.LOGD("Worker error: ${String(result.getException().errorData, Charset.defaultCharset())}")
                DebugLogger.LOGD("Worker response: $response")
                DebugLogger.LOGD("Worker result: $result")
                //server unavailable: try again later
                if (result.getException().response.statusCode == 503) {
                    ListenableWorker.Result.retry()
                } else {
                    //no response received, so there is no network response code set (-1)
                    val code = if (result.getException().response.statusCode == -1) {
                        BaseSyncService.TIMEOUT_REACHED
                    } else {
                        result.getException().response.statusCode
                    }
                    // Callers read the "error" key. A 404 gives error=404, and a request with no
                    // response gives BaseSyncService.TIMEOUT_REACHED.
                    val data: Data = Data.Builder().putInt("error", code).build()
                    ListenableWorker.Result.failure(data)
                }
            }
            is com.github.kittinunf.result.Result.Success -> {
                DebugLogger.LOGD("Worker success!")
                DebugLogger.LOGD("Worker response: $response")
                DebugLogger.LOGD("Worker result: $result")
                //an empty or missing response body still counts as success, with empty output data
                val data = result.component1()?.content?.let { res ->
                    if (res.isBlank()) {
                        Data.Builder().build()
                    } else {
                        // The body is parsed with the Gson instance from App into
                        // RunUploadResponse. An empty ids list gives empty output data instead of
                        // an id.
                        val id = App.instance.gson.fromJson(res, RunUploadResponse::class.java).ids.firstOrNull()
                        id?.let {
                            Data.Builder().putLong("id", it).build()
                        } ?: Data.Builder().build()
                    }
                } ?: Data.Builder().build()
                //get entity
                App.instance.downloadOrUpdateEntities()
                // Entities have been refreshed by this point whether or not an id was found.
                logd(this, Tag.OFFLINE_SYNC, "Returning success!!")
                //return success with the data which is the run id :)
                ListenableWorker.Result.success(data)
            }
        }
    }
}

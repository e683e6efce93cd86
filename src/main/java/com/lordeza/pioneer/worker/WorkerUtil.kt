/*
 * Builds one-time WorkManager requests that upload a local file or post device details, and holds
 * each one until a network connection is available. The three file functions run the same way:
 * they check that the file exists, put its path and any non-null optional values into the worker's
 * input Data, and enqueue the request. When the file is missing they return null and queue
 * nothing. postDeviceInfo has no file check, so it always enqueues. Callers can keep the returned
 * UUID to track the queued work.
 */
package com.lordeza.pioneer.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.lordeza.pioneer.util.FileUtil
import java.util.UUID

/**
 * Returns the id of the enqueued request, or null when FileUtil.hasFile reports no file at
 * filePath.
 */
fun syncDataFile(filePath: String, workoutId: Long? = null, context: Context, timeoutRead: Int? = null): UUID? {
    if (FileUtil.hasFile(filePath)) {
        val inputData = Data.Builder().putString("path", filePath)
            .apply {
                // Optional values are written only when non-null, so the worker sees an absent key
                // rather than a default; for example, calling with only filePath yields Data
                // holding just "path".
                workoutId?.let {
                    putLong("workoutId", it)
                }
                timeoutRead?.let {
                    putInt("timeoutRead", it)
                }
            }.build()
        // The request stays pending until the device has a connected network, and WorkManager runs
        // it after that.
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val uploadRequest = OneTimeWorkRequest.Builder(UploadDataFileWorker::class.java)
            .setConstraints(constraints)
            .setInputData(inputData)
            .build()
        // This is a plain enqueue rather than unique work, so two calls with the same path queue
        // two separate uploads.
        WorkManager.getInstance(context).enqueue(uploadRequest)
        // The id is fixed when the request is built, so it is valid before the worker has started.
        return uploadRequest.id
    }
    return null
}

fun uploadFootpathDataFile(
    filePath: String,
    context: Context,
    timeoutRead: Int? = null,
    podId: String? = null,
    firmwareVersion: String? = null
): UUID? {
    if (FileUtil.hasFile(filePath)) {
        val inputData = Data.Builder().putString("path", filePath)
            .apply {
                timeoutRead?.let {
                    putInt("timeoutRead", it)
                }
                podId?.let {
                    putString("pod_id", it)
                }
                firmwareVersion?.let {
                    putString("firmware_version", it)
                }
            }.build()
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val uploadRequest = OneTimeWorkRequest.Builder(UploadFootpathDataFileWorker::class.java)
            .setConstraints(constraints)
            .setInputData(inputData)
            .build()
        WorkManager.getInstance(context).enqueue(uploadRequest)
        return uploadRequest.id
    }
    return null
}

/**
 * Runs the same flow as syncDataFile, without a workoutId, and targets
 * UploadPodHealthDataFileWorker.
 */
fun uploadHelthDataFile(filePath: String, context: Context, timeoutRead: Int? = null): UUID? {
    if (FileUtil.hasFile(filePath)) {
        val inputData = Data.Builder().putString("path", filePath)
            .apply {
                timeoutRead?.let {
                    putInt("timeoutRead", it)
                }
            }.build()
        val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val uploadRequest = OneTimeWorkRequest.Builder(UploadPodHealthDataFileWorker::class.java)
            .setConstraints(constraints)
            .setInputData(inputData)
            .build()
        WorkManager.getInstance(context).enqueue(uploadRequest)
        return uploadRequest.id
    }
    return null
}

/**
 * Enqueues a PostDeviceWorker that sends the pod's address, firmware, software revision and model
 * to the backend once a network connection is available.
 */
fun postDeviceInfo(address: String, fw: String, sw: String, model: String): UUID {
    val inputData = Data.Builder()
        .putString("device_id", address)
        .putString("device_fw", fw)
        .putString("device_sw", sw)
        .putString("device_model", model)
        .build()
    val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
    val request = OneTimeWorkRequest.Builder(PostDeviceWorker::class.java)
        .setConstraints(constraints)
        .setInputData(inputData)
        .build()
    // Takes its Context from App.instance rather than from the caller, so App.instance must
    // already be set when this runs.
    WorkManager.getInstance(com.lordeza.pioneer.App.instance).enqueue(request)
    return request.id
}

/*
 * Uploads a local image file as a multipart request to the user photo endpoint. On success it
 * stores the returned photo URL in App.prefs and marks the upload as done. The worker blocks on
 * the request, and a failed request leaves the preferences untouched. While no token is stored it
 * asks for a retry, and it gives up only when the server answers 400.
 */
package com.lordeza.pioneer.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.github.kittinunf.fuel.core.FileDataPart
import com.github.kittinunf.fuel.httpUpload
import com.github.kittinunf.fuel.json.responseJson
import com.github.kittinunf.result.Result as FuelResult
import com.lordeza.pioneer.App
import java.io.File

/**
 * Worker to make an async network call to upload a new (or updated) user profile image.
 */
class UploadProfileImageWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): ListenableWorker.Result {

        val userAuthToken = App.prefs.getString("user_token", "") ?: ""
        if (userAuthToken.isEmpty()) return ListenableWorker.Result.retry()

        val imageFilePath = inputData.getString("image_file_path")

        // The image is sent under the form field name "file".
        val (_, _, result) = "https://api.example/b/api/v1/users/photo"
                .httpUpload()
                .add(FileDataPart(File(imageFilePath), "file"))
                .header(Pair("Authorization", "Bearer: $userAuthToken"))
                .responseJson()

        when(result) {
            is FuelResult.Success -> {
                // The success body is read as a JSON object. getString throws if "photo_url" is
                // missing from it.
                val resultJson = result.get().obj()

                with(App.prefs.edit()) {
                    putString("user_profile_link", resultJson.getString("photo_url"))
                    putBoolean("user_profile_img_uploaded", true)
                    // apply writes to disk asynchronously, so success may be reported before the
                    // file is written. In-memory reads see both values at once.
                    apply()
                }

                return ListenableWorker.Result.success()
            }
            is FuelResult.Failure -> {
                if (result.error.response.statusCode == 400) return ListenableWorker.Result.failure()
                return ListenableWorker.Result.retry()
            }
        }
    }

}

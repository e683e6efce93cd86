/*
 * Uploads a recorded run file and, once the upload succeeds, opens that run's post-run screen.
 * uploadRun builds the file path from the intent's "run_file" extra under the app's documents
 * directory and passes it to syncDataFile. It then watches the returned WorkManager job through
 * the activity's lifecycle. On success a coroutine waits and calls tryToOpenRun, which refreshes
 * runs and looks up the summary by the timestamp in the file name. On failure it shows the error
 * code and calls onError.
 */
package com.lordeza.pioneer.run

import android.app.Application
import android.content.Intent
import android.os.Environment
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.lordeza.pioneer.App
import com.lordeza.pioneer.R
import com.lordeza.pioneer.ble.LogFileEvent
import com.lordeza.pioneer.ble.SimpleBleLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.post_run.PostRunActivity
import com.lordeza.pioneer.room.RunSummary
import com.lordeza.pioneer.room.LordezaDatabase
import com.lordeza.pioneer.room.LordezaRepository
import com.lordeza.pioneer.util.CalendarDownloader
import com.lordeza.pioneer.worker.syncDataFile
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class UploadRunViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Backs the three summary lookups below, which pass their arguments straight through.
     */
    val repository = LordezaRepository(LordezaDatabase.getDatabase(application).lordezaDAO())

    suspend fun getRunSummary(it: Long): RunSummary? = repository.getSummary(it)
    suspend fun getLastRunSummary(): RunSummary? = repository.getLastRunSummary()
    suspend fun getRunSummaryWithTimestamp(tiemstamp: Long): RunSummary? =
        repository.getRunSummaryWithTimestamp(tiemstamp)

    fun uploadRun(
        data: Intent,
        workoutId: Long? = null,
        onSuccess: (() -> Unit)? = null,
        onError: (() -> Unit)? = null,
        activity: FragmentActivity
    ) {
        val dir = App.instance.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        val runPath = data.getStringExtra("run_file")
        val filePath = "$dir/$runPath"
        logd(this, "Upload file $filePath")
        val doNotUseWorkoutId = workoutId == -1L // An id of -1 is sent without a workout id.
        val uuid = syncDataFile(filePath, if (doNotUseWorkoutId) null else workoutId, activity)
        // When syncDataFile gives no work id, nothing is observed, so neither onSuccess nor
        // onError is ever called.
        uuid ?: return

        logd(this, "Ready to sync")
        SimpleBleLogger.writeLoggerFile(LogFileEvent.UPLOADING_RUN, "Uploading Run")

        // The observer is bound to the activity, so it stops when that activity is destroyed. Only
        // finished states (succeeded, failed or cancelled) reach the when below.
        WorkManager.getInstance(App.instance).getWorkInfoByIdLiveData(uuid)
            .observe(activity) { workInfo: WorkInfo? ->
                if (workInfo != null && workInfo.state.isFinished) {
                    when (workInfo.state) {
                        WorkInfo.State.SUCCEEDED -> {
                            SimpleBleLogger.writeLoggerFile(
                                LogFileEvent.UPLOADING_RUN,
                                "Uploading Run SUCCESS"
                            )
                            Toast.makeText(
                                App.instance,
                                App.instance.getString(R.string.run_upload_success),
                                Toast.LENGTH_LONG
                            ).show()

                            // viewModelScope cancels this coroutine if the ViewModel is cleared
                            // during the waits. onSuccess runs on the main thread whether or not
                            // either attempt opened the run.
                            viewModelScope.launch(Dispatchers.IO) {
                                // Wait, then try to open the run; retry once after another wait.
                                delay(5 * 1000)
                                val success = tryToOpenRun(filePath, activity)
                                if (!success) {
                                    delay(5 * 1000)
                                    tryToOpenRun(filePath, activity)
                                }

                                withContext(Dispatchers.Main) {
                                    onSuccess?.invoke()
                                }
                            }
                        }
                        WorkInfo.State.FAILED -> {
                            // A missing or non-Int "error" value gives null, so the message shows
                            // the text "null".
                            val errorCode = workInfo.outputData.keyValueMap["error"] as? Int
                            val error = errorCode.toString()
                            Toast.makeText(
                                App.instance,
                                App.instance.getString(R.string.error_run_data_upload, error),
                                Toast.LENGTH_LONG
                            ).show()
                            onError?.invoke()
                        }
                        else -> {
                            // Reached only for a cancelled job, the one other finished state; no
                            // callback is called.
                            logd(this, "unknown worker state: ${workInfo.state}")
                        }
                    }
                }
            }
    }

    // opens run page if we have the summary
    // returns true if we do
    // else false
    private suspend fun tryToOpenRun(filePath: String, activity: FragmentActivity): Boolean {
        // Runs are downloaded before the lookup, so a run just uploaded may be found by the
        // repository.
        val calendarDownloader = CalendarDownloader()
        calendarDownloader.downloadOrUpdateRuns(mapOf("fields" to "ua,uw"))

        var runPresent = false
        withContext(Dispatchers.IO) {
            // The file name without its extension must be a number: "12345.bin" gives 12345, while
            // "run.bin" gives null and the method returns false.
            val timestamp = File(filePath).nameWithoutExtension.toLongOrNull()
            timestamp ?: return@withContext

            val runSummary = getRunSummaryWithTimestamp(timestamp)
            runSummary ?: return@withContext

            // Opening the activity is switched to the main thread. runPresent is set only after
            // openRun returns, so a thrown error leaves it false.
            withContext(Dispatchers.Main) {
                PostRunActivity.openRun(runSummary, activity, true)
                runPresent = true
            }
        }
        return runPresent
    }
}

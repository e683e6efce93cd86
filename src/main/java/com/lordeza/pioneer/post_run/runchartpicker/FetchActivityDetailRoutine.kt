/*
 * Loads a run's activity detail, using the file cache first and downloading it otherwise. A cached
 * copy is deleted, with its files, when the run summary's updated value is later than its own. The
 * detail that is used is set on activityDetail before onComplete runs on Main. A downloaded detail
 * is also saved in a child IO job.
 */
package com.lordeza.pioneer.post_run.runchartpicker

import androidx.lifecycle.viewModelScope
import com.github.kittinunf.fuel.core.FuelError
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.activity.ActivityDetail
import com.lordeza.pioneer.util.FileStorageUtil
import com.lordeza.pioneer.util.FuelUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun PostRunActivityViewModel.fetchActivityDetailRoutine(
    runId: Long,
    movingTime: Double?,
    onComplete: (ActivityDetail?, FuelError?) -> Unit
): Unit = coroutineScope {
    var storedDetail = FileStorageUtil.getActivityDetail(runId)
    if (storedDetail != null) {
        // If either updated value is null, the cached copy stays in use.
        val detailUpdated = storedDetail.updated
        // The cached detail is stale when the run summary was updated after it
        val isOutdated = detailUpdated != null &&
            runSummary?.updated?.let { runUpdated ->
                logd("RUN UPDATED: $runUpdated - ACT DETAIL UPDATED: $detailUpdated")
                runUpdated > detailUpdated
            } == true
        if (isOutdated) {
            FileStorageUtil.deleteAllActivityDetailIfPossible(runId)
            storedDetail = null
        }
    }

    if (storedDetail != null) {
        activityDetail = storedDetail
        viewModelScope.launch(Dispatchers.Main) {
            completeWithCachedDetail(onComplete, storedDetail)
        }
        return@coroutineScope
    }

    val (downloadedDetail, error) = FuelUtil.downloadActivity(runId, movingTime)
    if (error != null) {
        // This error callback runs on the caller's dispatcher, not on Main.
        onComplete(null, error)
        return@coroutineScope
    }

    activityDetail = downloadedDetail
    // coroutineScope waits for this save to finish before it returns, though onComplete may
    // already have run.
    launch(Dispatchers.IO) {
        saveActivityDetail(downloadedDetail)
    }
    withContext(Dispatchers.Main) {
        invokeOnCompleteWithDetail(onComplete, downloadedDetail)
    }
}

/*
 * Handles the end of run downloading and does nothing unless initial is true. It asks the pairing
 * view model for an unpaired workout and waits one second. On the main thread it then opens the
 * third-party pairing popup for that workout's day. Last, on IO, it may open the post-run screen
 * for the latest run.
 */
package com.lordeza.pioneer

import android.content.Intent
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.run.workoutpairmodal.ThirdPartyParingPopupActivity
import com.lordeza.pioneer.util.GlobalVar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun MainActivity.processDownloadedRuns(scope: CoroutineScope, initial: Boolean) {
    scope.logd("DownloadedRuns! downloadingFullInfoDoneOnAppOpen: $initial downloadOrUpdateEntities")
    if (!initial) return
    val workoutNeedingPairing =
        thirdPartyParingPopupViewModel.getUnpairedWorkoutsThatNeedPairing().first
    delay(1000)
    withContext(Dispatchers.Main) {

        workoutNeedingPairing?.let {
            val intent =
                Intent(
                    this@processDownloadedRuns,
                    ThirdPartyParingPopupActivity::class.java
                )
            intent.putExtra("WORKOUT_DAY", it.userWorkoutInfo.date.toLocalDate().toString())
            startActivity(intent)
        }

        this.logd("DownloadedRuns! downloadingFullInfoDoneOnAppOpen Got here")
        withContext(Dispatchers.IO) {
            // The post-run screen is considered only after the first login sync and when no
            // notification activity id is present.
            if (GlobalVar.firstLoginSyncDone() && getNotificationIntentExtraActIdOrNull() == null) {
                openPostRunActivityIfRequiredForLatestRun()
            }
        }
    }
}

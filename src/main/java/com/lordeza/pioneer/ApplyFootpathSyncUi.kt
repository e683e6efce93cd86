/*
 * Updates the main activity's footpath sync indicator from a syncing flag and optional progress.
 * The indicator is an icon, a determinate ring and an indeterminate spinner. When both are
 * present, it tints blue and passes the progress to the activity. Otherwise it sets visibility
 * from auto-sync availability and fills the ring when idle. After an upload it shows a check icon
 * for three seconds; in other cases it resets the tint.
 */
package com.lordeza.pioneer

import android.content.res.ColorStateList
import com.lordeza.pioneer.extensions.gone
import com.lordeza.pioneer.extensions.visibleHiddenIf
import com.lordeza.pioneer.extensions.visibleIf
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.podsync.BaseSyncState
import com.lordeza.pioneer.podsync.UpdateStateData
import com.lordeza.pioneer.util.ColorUtil
import kotlinx.coroutines.CoroutineScope

internal fun CoroutineScope.applyFootpathSyncUi(
    activity: MainActivity,
    progress: UpdateStateData?,
    isFootpathSyncing: Boolean
) {
    val syncingColor = ColorUtil.getColor(R.color.colorBlue)

    // Both conditions are needed, so syncing with null progress falls to the else branch, which
    // shows the indeterminate spinner instead.
    if (progress != null && isFootpathSyncing) {
        activity.activityMainBinding.footpathSyncIcon.imageTintList = ColorStateList.valueOf(syncingColor)
        activity.activityMainBinding.footpathSyncProgress.setColor(syncingColor)
        activity.handleFootpathProgress(progress)
    } else {
        activity.activityMainBinding.footpathSyncProgressIndeterminate
            .visibleHiddenIf(isFootpathSyncing)
        val isFootpathSyncAvailable = LordezaPod.isFootpathAutoSyncAvailable()
        logd("Progress in app: Footpath UI: Hide: $isFootpathSyncAvailable")
        activity.activityMainBinding.footpathSyncIcon.visibleHiddenIf(isFootpathSyncAvailable)
        // The ring shows only when idle and auto-sync is available; for example, syncing=false and
        // available=true makes it visible.
        activity.activityMainBinding.footpathSyncProgress
            .visibleIf(!isFootpathSyncing && isFootpathSyncAvailable)

        if (!isFootpathSyncing) {
            activity.activityMainBinding.footpathSyncProgress.setProgress(100f)
            activity.activityMainBinding.footpathSyncIcon.setImageResource(R.drawable.ic_footpath_filled)
            activity.activityMainBinding.footpathSyncProgressIndeterminate.gone()
        }
        // An idle state with DATA_UPLOADED swaps in a check icon, and the success runnable is
        // posted to run after 3000 ms.
        if (!isFootpathSyncing && progress?.state == BaseSyncState.DATA_UPLOADED) {
            activity.activityMainBinding.footpathSyncIcon.setImageResource(R.drawable.ic_check)
            activity.activityMainBinding.footpathSyncIcon.imageTintList =
                ColorStateList.valueOf(syncingColor)
            activity.completedSyncSuccessHandler.postDelayed(
                activity.completedSyncSuccessRunnable,
                3000L
            )
        } else {
            // Removes every pending callback on this handler, including a scheduled success
            // runnable, so it cannot fire over the new state.
            activity.completedSyncSuccessHandler.removeCallbacksAndMessages(null)
            val progressColor = if (isFootpathSyncing) {
                syncingColor
            } else {
                ColorUtil.getColor(R.color.colorBackgroundFourth)
            }
            activity.activityMainBinding.footpathSyncProgress.setColor(progressColor)
            activity.activityMainBinding.footpathSyncIcon.imageTintList = ColorStateList.valueOf(progressColor)
        }

    }

}

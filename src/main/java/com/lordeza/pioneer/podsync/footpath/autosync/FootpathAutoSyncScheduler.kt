/*
 * Sets and clears an exact wake-up alarm that broadcasts to FootpathAlarmTriggerReceiver. schedule
 * and cancel build the PendingIntent from the same receiver, action and request code, so cancel
 * matches the alarm that schedule set. cancel also stops a running auto sync and removes its
 * notification. The companion picks the next midnight and schedules an alarm for it, but only when
 * background footpath auto sync is enabled.
 */
package com.lordeza.pioneer.podsync.footpath.autosync

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.lordeza.pioneer.App
import com.lordeza.pioneer.alarmscheduler.AlarmItem
import com.lordeza.pioneer.alarmscheduler.AlarmScheduler
import com.lordeza.pioneer.ble.LogFileEvent
import com.lordeza.pioneer.ble.SimpleBleLogger
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.NotificationId
import org.threeten.bp.LocalDateTime

class FootpathAutoSyncScheduler(private val context: Context) : AlarmScheduler {
    private val alarmManger = context.getSystemService(AlarmManager::class.java)
    override fun schedule(item: AlarmItem) {
        // setExact takes epoch milliseconds, so the value from DateUtil is multiplied by 1000.
        val triggerTime = DateUtil.localDateTimeToTimestamp(item.time) * 1000
        logd(this, "FootpathAutoSyncService: scheduling alarm for: $triggerTime")

        SimpleBleLogger.writeLoggerFile(LogFileEvent.FOOTPATH_AUTO_SYNC_SCHEDULING_TIME,
                "FootpathAuto: Scheduling sync for time: $triggerTime")

        val intent = Intent(context, FootpathAlarmTriggerReceiver::class.java).apply {
            action = "com.lordeza.pioneer.footpathAutoSync"
        }

        // RTC_WAKEUP wakes the device at the given wall-clock time. The matching PendingIntent
        // makes a repeated schedule replace the earlier alarm instead of adding a second one.
        alarmManger.setExact(
                AlarmManager.RTC_WAKEUP,
                triggerTime,
                PendingIntent.getBroadcast(
                        context, NotificationId.FOOTPATH_AUTO_TRIGGER_RECEIVER.id, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
        )
    }

    override fun cancel(reason: String?) {
        alarmManger.cancel(
                PendingIntent.getBroadcast(
                        context, NotificationId.FOOTPATH_AUTO_TRIGGER_RECEIVER.id,
                        Intent(context, FootpathAlarmTriggerReceiver::class.java).apply {
                            action = "com.lordeza.pioneer.footpathAutoSync"
                        },
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
        )
        // The service logs the reason and posts a cancel only when a sync is running.
        FootpathAutoSyncService.cancelFootpathAutoSync(reason)
        NotificationManagerCompat.from(context).cancel(NotificationId.FOOTPATH_AUTO.id)
    }

    companion object {
        fun scheduleBackgroundFootpathPodSync() {
            if (LordezaPod.isBackgroundFootpathAutoSyncEnabled()) {
                val now = LocalDateTime.now()
                val todayStart = now.withHour(0).withMinute(0).withSecond(0).withNano(0)
                // This is true for any time after midnight. For example, at 14:30 the target is
                // tomorrow at 00:00, and only exactly 00:00:00.000000000 keeps today.
                val todayStartTomorrowGreaterThanNow = now.compareTo(todayStart) > 0
                val targetSyncTime = if (todayStartTomorrowGreaterThanNow) todayStart.plusDays(1) else todayStart

                FootpathAutoSyncScheduler(App.getInstance())
                        .schedule(AlarmItem(time = targetSyncTime))
            }
        }
    }
}

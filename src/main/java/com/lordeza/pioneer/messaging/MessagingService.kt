/*
 * Turns Firebase push messages into either a system notification or an in-app modal signal.
 * onMessageReceived maps the data payload to NotificationData and chooses the title and body in
 * one of three ways. If the payload's locale matches the device language, it uses the notification
 * payload's own text. Otherwise it looks up local string resources by key, or fetches a
 * translation off the main thread. showNotification then checks the notification type, which may
 * post a modal request through GlobalVar and stop there. If not, it builds an intent with extras
 * keyed by the companion constants and posts the notification on the default channel.
 */
package com.lordeza.pioneer.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lordeza.pioneer.App
import com.lordeza.pioneer.MainActivity
import com.lordeza.pioneer.R
import com.lordeza.pioneer.extensions.doNothing
import com.lordeza.pioneer.extensions.orIfNullOrEmpty
import com.lordeza.pioneer.logger.logd
import com.lordeza.pioneer.model.LordezaPod
import com.lordeza.pioneer.util.DateUtil
import com.lordeza.pioneer.util.FuelUtil
import com.lordeza.pioneer.util.GlobalVar
import com.lordeza.pioneer.util.NotificationId
import com.lordeza.pioneer.util.Util
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDateTime

class MessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        logd(this, "From: ${remoteMessage.from}")

        if (remoteMessage.data.isNotEmpty()) {
            logd(this, "Message data payload: ${remoteMessage.data}")
        }

        val notificationData = NotificationData.toNotificationData(remoteMessage.data)
        // When the data cannot be mapped, only the plain notification payload is shown. A
        // data-only message with no notification block produces nothing.
        if (notificationData == null) {
            remoteMessage.notification?.let {
                showNotification(
                    it.title.orEmpty(),
                    it.body.orEmpty(),
                    dateTime = DateUtil.timestampMillisToLocalDateTime(remoteMessage.sentTime)
                )
            }
            return
        }

        notificationData.run {
            // The comparison ignores case and uses only the device's language code. A null locale
            // never matches, so it falls to the localized branch; for example, payload "EN" on an
            // "en" device takes this branch.
            if (locale?.lowercase() == Locale.getDefault().language.lowercase()) {
                remoteMessage.notification?.let { notification ->
                    showNotification(
                        notification.title.orEmpty(),
                        notification.body.orEmpty(),
                        activityId,
                        workoutId,
                        usedForCpEstimation,
                        DateUtil.timestampMillisToLocalDateTime(remoteMessage.sentTime),
                        this@run.notificationType,
                        this@run.outdatedActivityIds,
                        this@run.oldCp
                    )
                }
            } else {
                logd(this@MessagingService, "HERE NOTIFICATION: ${this@run.locale} || TitleStringRes: ${this@run.localizedTitleStringResKey} || Body: ${this@run.localizedBodyStringResKey}")
                // Each lookup is skipped and yields null when its key is absent, which sends the
                // message on to the later when branches.
                val parsedTitleResString = localizedTitleStringResKey?.let { Util.getStringResourceByName(it) }
                val parsedBodyResString = localizedBodyStringResKey?.let { Util.getStringResourceByName(it) }
                when {
                    // Local resources are used only when both title and body resolve to non-blank
                    // text. Resolving just one of them is not enough.
                    !parsedTitleResString.isNullOrBlank() && !parsedBodyResString.isNullOrBlank() -> showNotification(
                        parsedTitleResString,
                        parsedBodyResString,
                        activityId,
                        workoutId,
                        usedForCpEstimation,
                        DateUtil.timestampMillisToLocalDateTime(remoteMessage.sentTime),
                        this.notificationType,
                        this.outdatedActivityIds,
                        this.oldCp
                    )
                    // This branch needs a title key but tolerates a missing body key, in which
                    // case an empty body key is sent to the translation call.
                    this.localizedTitleStringResKey != null -> {
                        // The coroutine runs on MainScope, not a scope tied to the service.
                        // onMessageReceived returns before the translation finishes, and the
                        // notification appears later.
                        MainScope().launch(Dispatchers.IO) {
                            val translatedWords = FuelUtil.translateNotification(
                                this@run.localizedTitleStringResKey,
                                bodyKey = this@run.localizedBodyStringResKey.orEmpty(),
                                bodyArgs = this@run.bodyArguments,
                                locale = Locale.getDefault().language
                            )

                            // The title is matched by key among the returned entries. When nothing
                            // matches or the text is empty, the notification payload's title is
                            // passed in its place.
                            val title = translatedWords?.firstOrNull { it.key == this@run.localizedTitleStringResKey }?.text.orIfNullOrEmpty(
                                remoteMessage.notification?.title.orEmpty()
                            )

                            val body =  translatedWords?.firstOrNull { it.key == this@run.localizedBodyStringResKey }?.text.orIfNullOrEmpty(
                                remoteMessage.notification?.body.orEmpty()
                            )

                            // Back on the main thread before showNotification, which posts to
                            // GlobalVar and builds the notification.
                            withContext(Dispatchers.Main) {
                                showNotification(
                                    title,
                                    body,
                                    activityId,
                                    workoutId,
                                    usedForCpEstimation,
                                    DateUtil.timestampMillisToLocalDateTime(remoteMessage.sentTime),
                                    this@run.notificationType,
                                    this@run.outdatedActivityIds,
                                    this@run.oldCp
                                )
                            }
                        }
                    }
                    else -> remoteMessage.notification?.let { notification ->
                        showNotification(
                            notification.title.orEmpty(),
                            notification.body.orEmpty(),
                            activityId,
                            workoutId,
                            usedForCpEstimation,
                            DateUtil.timestampMillisToLocalDateTime(remoteMessage.sentTime),
                            this@run.notificationType,
                            this@run.outdatedActivityIds,
                            this@run.oldCp
                        )
                    }
                }
            }
        }
    }

    /**
     * Each issued or rotated FCM token is handed straight to FuelUtil.saveNotificationToken; no
     * other handling happens here.
     */
    override fun onNewToken(token: String) {
        FuelUtil.saveNotificationToken(token)
    }

    private fun showNotification(title: String, body: String, activityId: Long? = null, workoutId: Long? = null, usedForCpEstimation: Boolean? = null, dateTime: LocalDateTime, notificationType: NotificationType? = null, outdatedActIds: LongArray? = null, oldCp: Double? = null) {
        // Modal-only types skip the system notification while the app is in the foreground.
        when(notificationType) {
            // For this type and the two other modal-only types below, the app shows a modal when
            // in the foreground and posts nothing to the system. In the background the method
            // falls through to the notification.
            NotificationType.EASY_RUN_WORKOUT -> if (App.instance.isAppInForeground()) { GlobalVar.showNotificationTypeModal.postValue(notificationType); return }
            NotificationType.AUTO_CP_SWITCH_OVER -> if (App.instance.isAppInForeground()) { GlobalVar.showNotificationTypeModal.postValue(notificationType); return }
            // CP_CHANGE and RUN_UPLOADED do not return. A foreground app gets both the modal and
            // the system notification. When footpath auto-sync is on, the activity id is also
            // published to trigger a sync, even in the background.
            NotificationType.CP_CHANGE -> {
                if (App.instance.isAppInForeground()) { GlobalVar.showNotificationTypeModal.postValue(notificationType) }
                if (LordezaPod.isFootpathAutoSyncEnabled()) { GlobalVar.postRunNotificationToTriggerSync.value = activityId }
            }
            NotificationType.CP_ESTIMATION_COMPLETE -> if (App.instance.isAppInForeground()) { GlobalVar.showNotificationTypeModal.postValue(notificationType); return }
            // Scheduled workouts, apparel lifetime and untyped messages skip the modal logic and
            // always go to the system notification.
            NotificationType.SCHEDULED_WORKOUT -> doNothing()
            NotificationType.RUN_UPLOADED -> {
                if (App.instance.isAppInForeground()) { GlobalVar.showNotificationTypeModal.postValue(notificationType) }
                if (LordezaPod.isFootpathAutoSyncEnabled()) { GlobalVar.postRunNotificationToTriggerSync.value = activityId }
            }
            NotificationType.APPAREL_LIFETIME -> doNothing()
            null -> doNothing()
        }

        // Checked after the GlobalVar updates, so modals and sync triggers still fire when the
        // user has disabled notifications.
        if (!NotificationManagerCompat.from(App.instance).areNotificationsEnabled()) {
            return
        }

        val channelId = getString(R.string.notification_channel_id_default)

        val notificationManager = NotificationManagerCompat.from(applicationContext)
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Building the channel on every call is harmless. Creating a channel whose id already
            // exists only updates its name, and the importance set the first time is kept.
            val channel = NotificationChannel(
                channelId,
                "${getString(R.string.notification_channel_name_default)} ${getString(R.string.title_notifications)}",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        val intent = Intent(this, MainActivity::class.java).apply {
            // Opening the notification starts MainActivity in a fresh task and clears any existing
            // back stack.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activityId?.let {
                putExtra(
                    NOTIFICATION_ACT_ID,
                    it
                )
            }
            outdatedActIds?.let { putExtra(
                OUTDATED_ACTIVITY_IDS,
                it
            ) }
            // The workout id is put in as a String, unlike the activity id, which is a Long. The
            // receiver must read the two with different getters.
            workoutId?.let { putExtra(
                NOTIFICATION_WKT_ID,
                it.toString()
            ) }
            oldCp?.let { putExtra(
                OLD_CP,
                it
            ) }
            // The type's serviceId is stored, not the enum itself.
            notificationType?.let {
                putExtra(
                    NOTIFICATION_TYPE,
                    it.serviceId
                )
            }
        }

        // Notifications share an id per type, so a newer one of the same type replaces the earlier
        // one. Untyped messages reuse the CP update id.
        val notificationId = notificationType?.notificationId ?: NotificationId.NOTIFICATION_ID_CP_UPDATE

        // Matching PendingIntents ignore extras. A random request code keeps each notification
        // from reusing an earlier intent that carries stale activity or workout ids.
        val pendingIntent = PendingIntent.getActivity(
            this,
            Random().nextInt(),
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pendingIntent)
            .setStyle(NotificationCompat.BigTextStyle()
            .bigText(body))
            .setAutoCancel(true)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
            .setWhen(System.currentTimeMillis())
            .build()

        // If posting throws a SecurityException, the notification is dropped. The error is
        // recorded to Crashlytics and logged rather than crashing the service.
        try {
            notificationManager.notify(notificationId.id, notification)
        } catch (securityException: SecurityException) {
            FirebaseCrashlytics.getInstance().recordException(Exception("Notification exception: ${securityException.message.orEmpty()}"))
            logd(this, "Notification exception: ${securityException.message.orEmpty()}")
        }
    }

    /**
     * Extra keys for the intent built in showNotification. This code sets only the activity id,
     * workout id, type, outdated ids and old CP keys.
     */
    companion object {
        val NOTIFICATION_PENDING_INTENT = "NOTIFICATION_PENDING_INTENT"
        val NOTIFICATION_ACT_ID = "activity-id"
        val NOTIFICATION_WKT_ID = "workout-id"
        val NOTIFICATION_TYPE = "notification_type"
        val OUTDATED_ACTIVITY_IDS = "outdated-activity-ids"
        val OLD_CP = "old-cp"
        val NEW_CP = "new-cp"
    }
}

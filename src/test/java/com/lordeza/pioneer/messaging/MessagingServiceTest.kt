package com.lordeza.pioneer.messaging

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.lordeza.pioneer.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingServiceTest {

    @Test
    fun runUploadedMessagePostsNotificationOpeningTheRun() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val service = Robolectric.setupService(MessagingService::class.java)
        // A locale other than the device's: title and body come from the app's own strings by key.
        val message = RemoteMessage.Builder("sender@fcm.googleapis.com")
            .setData(
                mapOf(
                    "locale" to "xx",
                    "title-loc-key" to "title_notifications",
                    "body-loc-key" to "title_cp",
                    "notification_type" to NotificationType.RUN_UPLOADED.serviceId,
                    "activity-id" to "4242"
                )
            )
            .build()

        service.onMessageReceived(message)

        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals(context.getString(com.lordeza.pioneer.R.string.title_notifications), shadowOf(notification).contentTitle)
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals(4242L, intent.getLongExtra(MessagingService.NOTIFICATION_ACT_ID, -1))
        assertEquals(NotificationType.RUN_UPLOADED.serviceId, intent.getStringExtra(MessagingService.NOTIFICATION_TYPE))
    }
}

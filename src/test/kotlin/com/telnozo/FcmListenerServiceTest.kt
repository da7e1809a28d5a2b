/*
 * Drives FcmListenerService directly. A new token must reach the generated user properties, and
 * each received message must post a notification on the FCM channel that opens HomeActivity.
 */
package com.telnozo

import android.app.Notification
import android.app.NotificationManager
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.telnozo.ai.R
import com.telnozo.analytics.generators.UserPropertiesGenerator
import com.telnozo.fcm.FcmListenerService
import com.telnozo.view.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class FcmListenerServiceTest {
    @Test
    fun storesTheTokenAndPostsNotificationsThatOpenHome() {
        val app = ApplicationProvider.getApplicationContext<Ai>()
        val service = Robolectric.buildService(FcmListenerService::class.java).create().get()
        service.onNewToken("push-token")
        // The token is read back through a new UserPropertiesGenerator, not through the service.
        assertEquals("push-token", UserPropertiesGenerator().generate(app)["FirebaseMessagingToken"])

        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Sends a message built from the given fields and returns the last notification posted.
        fun receive(vararg fields: Pair<String, String>): Notification {
            service.onMessageReceived(RemoteMessage(bundleOf("gcm.n.e" to "1", *fields)))
            return notifications.allNotifications.last()
        }
        val posted = receive("gcm.n.title" to "New looks", "gcm.n.body" to "Try them on")
        // remote_channel_fcm is the channel these posts are expected on.
        assertEquals("remote_channel_fcm", posted.channelId)
        assertEquals("New looks" to "Try them on",
            posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString() to posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // The content intent's saved intent must target HomeActivity.
        assertEquals(HomeActivity::class.java.name, shadowOf(posted.contentIntent).savedIntent.component?.className)

        val noBody = receive("gcm.n.title" to "Only a title")
        // With no body field, the notification text falls back to the watermark string.
        assertEquals(app.getString(R.string.watermark), noBody.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }
}

/*
 * Handles Firebase Cloud Messaging events. A refreshed token is stored through SettingsManager.
 * Each incoming message becomes a local notification that opens HomeActivity when tapped. The
 * top-level helpers supply the title and body, falling back to app strings when the message
 * carries no notification payload, and give a time-based notification id.
 */
package com.telnozo.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.telnozo.ai.R
import com.telnozo.managers.SettingsManager
import com.telnozo.view.home.HomeActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FcmListenerService : FirebaseMessagingService() {

    companion object {
        private const val TAG = "FcmListenerService"
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        // Firebase calls this when the token is created or rotated.
        SettingsManager.setPushToken(newToken)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val context = this

        val notificationTitle = getTitle(remoteMessage, context)
        val notificationMessage = getMessage(remoteMessage, context)

        //Notification
        val channel = NotificationChannel(
            "remote_channel_fcm",
            getString(R.string.app_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        val notificationManager = getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        // Creating a channel again with the same id does not duplicate it, so this runs on every
        // message before posting.
        notificationManager.createNotificationChannel(channel)
        val intent = Intent(context, HomeActivity::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one PendingIntent, and
        // FLAG_IMMUTABLE is required on Android 12 and later.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification =
            NotificationCompat.Builder(context, "remote_channel_fcm")
                .setContentTitle(notificationTitle)
                .setContentText(notificationMessage)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        // The id changes each second, so messages from different seconds stack instead of
        // replacing each other.
        NotificationManagerCompat.from(context).notify(createID(), notification)
    }
}

fun getTitle(remoteMessage: RemoteMessage, context: Context): String =
    remoteMessage.notification?.title ?: context.getString(R.string.app_name)

fun getMessage(remoteMessage: RemoteMessage, context: Context): String =
    remoteMessage.notification?.body ?: context.getString(R.string.watermark)

/**
 * Formats now as day, hour, minute and second; for example, the 31st at 23:59:59 gives 31235959,
 * which fits in an Int. Two calls in the same second return the same id.
 */
fun createID(): Int {
    val now = Date()
    val id = SimpleDateFormat("ddHHmmss", Locale.US).format(now)
    return Integer.parseInt(id)
}

/*
 * Shows one notification about the trial ending as a WorkManager job. scheduleFinishTrialReminder
 * enqueues a one-time PremiumReminderWorker 48 hours ahead under the premium_reminder tag. When
 * the job runs, doWork creates the channel and builds a notification that opens HomeActivity. It
 * posts the notification only if POST_NOTIFICATIONS is granted.
 */
package com.telnozo.fcm

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.telnozo.ai.R
import com.telnozo.view.home.HomeActivity
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class PremiumReminderWorker(
    context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {
        private const val CHANNEL_ID = "premium_reminder_channel"
        /**
         * This id is fixed, so a later reminder replaces an earlier one that is still showing.
         */
        private const val NOTIFICATION_ID = 1001
    }

    override fun doWork(): Result {
        showPremiumReminderNotification()
        // Success is returned even when the permission check skips posting, so WorkManager does
        // not retry.
        return Result.success()
    }

    private fun showPremiumReminderNotification() {

        val context = applicationContext

        // The channel must exist before posting on Android 8 and later; creating it again with the
        // same id does not duplicate it.
        createNotificationChannel(context)

        val intent = Intent(context, HomeActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(context.getString(R.string.app_name))
            .setContentText(context.getString(R.string.onboarding_trial_ending_notification))
            .setSmallIcon(R.drawable.ic_notifications)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        val notificationManager = NotificationManagerCompat.from(context)
        // Without the permission, which is a runtime grant on Android 13 and later, the
        // notification is dropped with no error.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

    private fun createNotificationChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Premium Reminders",
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = "Notificaciones de recordatorio de suscripción premium"
        }

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

}

/**
 * Each call adds a separate job, because plain enqueue is not unique work and the tag does not
 * replace earlier requests.
 */
fun scheduleFinishTrialReminder(context: Context) {

    val dataRequest = OneTimeWorkRequestBuilder<PremiumReminderWorker>()
        .setInitialDelay(48, TimeUnit.HOURS)
        .addTag("premium_reminder")
        .build()

    WorkManager.getInstance(context).enqueue(dataRequest)

}

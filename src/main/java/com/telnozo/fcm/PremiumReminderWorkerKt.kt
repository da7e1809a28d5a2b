@file:JvmName("PremiumReminderWorkerKt")

package com.telnozo.fcm

import android.content.Context

import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import java.util.concurrent.TimeUnit

fun scheduleFinishTrialReminder(context: Context) {

    // Runs once, 48 hours after enqueueing. Each call adds another request under the same tag.
    val dataRequest = OneTimeWorkRequestBuilder<PremiumReminderWorker>()
        .setInitialDelay(48, TimeUnit.HOURS)
        .addTag("premium_reminder")
        .build()

    WorkManager.getInstance(context).enqueue(dataRequest)

}

@file:JvmName("FcmListenerServiceKt")

package com.telnozo.fcm

import android.content.Context

import com.google.firebase.messaging.RemoteMessage
import com.telnozo.ai.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun getTitle(remoteMessage: RemoteMessage, context: Context): String =
    remoteMessage.notification?.title ?: context.getString(R.string.app_name)

fun getMessage(remoteMessage: RemoteMessage, context: Context): String =
    remoteMessage.notification?.body ?: context.getString(R.string.watermark)

/**
 * Formats day, hour, minute and second as digits. For example, day 31 at 23:59:59 gives 31235959,
 * which fits in an Int.
 */
fun createID(): Int {
    val now = Date()
    val id = SimpleDateFormat("ddHHmmss", Locale.US).format(now)
    return Integer.parseInt(id)
}

/*
 * Date pattern constants, plus helpers that format the current date or a millisecond timestamp
 * shifted by whole months.
 */
package com.telnozo.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

const val EEE_d_MMMM_yyyy = "EEE, d MMMM yyyy"
const val MMMM_dd_yyyy = "MMMM dd, yyyy"
const val MM_dd_yyyy_HHmm = "MM-dd-yyyy HH:mm"
const val dd_MM_yyyy = "dd-MM-yyyy"
const val yyyyMMdd = "yyyyMMdd"

fun getCurrentDate(): String =
    SimpleDateFormat(dd_MM_yyyy, Locale.getDefault()).format(Date())

fun convertMillisDateToString(milliSeconds: Long, dateFormat: String, monthAdd: Int): String {
    val formatter = SimpleDateFormat(dateFormat)
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = milliSeconds
    // Calendar clamps to the month's end, so 31 January plus one month gives the last day of
    // February.
    calendar.add(Calendar.MONTH, monthAdd);
    return formatter.format(calendar.time)
}

/*
 * Extension functions that parse strings into Date, convert a Date to LocalDate in the system time
 * zone, count whole days between dates and format dates in English.
 */
package com.telnozo.utils

import android.os.Build
import androidx.annotation.RequiresApi
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import kotlin.math.abs

fun String.toDate(
    format: String,
    locale: Locale = Locale.getDefault()
): Date? =
    SimpleDateFormat(format, locale).let { formatter -> runCatching { formatter.parse(this) }.getOrNull() }

/**
 * Tries each locale in order and returns the first successful parse, or null when the list is
 * empty or every locale fails.
 */
fun String.toDate(
    format: String,
    locales: List<Locale>
): Date? =
    locales.firstNotNullOfOrNull { locale ->
        runCatching { SimpleDateFormat(format, locale).parse(this) }
            .getOrNull()
    }


@RequiresApi(Build.VERSION_CODES.O)
fun Date.toLocalDate(): LocalDate = this.toInstant().atZone(ZoneId.systemDefault()).toLocalDate()

fun Date.daysBetween(other: Date) = this.toLocalDate().daysBetween(other.toLocalDate())

@RequiresApi(Build.VERSION_CODES.O)
fun LocalDate.daysBetween(another: LocalDate) = abs(ChronoUnit.DAYS.between(this, another)).toInt()

fun Date.serialize(format: String = EEE_d_MMMM_yyyy): String =
    SimpleDateFormat(format, Locale.ENGLISH).format(this)

/*
 * Returns the current time as a Date or a LocalDateTime through overridable defaults; DEFAULT
 * keeps both unchanged.
 */
package com.telnozo.time

import java.time.LocalDateTime
import java.util.Date

interface DateProvider {
    fun now(): Date = Date()
    fun nowAsLocalDateTime(): LocalDateTime = LocalDateTime.now()

    companion object {
        val DEFAULT = DefaultDateProvider()
    }
}

/*
 * Global registry of AppLogger instances that the logging functions iterate over; loggers can only
 * be added.
 */
package com.telnozo.utils

object LogEngine {
    private val _loggers = mutableListOf<AppLogger>()
    val loggers: List<AppLogger> get() = _loggers

    var isEnabled = true


    fun addLogger(vararg appLogger: AppLogger) {
        _loggers.addAll(appLogger)
    }
}

/*
 * Top-level logging functions that send each message to every logger registered in LogEngine, plus
 * helpers for Result and timing.
 */
package com.telnozo.utils

import kotlin.time.ExperimentalTime
import kotlin.time.TimedValue

fun logDebug(tag: String = "", func: () -> Any?) {
    // func runs once per registered logger, so it is never evaluated when no logger is registered.
    LogEngine.loggers.forEach { it.log(tag, func().toString()) }
}

fun logDebug(tag: String, value: Any?) {
    LogEngine.loggers.forEach { it.log(tag, value) }
}

fun logError(error: Throwable?, params: Map<String, Any?> = mapOf()) {
    LogEngine.loggers.forEach { it.logError(error, params) }
}

@JvmName("logThrowableError")
fun Throwable.logError(params: Map<String, Any?> = mapOf()) = logError(this, params)

fun <T> Result<T>.onFailureLogError() = onFailure {
    logError(it)
}

fun logCurrentThread(): String = Thread.currentThread().name

@ExperimentalTime
fun <T> TimedValue<T>.logResult(tag: String, name: String) =
    value.also { logDebug(tag, "$name took ${duration.inWholeMilliseconds}ms") }

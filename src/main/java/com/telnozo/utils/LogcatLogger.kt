/*
 * AppLogger that writes debug messages to Logcat and prints error stack traces, ignoring params.
 */
package com.telnozo.utils

import android.util.Log

class LogcatLogger : AppLogger {
    override fun log(tag: String, value: Any?) {
        Log.d(tag, value.toString())
    }

    override fun logError(error: Throwable?, params: Map<String, Any?>) {
        error?.printStackTrace()
    }
}

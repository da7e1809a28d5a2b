/*
 * Forwards AppLogger calls to Firebase Crashlytics: log writes a "tag: value" line, and logError
 * writes each param as key=value before recording the throwable when it is non-null.
 */
package com.telnozo.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CrashlyticsLogger : AppLogger {
    override fun log(tag: String, value: Any?) {
        FirebaseCrashlytics.getInstance().log("$tag: $value")
    }

    override fun logError(error: Throwable?, params: Map<String, Any?>) {
        with(FirebaseCrashlytics.getInstance()) {
            params.forEach {
                log("${it.key}=${it.value}")
            }
            error?.let { recordException(it) }
        }
    }
}

/*
 * Logging contract with no-op defaults, so implementations override only the calls they record.
 */
package com.telnozo.utils

interface AppLogger {
    fun log(tag: String, value: Any?) {}
    fun logError(error: Throwable?, params: Map<String, Any?> = emptyMap()) {}
}

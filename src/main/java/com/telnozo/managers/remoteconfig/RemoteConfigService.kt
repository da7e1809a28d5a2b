/*
 * The contract for a remote configuration source: call setup(), then fetch(), then read typed
 * values by key.
 */
package com.telnozo.managers.remoteconfig

interface RemoteConfigService {
    fun setup()
    fun fetch(onFetched: () -> Unit)

    fun getLong(key: String): Long
    fun getString(key: String): String
    fun getDouble(key: String): Double
    fun getBoolean(key: String): Boolean
}

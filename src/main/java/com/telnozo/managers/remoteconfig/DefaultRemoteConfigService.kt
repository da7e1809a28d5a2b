/*
 * Wraps a FirebaseRemoteConfig to configure it, fetch and activate values, and read them by key.
 * Call setup() first: it installs a one-hour minimum fetch interval and in-app defaults. fetch()
 * then fetches and activates, and on success widens the interval to six hours before calling the
 * caller's callback. The getters return the currently active values and fall back to the defaults
 * until a fetch has been activated.
 */
package com.telnozo.managers.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.telnozo.utils.logError
import java.util.concurrent.TimeUnit

class DefaultRemoteConfigService(private val remoteConfig: FirebaseRemoteConfig) : RemoteConfigService {
    private val setupConfig: FirebaseRemoteConfigSettings
        get() = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600L)
            .build()
    private val postFetchConfig: FirebaseRemoteConfigSettings
        get() = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(cacheExpiration)
            .build()
    private val cacheExpiration: Long
        get() {
            return TimeUnit.HOURS.toSeconds(6)
        }

    /**
     * Neither call is awaited, so a fetch() issued right after this may start before the settings
     * or defaults are applied.
     */
    override fun setup() {
        with(remoteConfig) {
            setConfigSettingsAsync(setupConfig)
            setDefaultsAsync(defaults())
        }
    }

    /**
     * The callback runs only on success; on failure the exception is printed and passed to
     * logError instead.
     */
    override fun fetch(onFetched: () -> Unit) {
        with(remoteConfig) {
            fetchAndActivate()
                .addOnSuccessListener {
                    // This sets the interval to 21600 seconds (6 hours) only after a successful
                    // fetch, so later fetch() calls within that window are served from cache.
                    setConfigSettingsAsync(postFetchConfig)
                    onFetched()
                }
                .addOnFailureListener(::println)
                .addOnFailureListener { it.logError() }
        }
    }

    override fun getLong(key: String): Long = remoteConfig.getLong(key)
    override fun getString(key: String): String = remoteConfig.getString(key)
    override fun getDouble(key: String): Double = remoteConfig.getDouble(key)
    override fun getBoolean(key: String): Boolean = remoteConfig.getBoolean(key)

    /**
     * These values are returned for their keys until an activated fetch supplies others.
     */
    private fun defaults() = mapOf(
        "key_example" to 3L,
    )
}

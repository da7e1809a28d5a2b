/*
 * Routes every remote config call through one RemoteConfigService held by a global object, and
 * adds typed JSON decoding of string values. init must run before any other call; setup, fetch and
 * the primitive getters then pass straight to the service. Both getObject overloads read a string,
 * decode it with kotlinx.serialization or Gson, and fall back to a default on any failure.
 */
package com.telnozo.managers

import com.telnozo.managers.remoteconfig.RemoteConfigService
import com.telnozo.utils.gsonDefault
import com.telnozo.utils.logDebug
import com.telnozo.utils.serializer
import kotlinx.serialization.Serializable
import kotlin.properties.Delegates

object RemoteConfigManager {

    /**
     * Delegates.notNull makes any read before init throw IllegalStateException.
     */
    private var remoteConfig: RemoteConfigService by Delegates.notNull()

    fun init(service: RemoteConfigService) {
        remoteConfig = service
    }

    fun setup() = remoteConfig.setup()

    fun fetch(onFetched: () -> Unit) {
        remoteConfig.fetch(onFetched)
    }

    fun getLong(key: String) = remoteConfig.getLong(key)

    fun getString(key: String) = remoteConfig.getString(key)

    fun getDouble(key: String) = remoteConfig.getDouble(key)

    fun getBoolean(key: String) = remoteConfig.getBoolean(key)

    /**
     * The default lambda runs only when the string is empty or decoding throws, and in either case
     * a debug line is logged.
     */
    inline fun <reified T: Any> getObject(key: String, default: () -> T): T {
        val json = runCatching {
            getString(key).let { string ->
                if (string.isNotEmpty()) {
                    // Types annotated with @Serializable use kotlinx.serialization, others fall back to Gson
                    val isSerializable = T::class.java.annotations.any { annotation -> annotation is Serializable }

                    if (isSerializable) serializer().decodeFromString<T>(string)
                    else gsonDefault().fromJson(string, T::class.java)
                } else throw IllegalArgumentException("Required value was null.")
            }
        }.onFailure {
            logDebug(TAG, "Cannot deserialize string to ${T::class.simpleName} with key: $key")
        }

        return json.getOrElse { default() }
    }

    /**
     * Works like the lambda overload, but the caller builds the default value eagerly.
     */
    inline fun <reified T: Any> getObject(key: String, default: T): T {
        val json = runCatching {
            getString(key).let { string ->
                if (string.isNotEmpty()) {
                    // Types annotated with @Serializable use kotlinx.serialization, others fall back to Gson
                    val isSerializable = T::class.java.annotations.any { annotation -> annotation is Serializable }

                    if (isSerializable) serializer().decodeFromString<T>(string)
                    else gsonDefault().fromJson(string, T::class.java)
                } else throw IllegalArgumentException("Required value was null.")
            }
        }.onFailure {
            logDebug(TAG, "Cannot deserialize string to ${T::class.simpleName} with key: $key")
        }

        return json.getOrDefault(default)
    }

    /**
     * It is public because the public inline functions reference it from code inlined into
     * callers.
     */
    const val TAG = "RemoteConfigManager"
}

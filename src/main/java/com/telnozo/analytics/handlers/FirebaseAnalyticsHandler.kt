/*
 * Sends properties and events to Firebase Analytics after normalising names: whitespace is removed
 * and hyphens become underscores. Super properties are handled as user properties, so both paths
 * end in one setUserProperty call per entry.
 */
package com.telnozo.analytics.handlers

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.telnozo.analytics.AnalyticsHandler

class FirebaseAnalyticsHandler(private val firebaseAnalytics: FirebaseAnalytics): AnalyticsHandler {

    override fun setSuperProperties(properties: Map<String, Any>) {
        super.setSuperProperties(properties)
        setUserProperties(properties)
    }

    override fun setUserProperties(properties: Map<String, Any>) {
        super.setUserProperties(properties)
        properties.forEach {
            firebaseAnalytics.setUserProperty(it.key.toFirebaseAction(), it.value.toString())
        }
    }

    override fun register(action: String, params: Map<String, Any>) {
        // Event parameters go through toBundle, which normalises each key the same way as the
        // action name.
        firebaseAnalytics.logEvent(action.toFirebaseAction(), params.toBundle())
    }

    /**
     * For example "Days since Install" becomes "DayssinceInstall", and "paywall-shown" becomes
     * "paywall_shown".
     */
    private fun String.toFirebaseAction() = replace("(\\s+)".toRegex(), "").replace("-".toRegex(), "_")

    private fun Map<String, Any>.toBundle() = Bundle().apply {
        entries.forEach {
            val key = it.key.toFirebaseAction()
            val value = it.value
            // Strings are cut to their first 100 characters, and lists become string arrays of
            // each element's toString. Unmatched types fall back to toString.
            when(value) {
                is String -> { putString(key, value.take(100)) }
                is Int -> { putInt(key, (value)) }
                is Float -> { putFloat(key, (value)) }
                is List<*> -> { putStringArray(key, value.map { e -> e.toString() }.toTypedArray())}
                is Double -> { putDouble(key, (value)) }
                is Char -> { putChar(key, (value)) }
                is Byte -> { putByte(key, (value)) }
                else ->{ putString(key, value.toString()) }
            }
        }
    }
}

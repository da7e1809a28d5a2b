/*
 * Copies super and user properties into Firebase Crashlytics custom keys, so crash reports carry
 * the same context. Both overrides run the default handler behaviour first, then send every entry
 * in one batch.
 */
package com.telnozo.analytics.handlers

import com.google.firebase.crashlytics.CustomKeysAndValues
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telnozo.analytics.AnalyticsHandler

class CrashlyticsKeysHandler: AnalyticsHandler {

    override fun setSuperProperties(properties: Map<String, Any>) {
        super.setSuperProperties(properties)
        FirebaseCrashlytics.getInstance().setCustomKeys(properties.toCrashlyticsKeys())
    }

    override fun setUserProperties(properties: Map<String, Any>) {
        super.setUserProperties(properties)
        FirebaseCrashlytics.getInstance().setCustomKeys(properties.toCrashlyticsKeys())
    }

    private fun Map<String, Any>.toCrashlyticsKeys(): CustomKeysAndValues {
        var builder = CustomKeysAndValues.Builder()
        // The builder is reassigned on each step because putString returns a builder, and every
        // value is sent as its toString form.
        entries.forEach { builder = builder.putString(it.key, it.value.toString()) }
        return builder.build()
    }
}

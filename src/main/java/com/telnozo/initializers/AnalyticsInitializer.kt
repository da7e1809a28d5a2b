/*
 * Builds the Mixpanel, Firebase Analytics and Facebook event clients at app startup. It registers
 * a handler for each of them, plus a Crashlytics keys handler, with the AnalyticsManager object,
 * and returns that object as the component value. androidx.startup runs SettingsManagerInitializer
 * first, so the Mixpanel distinct id and AnalyticsManager.init are already in place before
 * handlers are added.
 */
package com.telnozo.initializers

import android.content.Context
import androidx.startup.Initializer
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.telnozo.ai.R
import com.telnozo.analytics.handlers.CrashlyticsKeysHandler
import com.telnozo.analytics.handlers.FacebookAnalyticsHandler
import com.telnozo.analytics.handlers.FirebaseAnalyticsHandler
import com.telnozo.analytics.handlers.MixpanelAnalyticsHandler
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.SettingsManager
import com.telnozo.utils.LogEngine

class AnalyticsInitializer : Initializer<AnalyticsManager> {
    override fun create(context: Context): AnalyticsManager {
        val mixpanelInstance = MixpanelAPI.getInstance(
            context,
            context.getString(R.string.mixpanel_key),
            true
        ).also {
            // Set the unique distinct id
            it.identify(SettingsManager.mixpanelDistinctId)
            // Sends the distinct id just passed to identify to every logger in LogEngine, under
            // the AnalyticsManager tag.
            LogEngine.loggers.forEach { logger ->
                logger.log(
                    "AnalyticsManager",
                    "DistinctId: ${SettingsManager.mixpanelDistinctId}"
                )
            }
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(context)

        // The Facebook SDK is set up here, before newLogger asks it for an events logger;
        // RevenueCatInitializer later relies on this SDK for the anonymous device id.
        FacebookSdk.sdkInitialize(context)
        FacebookSdk.fullyInitialize()
        val facebookEventsManager = AppEventsLogger.newLogger(context)

        // Initialize helpers
        AnalyticsManager.addHandler(
            MixpanelAnalyticsHandler(mixpanelInstance),
            FirebaseAnalyticsHandler(firebaseAnalytics),
            CrashlyticsKeysHandler(),
            FacebookAnalyticsHandler(facebookEventsManager)
        )

        return AnalyticsManager
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return mutableListOf(SettingsManagerInitializer::class.java)
    }
}

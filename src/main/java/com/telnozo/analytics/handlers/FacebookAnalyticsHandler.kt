/*
 * Forwards a fixed allow-list of onboarding premium screen events to the Facebook app events
 * logger. The default register handling runs for every action, and parameters are copied into a
 * Bundle under their given keys.
 */
package com.telnozo.analytics.handlers

import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.telnozo.analytics.AnalyticsHandler
import com.telnozo.managers.AnalyticsManager

class FacebookAnalyticsHandler(private val appEventsLogger: AppEventsLogger): AnalyticsHandler {

    private val metaEventsList = listOf(
        AnalyticsManager.OnboardingPremiumScreen.ACTION_PURCHASE_TOUCHED,
        AnalyticsManager.OnboardingPremiumScreen.ACTION_SCREEN_VIEWED)

    override fun register(action: String, params: Map<String, Any>) {
        super.register(action, params)

        // Any other action stops here, so only the two listed actions reach appEventsLogger.
        if (metaEventsList.contains(action).not()) { return }

        val bundle = Bundle().apply {
            params.forEach {
                // String, Int, Float and Double keep their types; anything else, such as a Long or
                // Boolean, is sent as its toString text.
                when (it.value) {
                    is String -> { putString(it.key, (it.value) as String) }
                    is Int -> { putInt(it.key, (it.value) as Int) }
                    is Float -> { putFloat(it.key, (it.value) as Float) }
                    is Double -> { putDouble(it.key, (it.value) as Double) }
                    else ->{ putString(it.key, it.value.toString()) }
                }
            }
        }
        appEventsLogger.logEvent(action, bundle)
    }
}

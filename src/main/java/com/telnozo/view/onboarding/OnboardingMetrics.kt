/*
 * Sends onboarding analytics events through AnalyticsManager when a screen is viewed or its back
 * or skip button is tapped. All three methods build the event name the same way. Screens of the
 * four dynamic types use eventsPrefix(). Every other screen's id is looked up in
 * OnboardingScreensIndex for its screenName. The action suffix is then appended.
 */
package com.telnozo.view.onboarding

import com.telnozo.managers.AnalyticsManager
import com.telnozo.model.Screen
import com.telnozo.model.ScreenType
import com.telnozo.view.components.OnboardingScreensIndex

object OnboardingMetrics {

    fun registerScreenViewed(screen: Screen) {
        // A screen with this id sends no Viewed event. The back and skip methods make no such
        // exception.
        if (screen.id == "premiumPaywall") {
            return
        }
        if (listOf(
                ScreenType.dynamicSingle,
                ScreenType.dynamicAISingle,
                ScreenType.dynamicMultiple,
                ScreenType.dynamicAIMultiple
            ).contains(screen.screenType)
        ) {
            AnalyticsManager.register("${screen.eventsPrefix()} - Viewed")
        } else {
            // valueOf throws IllegalArgumentException when the id names no OnboardingScreensIndex
            // entry, so ids of non-dynamic screens must match entry names exactly.
            AnalyticsManager.register(
                OnboardingScreensIndex.valueOf(screen.id).screenName + " - Viewed",
            )
        }
    }

    fun registerBackButtonTapped(screen: Screen) {
        if (listOf(
                ScreenType.dynamicSingle,
                ScreenType.dynamicAISingle,
                ScreenType.dynamicMultiple,
                ScreenType.dynamicAIMultiple
            ).contains(screen.screenType)
        ) {
            AnalyticsManager.register("${screen.eventsPrefix()} - Back Button Tapped")
        } else {
            AnalyticsManager.register(
                OnboardingScreensIndex.valueOf(screen.id).screenName + " - Back Button Tapped",
            )
        }
    }

    fun registerSkipButtonTapped(screen: Screen) {
        if (listOf(
                ScreenType.dynamicSingle,
                ScreenType.dynamicAISingle,
                ScreenType.dynamicMultiple,
                ScreenType.dynamicAIMultiple
            ).contains(screen.screenType)
        ) {
            AnalyticsManager.register("${screen.eventsPrefix()} - Skip Button Tapped")
        } else {
            AnalyticsManager.register(
                OnboardingScreensIndex.valueOf(screen.id).screenName + " - Skip Button Tapped",
            )
        }
    }
}

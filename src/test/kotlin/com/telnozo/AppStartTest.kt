/*
 * Checks the app's start-up through the initializers and Application. The SDKs must share the
 * stored user id, the four analytics handlers must be installed last in a fixed order, and
 * WorkManager must be available. Log calls must fan out to every logger added to LogEngine.
 */
package com.telnozo

import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.revenuecat.purchases.Purchases
import com.telnozo.analytics.handlers.CrashlyticsKeysHandler
import com.telnozo.analytics.handlers.FacebookAnalyticsHandler
import com.telnozo.analytics.handlers.FirebaseAnalyticsHandler
import com.telnozo.analytics.handlers.MixpanelAnalyticsHandler
import com.telnozo.initializers.SettingsManagerInitializer
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.SettingsManager
import com.telnozo.utils.AppLogger
import com.telnozo.utils.CrashlyticsLogger
import com.telnozo.utils.LogEngine
import com.telnozo.utils.logDebug
import com.telnozo.utils.logError
import com.tiktok.TikTokBusinessSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class AppStartTest {
    /**
     * A getter, so each use fetches the current test's application.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Ai>()

    @Test
    fun startsThroughInitializersAndApplication() {
        // Ai.getInstance must return the application object Robolectric created.
        assertSame(app, Ai.getInstance())
        val id = SettingsManager.uniqueUserId
        assertNotNull(id)
        // RevenueCat and TikTok are given the same user id; Firebase and Facebook are up.
        assertEquals(id, Purchases.sharedInstance.appUserID)
        assertEquals(id, TikTokBusinessSdk.externalId)
        assertTrue(TikTokBusinessSdk.isTrackingStarted)
        assertTrue(FirebaseApp.getApps(app).isNotEmpty() && FacebookSdk.isInitialized())
        // takeLast(4) checks only the most recently added handlers, so any added before them do
        // not matter.
        assertEquals(
            listOf(MixpanelAnalyticsHandler::class, FirebaseAnalyticsHandler::class,
                CrashlyticsKeysHandler::class, FacebookAnalyticsHandler::class),
            AnalyticsManager.handlers.takeLast(4).map { it::class }
        )
        assertNotNull(WorkManager.getInstance(app))

        // The next start runs the initializers again over the stored settings: the id is kept.
        SettingsManagerInitializer().create(app)
        // Running the initializer again must not replace the id stored on the first run.
        assertEquals(id, SettingsManager.uniqueUserId)
    }

    @Test
    fun logCallsReachTheAddedLoggers() {
        // CrashlyticsLogger must already be installed by app start.
        assertTrue(LogEngine.loggers.any { it is CrashlyticsLogger })
        val seen = mutableListOf<String>()
        val logger = object : AppLogger {
            // Only logs tagged AppStartTest are recorded, so logs from other code are ignored.
            // Errors are always recorded as message plus params.
            override fun log(tag: String, value: Any?) { if (tag == "AppStartTest") seen += "$value" }
            override fun logError(error: Throwable?, params: Map<String, Any?>) { seen += "${error?.message} $params" }
        }
        LogEngine.addLogger(logger)
        // The finally removes the logger even if a call throws, so it cannot leak into later
        // tests.
        try {
            // The lambda form must still produce its text, here lazy.
            logDebug("AppStartTest") { "lazy" }
            logDebug("AppStartTest", 1)
            // The error is recorded as its message plus the map's toString, giving boom {k=v}.
            IllegalStateException("boom").logError(mapOf("k" to "v"))
        } finally {
            (LogEngine.loggers as MutableList).remove(logger)
        }
        assertEquals(listOf("lazy", "1", "boom {k=v}"), seen)
    }
}

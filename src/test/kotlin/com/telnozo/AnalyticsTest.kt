/*
 * Checks AnalyticsManager's fan-out with a recording handler. Events, super properties and user
 * properties must reach it with null values dropped, the real Mixpanel client must mirror the
 * super properties, and creating or destroying an activity must refresh the user properties. The
 * recorder is registered as each test instance is built and removed after each test.
 */
package com.telnozo

import androidx.test.core.app.ApplicationProvider
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.telnozo.ai.R
import com.telnozo.analytics.AnalyticsHandler
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.ProjectsManager
import com.telnozo.managers.SettingsManager
import com.telnozo.managers.SourceManager
import com.telnozo.view.project.results.ProjectResultsActivity
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** Records what AnalyticsManager hands to each of its handlers, beside the real four. */
@RunWith(AppTestRunner::class)
class AnalyticsTest {
    /**
     * Thread-safe collections, because the user-properties refresh can call the handler off the
     * test thread.
     */
    private val recorder = object : AnalyticsHandler {
        val events = CopyOnWriteArrayList<Pair<String, Map<String, Any>>>()
        val superProperties: MutableMap<String, Any> = ConcurrentHashMap()
        val userProperties: MutableMap<String, Any> = ConcurrentHashMap()
        override fun register(action: String, params: Map<String, Any>) { events += action to params }
        override fun setSuperProperties(properties: Map<String, Any>) = superProperties.putAll(properties)
        override fun unregisterSuperProperties(properties: List<String>) { properties.forEach(superProperties::remove) }
        override fun setUserProperties(properties: Map<String, Any>) = userProperties.putAll(properties)
    }.also { AnalyticsManager.addHandler(it) }

    @After
    fun removeRecorder() {
        // Removing it keeps later tests from recording into this instance, since the handler list
        // lasts across tests.
        AnalyticsManager.handlers.remove(recorder)
    }

    @Test
    fun eventsAndPropertiesReachEveryHandlerWithoutNulls() {
        val app = ApplicationProvider.getApplicationContext<Ai>()
        SettingsManager.paywallsViewedCount = 2
        val viewed = AnalyticsManager.OnboardingPremiumScreen.ACTION_SCREEN_VIEWED
        // The null Suborigin is expected to vanish, leaving only Origin.
        AnalyticsManager.register(viewed, mapOf("Origin" to "onboarding", "Suborigin" to null))
        // The null argument is absent from the expected map, while Paywalls Count 2 comes from the
        // setting above.
        AnalyticsManager.registerActionPurchase(AnalyticsManager.PREMIUM_PURCHASED, "home", null, "weekly")
        AnalyticsManager.registerBillingAction(AnalyticsManager.ERROR_REVENUECAT_PURCHASE, "7", "home")
        AnalyticsManager.registerSuperProperty("AB_paywall" to "B", "Unset" to null)
        AnalyticsManager.registerUserProperty("Purchased Sku" to "weekly", "Unset" to null)

        assertEquals(listOf(
            viewed to mapOf("Origin" to "onboarding"),
            AnalyticsManager.PREMIUM_PURCHASED to mapOf("Origin" to "home", "Paywalls Count" to 2, "Product Purchased" to "weekly"),
            AnalyticsManager.ERROR_REVENUECAT_PURCHASE to mapOf("Code" to "7", "Origin" to "home")
        ), recorder.events)
        // Paywalls Count and Source are expected even though this test sets neither as a super
        // property directly.
        assertEquals(mapOf("Paywalls Count" to 2, "Source" to SourceManager.source, "AB_paywall" to "B"), recorder.superProperties)
        assertEquals(mapOf("Purchased Sku" to "weekly"), recorder.userProperties)
        // The real Mixpanel client holds the same super properties, until one is unregistered.
        val mixpanel = MixpanelAPI.getInstance(app, app.getString(R.string.mixpanel_key), true)
        assertEquals("B", mixpanel.superProperties.getString("AB_paywall"))
        AnalyticsManager.unregisterSuperProperty("AB_paywall")
        // Unregistering must clear the key in both Mixpanel and the recorder.
        assertTrue(!mixpanel.superProperties.has("AB_paywall") && "AB_paywall" !in recorder.superProperties)
    }

    @Test
    fun activityCreateAndDestroyRefreshTheUserProperties() {
        SettingsManager.setPushToken("push-token")
        SettingsManager.paywallsViewedCount = 3
        ProjectsManager.projectsCreatedCount = 4
        // create() alone starts a refresh. The expected values mirror the settings seeded above,
        // with 0 days since install.
        val activity = Robolectric.buildActivity(ProjectResultsActivity::class.java).create()
        val expected = mapOf("Premium" to "No", "Tier" to "none", "Autorenewal Status" to "none",
            "Subscription Status" to SettingsManager.subscriptionStatus.toString(), "Days since Install" to 0, "Paywalls Count" to 3,
            "Projects Created" to 4, "Active Projects" to ProjectsManager.projects.size,
            "FirebaseMessagingToken" to "push-token")
        awaitRefresh()
        assertEquals(expected, recorder.userProperties.filterKeys { it in expected })
        // The first-open date must be two, two and four digits separated by dashes, then two-digit
        // hours and minutes.
        assertTrue(recorder.userProperties["First App Open Date"].toString().matches(Regex("""\d\d-\d\d-\d{4} \d\d:\d\d""")))
        // Every user property must also be present, with the same value, among the super
        // properties.
        assertEquals(recorder.userProperties, recorder.superProperties.filterKeys { it in recorder.userProperties })

        // Clearing first makes awaitRefresh wait for the refresh that destroy triggers instead of
        // passing on old values.
        recorder.userProperties.clear()
        activity.destroy()
        awaitRefresh()
    }

    private fun awaitRefresh() {
        val deadline = System.currentTimeMillis() + 10_000
        // Polls every 20 ms for up to 10 s, about 500 checks, treating Premium as the sign that a
        // refresh reached the recorder. On timeout the assertion below fails.
        while (recorder.userProperties["Premium"] == null && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertEquals("No", recorder.userProperties["Premium"])
    }
}

/*
 * Tests the primary and default paywall layouts inside Home's activity, whose content each test
 * replaces through show. Events are recorded by a rule ordered before the compose rule. The
 * continued and closed counters are fed by the paywall's callbacks, so they show whether the
 * screen let the user through or closed. Purchases and restores fail unless the test body runs
 * inside withPaidStore with a product id. That choice selects the paid or unpaid branch. The main
 * clock is advanced by hand so that delayed results and toasts land before the assertions.
 */
package com.telnozo.view.premium

import android.content.Intent
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertLeftPositionInRootIsEqualTo
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.dp
import androidx.lifecycle.SavedStateHandle
import androidx.work.WorkManager
import com.revenuecat.purchases.PeriodType
import com.telnozo.AppTestRunner
import com.telnozo.billing.PremiumSelected
import com.telnozo.RecordedEvents
import com.telnozo.billing.mainPaywallProductsBucket
import com.telnozo.billing.withPaidStore
import com.telnozo.managers.SettingsManager
import com.telnozo.view.components.PremiumChip
import com.telnozo.view.home.HomeActivity
import com.telnozo.view.theme.AppTheme
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The paywall as the project creation shows it (source POST_ONBOARDING), hosted by Home. */
@RunWith(AppTestRunner::class)
class PaywallTest {
    @get:Rule(order = 0)
    val events = RecordedEvents()

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<HomeActivity>()

    /**
     * The paywall's onContinue and onClose callbacks increment these. JUnit builds a fresh
     * instance for each test, so both start at 0.
     */
    private var continued = 0
    private var closed = 0

    /** Home's content is replaced, as the creation flow replaces its steps with the paywall. */
    private fun show(content: @Composable () -> Unit) =
        compose.runOnUiThread { compose.activity.setContent { AppTheme { content() } } }

    private fun showPaywall() {
        show { PaywallPrimaryScreen(PremiumPaywallSource.POST_ONBOARDING, onContinue = { continued++ }, onClose = { closed++ }) }
        // Every test that uses showPaywall looks for or taps the paywall's texts only after this
        // 3.5 s advance of the compose clock.
        compose.mainClock.advanceTimeBy(3_500)
    }

    @Test
    fun newUserSeesTheStoreTrialPlanAndTheViewIsCounted() {
        // The count is read before showing, so the later check proves that exactly one view was
        // counted.
        val viewed = SettingsManager.paywallsViewedCount
        showPaywall()
        // The yearly trial product has the store's 3 free days: this flavour's trial layout.
        compose.onNodeWithText("Free trial, then $39.99 per year (only $3.33 per month)").assertExists()
        compose.onNodeWithText("Remind me before my trial ends").assertExists()
        assertEquals(viewed + 1, SettingsManager.paywallsViewedCount)
        assertTrue("Premium Screen - Viewed" in events.names())
        assertEquals("POST_ONBOARDING", events.last("Premium Screen")["Origin"])
    }

    @Test
    fun defaultLayoutShowsBothPlansAndMarksTheSelectedOne() {
        val model = AppPremiumViewModel(SavedStateHandle())
        // The plans come from the main paywall bucket for this activity. The prices asserted below
        // are what that bucket yields in the test environment.
        model.initializePlans(mainPaywallProductsBucket(compose.activity))
        show { DefaultPremiumScreen(model, model.state.collectAsState().value, {}, {}, {}, PremiumPaywallSource.POST_ONBOARDING) }
        compose.mainClock.advanceTimeBy(2_000)
        // Yearly and weekly prices, their per-week figures and the saving must all be on screen at
        // once.
        listOf("$39.99", "Only $0.77 per week", "Save 84%", "$4.99", "Only $4.99 per week").forEach {
            compose.onNodeWithText(it).assertExists()
        }
        // Tapping the weekly label must change the view model's selection, not only what is drawn.
        compose.onNodeWithText("Weekly").performClick()
        assertEquals(PremiumSelected.weekly, model.state.value.selected)
    }

    @Test
    fun premiumChipTakesTheCallersPaddingOnce() {
        // The label's left edge sitting exactly at 10 dp shows that the caller's padding was
        // applied once.
        show { PremiumChip(Modifier.padding(10.dp), "Weekly", "$4.99", "", onClick = {}) }
        compose.onNodeWithText("Weekly").assertLeftPositionInRootIsEqualTo(10.dp)
    }

    @Test
    fun unpaidPurchaseSendsTheErrorAndNobodyBecomesPremium() {
        showPaywall()
        // Without a paid store, the purchase fails. After 1.5 s the logged error code is
        // StoreProblemError, and onContinue is never called.
        compose.onNodeWithText("Start free trial").performClick()
        compose.mainClock.advanceTimeBy(1_500)
        assertEquals("StoreProblemError", events.last("Error RevenueCat purchase product")["Code"])
        assertFalse(SettingsManager.isPremium())
        assertFalse("Premium Purchased" in events.names())
        assertEquals(0, continued)
    }

    @Test
    fun paidPurchaseMakesPremiumAndSchedulesTheTrialReminder() = withPaidStore("clothes.yearly.trial", PeriodType.TRIAL) {
        val reminders = WorkManager.getInstance(compose.activity)
        // The existing reminders are counted first, so exactly one new reminder can be asserted
        // whatever earlier runs left.
        val before = reminders.getWorkInfosByTag("premium_reminder").get().size
        showPaywall()
        // The toggle is switched on before buying. Buying then schedules the reminder that is
        // checked below.
        compose.onNode(isToggleable()).performClick()
        compose.onNodeWithText("Start free trial").performClick()
        assertTrue(SettingsManager.isPremium())
        assertEquals("Yearly", events.last("Premium Purchased")["Product Purchased"])
        assertEquals("P3D", events.last("Premium Purchased")["FreeTrialPeriod"])
        compose.mainClock.advanceTimeBy(1_500)
        assertEquals("Welcome to Premium!", ShadowToast.getTextOfLatestToast())
        assertEquals(1, continued)
        val scheduled = reminders.getWorkInfosByTag("premium_reminder").get()
        assertEquals(before + 1, scheduled.size)
        // The scheduled reminder waits 48 hours before it first runs.
        assertEquals(TimeUnit.HOURS.toMillis(48), scheduled.last().initialDelayMillis)
    }

    @Test
    fun unpaidRestoreShowsTheErrorAndClosesTheDialog() {
        showPaywall()
        compose.onNodeWithText("Restore").performClick()
        // An unpaid restore fails within 0.5 s: the error toast shows and the progress dialog is
        // gone.
        compose.mainClock.advanceTimeBy(500)
        assertEquals("We could not restore your purchases. Please try again.", ShadowToast.getTextOfLatestToast())
        compose.onNodeWithText("Restoring purchases...").assertDoesNotExist()
        assertFalse(SettingsManager.isPremium())
        assertEquals(0, continued)
    }

    @Test
    fun paidRestoreRestoresAndContinues() = withPaidStore("clothes.weekly.no_trial") {
        showPaywall()
        compose.onNodeWithText("Restore").performClick()
        compose.mainClock.advanceTimeBy(1_500)
        assertEquals("Your purchases have been restored.", ShadowToast.getTextOfLatestToast())
        assertTrue(SettingsManager.isPremium())
        assertEquals(1, continued)
    }

    @Test
    fun closeLogsAndClosesAndTheLinksOpenTheirPages() {
        showPaywall()
        compose.onNodeWithContentDescription("back").performClick()
        assertEquals(1, closed)
        assertTrue("Premium Screen - Close Button Tapped" in events.names())
        val app = shadowOf(compose.activity)
        // Each link must open its page with ACTION_VIEW. The final null check proves that nothing
        // else was started.
        listOf("Terms" to "https://example.com/terms", "Privacy" to "https://example.com/privacy").forEach { (link, url) ->
            compose.onNodeWithText(link).performClick()
            val opened = app.nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(url, opened.dataString)
        }
        assertNull(app.nextStartedActivity)
    }
}

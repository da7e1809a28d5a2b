/*
 * Launches and closes Home, which makes it ask for the user's purchases, then checks the
 * subscription values SettingsManager stored. It also checks the local premium broadcasts that
 * arrived. A receiver registered before each test records the boolean premium extra of every
 * broadcast, so each test expects exactly one entry. The paid case runs inside withPaidStore,
 * which answers paid for one product id and then restores an unpaid user.
 */
package com.telnozo.billing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.telnozo.managers.SettingsManager
import com.telnozo.AppTestRunner
import com.telnozo.utils.getAppPreferences
import com.telnozo.view.home.HomeActivity
import java.text.SimpleDateFormat
import java.util.Calendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Starting Home asks the store for the user's purchases and tells the app what it found. */
@RunWith(AppTestRunner::class)
class BillingLifecycleTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val broadcasts = mutableListOf<Boolean>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without the extra is recorded as false.
            broadcasts += intent.getBooleanExtra(BillingLifecycle.ValuePremium, false)
        }
    }

    @Before
    fun listen() = LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter("com.hrd.billing.PREMIUM"))

    @After
    fun stopListening() = LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver)

    private fun startHome() {
        ActivityScenario.launch(HomeActivity::class.java).close()
        // LocalBroadcastManager delivers broadcasts through the main looper, so idling it here
        // makes them reach the receiver before the assertions run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun unpaidUserStaysFree() {
        // Cleared first, so a paid state left by an earlier test cannot leak into this one.
        SettingsManager.setHaveSubscription(false)
        startHome()
        assertFalse(SettingsManager.isPremium())
        assertEquals("none", SettingsManager.premiumTier)
        assertEquals("free", SettingsManager.subscriptionStatus)
        assertEquals("none", SettingsManager.autorenewalStatus)
        assertEquals(listOf(false), broadcasts)
    }

    @Test
    fun paidWeeklySubscriptionIsStored() = withPaidStore("clothes.weekly.no_trial") {
        startHome()
        assertTrue(SettingsManager.isPremium())
        assertEquals("weekly", SettingsManager.premiumTier)
        assertEquals("subscribed", SettingsManager.subscriptionStatus)
        assertEquals("enabled", SettingsManager.autorenewalStatus)
        // Both stored dates use this pattern, with the month name taken from the default locale.
        // For example, a purchase made today must be stored with an expiry date exactly one week
        // later.
        val format = SimpleDateFormat("MMMM dd, yyyy")
        // Adding one WEEK_OF_YEAR moves the date seven days ahead.
        val week = Calendar.getInstance().apply { add(Calendar.WEEK_OF_YEAR, 1) }.time
        val preferences = app.getAppPreferences()
        assertEquals(format.format(java.util.Date()), preferences.getString("pref_premium_purchased_date", null))
        assertEquals(format.format(week), preferences.getString("pref_premium_expires_date", null))
        assertEquals(listOf(true), broadcasts)
    }
}

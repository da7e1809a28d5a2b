/*
 * Refreshes the stored premium status whenever a qualifying activity starts. Each time, a
 * coroutine on the main scope asks BillingManager for purchases and passes a success result
 * through evaluateIssues and the date-rendering helpers. Those helpers write into SettingsManager
 * and update an analytics super property. The check then ends with a local broadcast of whether
 * the user is premium. Nothing is kept in this class between checks; all results land in
 * SettingsManager.
 */
package com.telnozo.billing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.telnozo.initializers.ActivityLifecycleCallbacksAdapter
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.BillingManager
import com.telnozo.managers.SettingsManager
import com.telnozo.utils.convertMillisDateToString
import com.telnozo.utils.daysBetween
import com.telnozo.view.home.HomeActivity
import com.telnozo.view.onboarding.OnboardingSplashActivity
import com.revenuecat.purchases.PeriodType

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

private const val TAG = "BillingLifecycle"

class BillingLifecycle(private val app: Application) : DefaultLifecycleObserver, ActivityLifecycleCallbacksAdapter {
    companion object {
        /**
         * Receivers must register for this exact action string and read the boolean extra stored
         * under ValuePremium.
         */
        const val Action = "com.hrd.billing.PREMIUM"
        const val ValuePremium = "premium"
    }

    /**
     * MainScope uses the main dispatcher, so the SettingsManager writes and the broadcast below
     * run on the main thread.
     */
    private val scope: CoroutineScope = MainScope()

    private fun renderSubscriptionInformation(subscription: PurchasedProduct.Subscription) {
        // Both dates are stored as long month-day-year strings. A lifetime purchase stores only
        // its original purchase date and leaves the expiry untouched.
        SettingsManager.setPremiumExpiresDate(convertMillisDateToString(subscription.expiration.time, "MMMM dd, yyyy", 0))
        SettingsManager.setPremiumPurchasedDate(convertMillisDateToString(subscription.purchaseDate.time, "MMMM dd, yyyy", 0))

    }

    private fun renderLifetimeInformation(lifetime: PurchasedProduct.Lifetime) {
        SettingsManager.setPremiumPurchasedDate(convertMillisDateToString(lifetime.originalPurchaseDate.time, "MMMM dd, yyyy", 0))
    }

    private fun substractDays(date: Date, days: Long): Date {
        return Date(date.time - TimeUnit.DAYS.toMillis(days))
    }

    private fun evaluateIssues(appPurchase: PurchasedProduct) {
        val formatter = SimpleDateFormat("MMMM dd, yyyy", Locale.US)

        // This runs for every product kind, including None, so the billing-issue setting is
        // rewritten on every successful check.
        val billingIssueDate = appPurchase.billingIssueDate()
        // A null issue date clears the stored issue, so one that has been resolved does not
        // linger.
        SettingsManager.setBillingIssue(if (billingIssueDate == null) null else formatter.format(billingIssueDate))

        if (appPurchase is PurchasedProduct.Subscription) {
            // Only a subscription that will not renew and is not a trial gets a countdown. Trials
            // and renewing subscriptions fall to the else branch and clear it.
            if (!appPurchase.renew && appPurchase.periodType != PeriodType.TRIAL) {
                // Falls back to the current time when the result carries no request date.
                val from = appPurchase.requestDate ?: Date()
                val daysLeft = from.daysBetween(appPurchase.expiration)

                // Keeps any existing state and replaces only daysLeft. With no prior state, a new
                // one is created with Date(0) as its date.
                SettingsManager.remainingSubscriptionState = SettingsManager
                    .remainingSubscriptionState
                    ?.copy(daysLeft = daysLeft)
                    ?: RemainingSubscriptionState(Date(0), daysLeft)

                AnalyticsManager.registerSuperProperty("Subscription Days to Expire" to daysLeft)
            } else {
                SettingsManager.remainingSubscriptionState = null
                AnalyticsManager.unregisterSuperProperty("Subscription Days to Expire")
            }
        } else {
            SettingsManager.remainingSubscriptionState = null
            AnalyticsManager.unregisterSuperProperty("Subscription Days to Expire")
        }
    }

    /**
     * Check if the user has upgraded to premium
     */
    private fun isPremium(result: PurchasedProductResult): Boolean {
        // An error result counts as not premium, so a failed fetch broadcasts false.
        if (result !is PurchasedProductResult.Success) return false

        return result.appPurchase !is PurchasedProduct.None
    }

    override fun onActivityStarted(activity: Activity) {
        // Skips every activity except the ones accepted by shouldCheckPurchases, so other screens
        // trigger no billing call.
        if (!shouldCheckPurchases(activity)) return

        scope.launch {
            val result = BillingManager.getPurchases(origin = TAG)
            when (result) {
                is PurchasedProductResult.Success -> {
                    evaluateIssues(result.appPurchase)

                    if (result.appPurchase is PurchasedProduct.Subscription) {
                        renderSubscriptionInformation(result.appPurchase)
                    } else if (result.appPurchase is PurchasedProduct.Lifetime) {
                        renderLifetimeInformation(result.appPurchase)
                    }
                }
                is PurchasedProductResult.Error -> {}
            }

            // The broadcast goes out for success and error alike, so listeners get a value after
            // every check.
            val intent = Intent(Action).apply { putExtra(ValuePremium, isPremium(result)) }
            LocalBroadcastManager.getInstance(app).sendBroadcast(intent)
        }
    }

    private fun shouldCheckPurchases(activity: Activity): Boolean {
        // Because && binds tighter than ||, HomeActivity always qualifies. The splash activity
        // qualifies only while isFirstTimeApp is true.
        return SettingsManager.isFirstTimeApp && activity is OnboardingSplashActivity || activity is HomeActivity
    }

    /**
     * Creation needs no work here; only activity starts trigger a purchase check.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
}

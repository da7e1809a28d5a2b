/*
 * A helper, shared by the billing and onboarding tests, that runs code while StandInStore reports
 * a purchase.
 */
package com.telnozo.billing

import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.StandInStore
import com.telnozo.managers.BillingManager
import com.telnozo.managers.SettingsManager
import kotlinx.coroutines.runBlocking

/**
 * Runs block with the stand-in store answering paid for productId, then puts the store back to
 * unpaid and the user back to one who never paid (the app's own purchase check clears the rest).
 */
fun withPaidStore(productId: String, periodType: PeriodType = PeriodType.NORMAL, block: () -> Unit) {
    StandInStore.setPaid(productId, periodType)
    try {
        block()
    } finally {
        // In finally, so the store is reset even when an assertion in block fails. Without it,
        // later tests would see a paid store.
        StandInStore.setPaid(null)
        // runBlocking waits for the purchase query against the now unpaid store to finish before
        // the subscription flag is cleared.
        runBlocking { BillingManager.getPurchases("test") }
        SettingsManager.setHaveSubscription(false)
    }
}

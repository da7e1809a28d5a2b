/*
 * Flattens purchase, offer and store-product models into string maps for analytics events, and
 * adds chainable helpers that send a value to AnalyticsManager as a user property. Products
 * delegate to the StoreProduct mapping, which builds its price with formatPrice and its tier with
 * extractTier, while offers take their tier from the billing period's unit.
 */
package com.telnozo.analytics

import com.telnozo.billing.AppPurchase
import com.telnozo.billing.Purchasable
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.BillingManager
import com.telnozo.managers.BillingPremiumTier
import com.revenuecat.purchases.models.Period
import com.revenuecat.purchases.models.StoreProduct

fun AppPurchase.toMixpanelParam(): Map<String, String?> {
    return mapOf(
        "orderId" to orderId(),
        "isAutoRenewing" to willRenew().toString(),
        "isAcknowledged" to (acknowledged()?.toString() ?: ""),
        "purchaseToken" to purchaseToken(),
        "developerPayload" to (developerPayload() ?: ""),
        "package" to (packageName() ?: ""),
        "sku" to skus().joinToString(separator = ","),
        "purchaseState" to purchaseState(),
        "purchaseTime" to purchaseTime().toString(),
        "purchaseGson" to originalJson(),
        "vendor" to vendor()
    )
}

fun Purchasable.toMixpanelParam(): Map<String, String?> {
    return when (this) {
        is Purchasable.Product -> {
            storeProduct.toMixpanelParam()
        }

        is Purchasable.Offer -> {
            // Price fields come from the intro phase, so an option without one gives null Price
            // and currency, but the text "null" for MicroPrice, because toString runs after the
            // safe calls.
            mapOf(
                "Sku" to option.id,
                "Price" to option.introPhase?.price?.formatted,
                "FreeTrialPeriod" to option.freePhase?.billingPeriod?.iso8601,
                "PriceCurrencyCode" to option.introPhase?.price?.currencyCode,
                "MicroPrice" to option.introPhase?.price?.amountMicros.toString(),
                "Tier" to option.billingPeriod.toBillingPremiumTier().name
            )
        }
    }
}

fun StoreProduct.toMixpanelParam(): Map<String, String?> {
    return mapOf(
        "Sku" to id,
        "Price" to formatPrice(),
        "FreeTrialPeriod" to subscriptionOptions?.freeTrial?.freePhase?.billingPeriod?.iso8601,
        "PriceCurrencyCode" to price.currencyCode,
        "MicroPrice" to price.amountMicros.toString(),
        "Tier" to extractTier()
    )
}

/**
 * A null period, or any unit other than week, month or year, maps to none.
 */
private fun Period?.toBillingPremiumTier(): BillingPremiumTier {
    if (this == null) return BillingPremiumTier.none
    return when (unit) {
        Period.Unit.WEEK -> BillingPremiumTier.weekly
        Period.Unit.MONTH -> BillingPremiumTier.monthly
        Period.Unit.YEAR -> BillingPremiumTier.yearly
        else -> BillingPremiumTier.none
    }
}

/**
 * The substring checks run in order, so an id containing both "lifetime" and "annual" reports
 * lifetime, and an annual id whose options have a positive trial-day count reports trial.
 */
fun StoreProduct.extractTier(): String {
    return if (id.contains("lifetime")) {
        "lifetime"
    } else if (id.contains("monthly")) {
        "monthly"
    } else if (id.contains("annual")) {
        if (with(BillingManager) { subscriptionOptions.trialDays() } > 0) {
            "trial"
        } else {
            "yearly"
        }
    } else {
        "none"
    }
}

/**
 * For "$4.99" the dot becomes a comma, the regex keeps "4,99" and the result is "USD4,99"; with no
 * digits the find is null and the result ends in "null".
 */
fun StoreProduct.formatPrice(): String {
    val rawValue = price.formatted.replace(" ", "").replace(".", ",")
    val numericValue = "[\\d,]+".toRegex().find(rawValue)?.value.toString()
    return "${price.currencyCode}${numericValue}"
}

/**
 * Returns the receiver so the call can wrap a value inline, and a null receiver registers "null".
 */
fun <T> T.registerAsUserProperty(key: String): T {
    AnalyticsManager.registerUserProperty(key to this.toString())
    return this
}

fun <T> T.registerAsUserProperty(key: String, mapper: (value: T) -> String): T {
    AnalyticsManager.registerUserProperty(key to mapper.invoke(this))
    return this
}

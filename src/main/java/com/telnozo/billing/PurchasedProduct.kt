/*
 * Turns a RevenueCat EntitlementInfo into a subscription, lifetime or empty purchase, then derives
 * the renewal status, tier and subscription status of a subscription. The kind is chosen by
 * BillingManager.isSubscription and isLifetime. Tier and status search BillingManager's weekly,
 * monthly and yearly id lists for entries that contain the first sku.
 */
package com.telnozo.billing

import com.revenuecat.purchases.PeriodType
import java.util.Date
import com.telnozo.analytics.registerAsUserProperty
import com.telnozo.managers.BillingAutorenewalStatus
import com.telnozo.managers.BillingManager
import com.telnozo.managers.BillingPremiumTier
import com.telnozo.managers.BillingSubscriptionStatus
import com.revenuecat.purchases.EntitlementInfo

sealed class PurchasedProduct {
    class Subscription(
        val skus: List<String>,
        val purchaseDate: Date,
        val expiration: Date,
        val renew: Boolean,
        val periodType: PeriodType,
        val billingIssue: Date?,
        val requestDate: Date?,
    ) : PurchasedProduct()

    class Lifetime(
        val skus: List<String>,
        val originalPurchaseDate: Date,
        val billingIssue: Date?,
    ) : PurchasedProduct()

    object None : PurchasedProduct()
}

fun EntitlementInfo.toPurchasedProduct(requestDate: Date? = null): PurchasedProduct {
    // The subscription check runs first, so an entitlement that passes both checks becomes a
    // Subscription. expirationDate must be non-null here or the !! throws. skus lists
    // productIdentifier first, followed by productPlanIdentifier when it is non-null.
    return if (BillingManager.isSubscription(this)) {
        PurchasedProduct.Subscription(
            listOfNotNull(productIdentifier, productPlanIdentifier),
            latestPurchaseDate,
            expirationDate!!,
            willRenew,
            periodType,
            billingIssueDetectedAt,
            requestDate
        )
    } else if (BillingManager.isLifetime(productIdentifier)) {
        // Lifetime keeps the original purchase date rather than the latest one.
        PurchasedProduct.Lifetime(
            listOf(productIdentifier),
            originalPurchaseDate,
            billingIssueDetectedAt
        )
    } else {
        // Any entitlement that matches neither check ends up here.
        PurchasedProduct.None
    }
}

fun PurchasedProduct.Subscription.renewStatus() =
    if (renew) BillingAutorenewalStatus.enabled else BillingAutorenewalStatus.disabled

/**
 * A trial wins over the period check; any sku that is neither weekly nor monthly counts as yearly.
 * The sku is the plain subscription id, contained in the "id:basePlan" product ids of the lists.
 */
fun PurchasedProduct.Subscription.premiumTier() = when {
    periodType == PeriodType.TRIAL -> BillingPremiumTier.trial
    // Weekly is checked before monthly, so an id found in both lists ranks as weekly.
    BillingManager.weeklySubscriptions.any { it.contains(skus.first()) } -> BillingPremiumTier.weekly
    BillingManager.monthlySubscriptions.any { it.contains(skus.first()) } -> BillingPremiumTier.monthly
    else -> BillingPremiumTier.yearly
}

fun PurchasedProduct.Subscription.subscriptionStatus(): BillingSubscriptionStatus {
    // A trial returns before the user property is registered, so trials never record Purchased
    // Sku.
    if (periodType == PeriodType.TRIAL) return BillingSubscriptionStatus.trial
    val sku = skus.first()
    BillingManager.run {
        val list = monthlySubscriptions + yearlySubscriptions + weeklySubscriptions
        // This runs for every non-trial call before any matching, so even an sku that matches
        // nothing is recorded, joined by ", ".
        skus.joinToString().registerAsUserProperty("Purchased Sku")

        // The first list entry that contains the sku decides. The result depends only on renew,
        // not on which list matched. For example, sku "a" with renew false matching the entry
        // "a:base" gives cancelled.
        list.forEach {
            if (it.contains(sku)) {
                return if (renew) BillingSubscriptionStatus.subscribed
                else BillingSubscriptionStatus.cancelled
            }
        }
        // Reached only when no list entry contains the sku.
        return BillingSubscriptionStatus.unknown
    }
}

/**
 * None, like any other subclass, yields null.
 */
fun PurchasedProduct.billingIssueDate() = when (this) {
    is PurchasedProduct.Lifetime -> billingIssue
    is PurchasedProduct.Subscription -> billingIssue
    else -> null
}

// Stand-in for the RevenueCat Purchases SDK's customer models (billing is not rebuilt here): what
// the store reports about the user. StandInStore makes them: empty (unpaid) unless a test set a
// paid state.
package com.revenuecat.purchases

import java.util.Date

enum class PeriodType { NORMAL, INTRO, TRIAL, PREPAID }

/**
 * Only three of RevenueCat's CustomerInfo fields exist here; the real class also holds per-product
 * purchase and expiration dates, among others.
 */
data class CustomerInfo(
    val entitlements: EntitlementInfos,
    /** Product ids of the subscriptions that are active now. */
    val activeSubscriptions: Set<String>,
    /** Product ids of everything ever bought, subscriptions and one-time products. */
    val allPurchasedProductIds: Set<String>,
)

/** Entitlements by identifier; active holds those in force now. */
data class EntitlementInfos(
    val all: Map<String, EntitlementInfo>,
) {
    val active: Map<String, EntitlementInfo>
        get() = all.filterValues { it.isActive }
}

data class EntitlementInfo(
    val identifier: String,
    val isActive: Boolean,
    val willRenew: Boolean,
    val periodType: PeriodType,
    val latestPurchaseDate: Date,
    val originalPurchaseDate: Date,
    /** Null for one-time (lifetime) products. */
    val expirationDate: Date?,
    val productIdentifier: String,
    val productPlanIdentifier: String?,
    val billingIssueDetectedAt: Date?,
    /** The raw entitlement record as the store reported it. */
    val rawData: Map<String, Any?>,
)

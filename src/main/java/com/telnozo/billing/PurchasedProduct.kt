package com.telnozo.billing

import com.revenuecat.purchases.PeriodType
import java.util.Date

/**
 * Lifetime keeps the original purchase date, Subscription the latest one.
 */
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

    /**
     * None carries no dates or skus.
     */
    object None : PurchasedProduct()
}

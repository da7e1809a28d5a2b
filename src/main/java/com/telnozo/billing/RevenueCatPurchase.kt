/*
 * Adapts a RevenueCat StoreTransaction to the AppPurchase interface, so callers read SKUs, tokens,
 * state and renewal without RevenueCat types. Most overrides forward one transaction field, and
 * vendor() returns a fixed name.
 */
package com.telnozo.billing

import com.revenuecat.purchases.models.StoreTransaction

class RevenueCatPurchase(val transaction: StoreTransaction): AppPurchase() {
    override fun skus(): List<String> {
        return transaction.productIds
    }

    override fun originalJson(): String {
        return transaction.originalJson.toString()
    }

    override fun orderId(): String {
        // A missing order id becomes an empty string.
        return transaction.orderId ?: ""
    }

    override fun purchaseState(): String {
        return transaction.purchaseState.name
    }

    override fun vendor(): String {
        return "RevenueCat"
    }

    override fun willRenew(): Boolean {
        // Null renewal info counts as not renewing.
        return transaction.isAutoRenewing == true
    }

    override fun purchaseToken(): String {
        return transaction.purchaseToken
    }

    override fun purchaseTime(): Long {
        return transaction.purchaseTime
    }
}

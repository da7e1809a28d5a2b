/*
 * Abstract view of a store purchase: subclasses must supply the order, token, time, skus, vendor,
 * renewal and state values, while acknowledgement, package name and payload default to null.
 */
package com.telnozo.billing

abstract class AppPurchase {
    abstract fun orderId(): String
    abstract fun originalJson(): String
    abstract fun purchaseTime(): Long
    abstract fun purchaseToken(): String
    abstract fun skus(): List<String>
    abstract fun vendor(): String
    abstract fun willRenew(): Boolean
    abstract fun purchaseState(): String?
    open fun acknowledged(): Boolean? {
        return null
    }

    open fun packageName(): String? {
        return null
    }

    open fun developerPayload(): String? {
        return null
    }
}

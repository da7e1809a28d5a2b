// Stand-in for the RevenueCat Purchases SDK's transaction model (billing is not rebuilt here): the
// record of a completed purchase, only ever made by StandInStore when a test set a paid state.
package com.revenuecat.purchases.models

enum class PurchaseState { UNSPECIFIED_STATE, PURCHASED, PENDING }

data class StoreTransaction(
    val orderId: String?,
    val productIds: List<String>,
    val purchaseTime: Long,
    val purchaseToken: String,
    val purchaseState: PurchaseState,
    val isAutoRenewing: Boolean?,
    /** The raw purchase record as JSON text. */
    val originalJson: String,
)

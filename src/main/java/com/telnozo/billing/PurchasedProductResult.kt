/*
 * Outcome as either an error code with optional extra text, or one PurchasedProduct.
 */
package com.telnozo.billing

sealed class PurchasedProductResult {
    class Error(val errorCode: String, val additionalError: String? = null) : PurchasedProductResult()
    class Success(val appPurchase: PurchasedProduct) : PurchasedProductResult()
}

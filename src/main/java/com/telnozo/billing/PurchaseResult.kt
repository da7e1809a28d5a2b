/*
 * A purchase outcome: an error code string, or a list of AppPurchase.
 */
package com.telnozo.billing

sealed class PurchaseResult {
    class Error(val errorCode: String) : PurchaseResult()
    class Success(val appPurchase: List<AppPurchase>) : PurchaseResult()
}

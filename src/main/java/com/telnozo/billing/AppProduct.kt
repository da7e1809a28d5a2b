/*
 * Describes one store product with its sku, trial days, string prices, optional intro prices,
 * currency and nested option products.
 */
package com.telnozo.billing

data class AppProduct(
    val sku: String,
    val trialDays: Int = 0,
    val price: String,
    val microPrice: String,
    val introPrice: String? = "",
    val introMicroPrice: String? = "",
    val currencyCode: String = "",

    val options: List<AppProduct> = listOf()
)

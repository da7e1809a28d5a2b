/*
 * Optional purchase-event values: the first six fields are fixed at construction, while the four
 * attribute fields stay mutable.
 */
package com.telnozo.managers

data class PurchaseEventParams(

    val action: String? = null,
    val origin: String? = null,
    val category: String? = null,
    val theme: String? = null,

    // payment screen
    val subOrigin: String? = null,
    val sourceScreen: String? = null,

    // attributes
    var sku: String? = null,
    var price: String? = null,
    var freeTrialPeriod: String? = null,
    var periodName: String? = null
)

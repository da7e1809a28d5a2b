package com.telnozo.view.premium

import com.telnozo.billing.AppProduct

/**
 * UI-facing representation of a single subscription product offer on the paywall.
 *
 * @property[trialDays] Days the trial period lasts.
 * @property[productId] Store product ID for the subscription.
 * @property[product] Static [AppProduct] metadata, if known.
 * @property[price] Formatted price string for the full base plan; empty by default.
 * @property[introPrice] Formatted introductory price string; empty by default.
 * @property[microPrice] Price in micro-units as a string; empty by default.
 */
data class ProductPremiumInfo(
    val trialDays: Int = 0,
    val productId: String = "",
    val product: AppProduct? = null,
    val price: String = "",
    val introPrice: String = "",
    val microPrice: String = ""
)

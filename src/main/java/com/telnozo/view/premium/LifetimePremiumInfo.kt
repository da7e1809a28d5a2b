package com.telnozo.view.premium

import com.telnozo.billing.AppProduct

/**
 * UI-facing model that mirrors [ProductPremiumInfo] for the one-time Lifetime tier.
 *
 * @property[product] Static [AppProduct] metadata, if known.
 * @property[price] Formatted total price string; empty by default.
 */
data class LifetimePremiumInfo(
    val product: AppProduct? = null,
    val price: String = ""
)

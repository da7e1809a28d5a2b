// Stand-in for the RevenueCat Purchases SDK's offerings (billing is not rebuilt here): StandInStore
// lists one "default" offering holding the catalogue products the app has asked for so far.
package com.revenuecat.purchases

import com.revenuecat.purchases.models.StoreProduct

data class Offerings(
    val current: Offering?,
    val all: Map<String, Offering>,
)

data class Offering(
    val identifier: String,
    val availablePackages: List<Package>,
)

/**
 * RevenueCat's Package also carries a packageType, which this stub lacks.
 */
data class Package(
    val identifier: String,
    val product: StoreProduct,
)

package com.telnozo.billing

/**
 * Every id is blank by default, and the annual plan is preselected.
 */
data class AppProductsBucket(
    val annualProductId: String = "",
    val monthlyProductId: String = "",
    val weeklyProductId: String = "",
    val lifetimeProductId: String = "",

    val selected: PremiumSelected = PremiumSelected.anual,
)

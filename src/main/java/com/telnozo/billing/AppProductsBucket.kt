package com.telnozo.billing

import android.content.Context
import com.telnozo.ai.BuildConfig
import com.telnozo.ai.R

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

/**
 * This build's flavour is "clothes", so the "garden" branch never matches and this always
 * returns the all-blank default bucket.
 */
fun defaultProductsBucket(context: Context): AppProductsBucket {
    // Only the "garden" variant uses its own product ids; this build is "clothes"
    return when (BuildConfig.FLAVOR) {
        "garden" -> AppProductsBucket(
            annualProductId = context.getString(R.string.premium_yearly_no_trial),
            monthlyProductId = context.getString(R.string.premium_monthly_no_trial),
            weeklyProductId = context.getString(R.string.premium_weekly_no_trial),
            lifetimeProductId = context.getString(R.string.premium_lifetime),
            selected = PremiumSelected.anual
        )
        else -> AppProductsBucket()
    }
}

/**
 * Monthly and lifetime ids stay blank. Annual uses the trial product, weekly the no-trial one.
 */
fun mainPaywallProductsBucket(context: Context): AppProductsBucket {
    return AppProductsBucket(
        annualProductId = context.getString(R.string.premium_yearly_trial),
        weeklyProductId = context.getString(R.string.premium_weekly_no_trial),
        selected = PremiumSelected.anual
    )
}

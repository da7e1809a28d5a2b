/*
 * Premium tiers; BillingManager stores their names as text in settings.
 */
package com.telnozo.managers

enum class BillingPremiumTier {
    trial,
    weekly,
    monthly,
    yearly,
    lifetime,
    none
}

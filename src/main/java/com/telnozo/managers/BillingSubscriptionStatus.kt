/*
 * Subscription states; BillingManager also writes "subscribed", "expired" and "free" as literal
 * strings.
 */
package com.telnozo.managers

enum class BillingSubscriptionStatus {
    trial,
    subscribed,
    cancelled,
    expired,
    free,
    unknown
}

/*
 * Holds a date that was shown, together with the number of subscription days left.
 */
package com.telnozo.billing

import java.util.Date

data class RemainingSubscriptionState(
    val showedDate: Date,
    val daysLeft: Int
)

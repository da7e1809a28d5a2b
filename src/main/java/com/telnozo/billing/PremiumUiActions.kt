/*
 * Purchase and restore outcomes, a success and an error for each, carrying no data.
 */
package com.telnozo.billing

sealed interface PremiumUiActions {
    data object Purchased : PremiumUiActions
    data object Restored : PremiumUiActions
    data object RestoreError : PremiumUiActions
    data object PurchaseError : PremiumUiActions
}

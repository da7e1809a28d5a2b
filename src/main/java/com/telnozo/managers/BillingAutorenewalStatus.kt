/*
 * Possible auto-renewal states of a premium purchase.
 */
package com.telnozo.managers

enum class BillingAutorenewalStatus {
    enabled,
    disabled,
    lifetime,
    none
}

/*
 * Declares an enum with exactly two constants, ONBOARDING and POST_ONBOARDING, carrying no other
 * data.
 */
package com.telnozo.view.premium

enum class PremiumPaywallSource {
    ONBOARDING,
    POST_ONBOARDING
}

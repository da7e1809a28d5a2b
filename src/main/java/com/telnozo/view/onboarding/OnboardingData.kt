/*
 * Pairs a name with an optional Source, defaulting to empty and null.
 */
package com.telnozo.view.onboarding

import com.telnozo.managers.Source

data class OnboardingData(
    val name: String = "",
    val source: Source? = null
)

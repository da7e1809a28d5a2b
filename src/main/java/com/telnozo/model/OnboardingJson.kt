/*
 * Holds onboarding screens plus an updatedAt value that defaults to zero.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingJson(
    val updatedAt: Long = 0,
    val onboardingScreens: OnboardingScreens,
)

/**
 * Returns the nested screens list directly, without copying or filtering it.
 */
fun OnboardingJson.toOnboardingScreens(): List<Screen> = onboardingScreens.screens

/*
 * Serializable holder for a screen list; input with no screens key decodes to an empty list.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
data class OnboardingScreens(
    val screens: List<Screen> = emptyList(),
)

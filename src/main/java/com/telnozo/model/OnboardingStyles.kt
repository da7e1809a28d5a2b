/*
 * Pairs a text value with an integer image value and carries no serialization annotation.
 */
package com.telnozo.model

data class OnboardingStyles(
    val text: String = "",
    val image: Int = 0,
)

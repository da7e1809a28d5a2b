/*
 * Describes an A/B test decoded from JSON with kotlinx.serialization, plus helpers that turn its
 * raw fields into labels and audience categories. The optional targeting fields default to null or
 * empty lists, so missing JSON keys still decode. status and variants must be present. The variant
 * helpers map the numbers 1–10 to the letters A–J, and the two audience methods classify which day
 * bounds are set.
 */
package com.telnozo.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ABTestRemote(
    // --- Base ---
    val name: String = "",
    val status: TestStatus,
    val type: TestType = TestType.basic,
    val variants: Int,
    val language: String? = null,

    // --- Audience Targeting ---
    @SerialName("gender") val genders: List<String>? = emptyList(),

    val parameters: List<TestTerms>? = emptyList(),

    @SerialName("winning_variant") val winningVariant: Int? = null,
    @SerialName("closed_variants") val closedVariants: List<Int>? = emptyList(),
    @SerialName("terms") val testTerms: List<TestTerms>? = emptyList(),

    @SerialName("min_days_since_first_session") val minDaysSinceFirstSession: Int? = null,
    @SerialName("max_days_since_first_session") val maxDaysSinceFirstSession: Int? = null,
    @SerialName("min_days_since_last_app_engagement") val minDaysSinceLastAppEngagement: Int? = null,
    @SerialName("max_days_since_last_app_engagement") val maxDaysSinceLastAppEngagement: Int? = null,
    @SerialName("onboarding_complete") val onboardingComplete: Boolean? = null,
    @SerialName("subscription_status") val subscriptionStatus: List<String>? = emptyList(),
    @SerialName("populations_included") val populations: List<Int>? = emptyList()
) {
    /**
     * Any other value, including null, yields "K"; for example, 3 gives "C" and 12 gives "K".
     */
    fun winningVariant(): String {
        return when (winningVariant) {
            1 -> "A"
            2 -> "B"
            3 -> "C"
            4 -> "D"
            5 -> "E"
            6 -> "F"
            7 -> "G"
            8 -> "H"
            9 -> "I"
            10 -> "J"
            else -> "K"
        }
    }

    /**
     * The category depends on which bounds are set, not on their values: both set gives between,
     * only min gives less, only max gives more, and neither gives all. For example, min 7 and max
     * null gives less.
     */
    fun recurringUserType(): DateAudienceType {
        val minDay = minDaysSinceFirstSession
        val maxDay = maxDaysSinceFirstSession
        return when {
            minDay != null && maxDay != null -> DateAudienceType.between
            minDay != null -> DateAudienceType.less
            maxDay != null -> DateAudienceType.more
            else -> DateAudienceType.all
        }
    }

    /**
     * This applies the same classification as recurringUserType() to the last-engagement bounds.
     */
    fun engagementUserType(): DateAudienceType {
        val minDay = minDaysSinceLastAppEngagement
        val maxDay = maxDaysSinceLastAppEngagement
        return when {
            minDay != null && maxDay != null -> DateAudienceType.between
            minDay != null -> DateAudienceType.less
            maxDay != null -> DateAudienceType.more
            else -> DateAudienceType.all
        }
    }
}

/**
 * The five known states pass through unchanged, and any other string maps to "free".
 */
fun String.subscription(): String {
    return when (this) {
        "expired" -> "expired"
        "free" -> "free"
        "trial" -> "trial"
        "cancelled" -> "cancelled"
        "subscribed" -> "subscribed"
        else -> "free"
    }
}

/**
 * This is the same mapping as winningVariant(); for example, 0 gives "K".
 */
fun Int.variantTestValue(): String {
    return when (this) {
        1 -> "A"
        2 -> "B"
        3 -> "C"
        4 -> "D"
        5 -> "E"
        6 -> "F"
        7 -> "G"
        8 -> "H"
        9 -> "I"
        10 -> "J"
        else -> "K"
    }
}

package com.telnozo.model

import kotlinx.serialization.Serializable

/**
 * A condition made of a type and the value to match.
 *
 * @property type  The category of condition to evaluate
 * @property value The specific value to match
 */
@Serializable
data class ScreenCondition(
    val type: ScreenConditionType,
    val value: String
)

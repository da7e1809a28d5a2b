package com.telnozo.model

import kotlinx.serialization.Serializable

/**
 * The category of a ScreenCondition.
 */
@Serializable
enum class ScreenConditionType {
    /**
     * Serialized by its name, so renaming it breaks existing data.
     */
    language
}

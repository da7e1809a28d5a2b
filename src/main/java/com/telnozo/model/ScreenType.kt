/*
 * Names the screen kinds and fixes how each one is written in JSON by both kotlinx serialization
 * and Gson.
 */
package com.telnozo.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded by constant name, except static_, which is "static" for both kotlinx and Gson.
 */
@Serializable
enum class ScreenType {
    @SerialName("static")
    @SerializedName("static")
    static_,
    dynamicSingle,
    dynamicMultiple,
    dynamicAISingle,
    dynamicAIMultiple
}

/*
 * Wraps an InAppUpdateConfiguration under the "config" key, annotated for both Gson and kotlinx
 * serialization.
 */
package com.telnozo.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class InAppUpdateJson(
    @SerializedName("config")
    val config: InAppUpdateConfiguration,
)

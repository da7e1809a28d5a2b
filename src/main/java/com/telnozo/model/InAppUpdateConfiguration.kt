/*
 * Holds a minimum and a recommended version, both kept as plain strings.
 */
package com.telnozo.model

import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

@Serializable
data class InAppUpdateConfiguration(
    @SerializedName("minimum_version")
    val minimumVersion: String,
    @SerializedName("recommended_version")
    val recommendedVersion: String,
)

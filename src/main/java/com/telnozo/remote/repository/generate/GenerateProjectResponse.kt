/*
 * Holds the generated image URL decoded from a serialized response.
 */
package com.telnozo.remote.repository.generate

import kotlinx.serialization.Serializable

@Serializable
data class GenerateProjectResponse(
    val image_url: String
)

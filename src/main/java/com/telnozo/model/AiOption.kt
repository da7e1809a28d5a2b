/*
 * Serializable option holding display text, an image URL, an optional flag and the id of its next
 * step.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
data class AiOption(
    val id:String,
    val text: String,
    val imageUrl: String,
    val optional: Boolean,
    val nextStepId: String,
)

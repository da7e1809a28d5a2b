/*
 * Serializable wrapper for the user's prompt text, keyed user_prompt.
 */
package com.telnozo.remote.repository.generate

import kotlinx.serialization.Serializable

@Serializable
data class PromptData (
    val user_prompt: String
)

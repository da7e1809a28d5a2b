/*
 * Serializable screen payload whose fields all have defaults, so input may omit any of them.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
data class ScreenContent(
    val title: String? = null,
    val subtitle: String? = null,
    val randomize: Boolean = false,
    val options: List<AiOption> = emptyList(),
    val button: ScreenButton? = null
)

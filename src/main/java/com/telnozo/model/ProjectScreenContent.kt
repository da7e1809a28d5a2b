/*
 * Serializable content for one project screen; every field has a default, so JSON may omit any
 * key.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
data class ProjectScreenContent(
    val title: String? = null,
    val subtitle: String? = null,
    val options: List<ProjectOption> = listOf(),
    val button: ScreenButton? = null,
    val preText: String? = null,
    val postText: String? = null
)

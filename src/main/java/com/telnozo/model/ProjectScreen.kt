/*
 * Serializable screen pairing an id with content; its type defaults to categorySingle when
 * omitted.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
data class ProjectScreen(
    val id: String,
    val screenType: ProjectScreenType = ProjectScreenType.categorySingle,
    val content: ProjectScreenContent
)

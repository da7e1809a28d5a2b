/*
 * Groups project screens into category and item lists, each empty when absent from JSON.
 */
package com.telnozo.model

import kotlinx.serialization.Serializable

@Serializable
data class ProjectScreens(
    val categories: List<ProjectScreen> = emptyList(),
    val items: List<ProjectScreen> = emptyList()
)

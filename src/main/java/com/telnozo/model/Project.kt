package com.telnozo.model

import java.util.UUID

/**
 * Each Project built without a projectId gets a new random UUID, and so does decoded data that
 * lacks one.
 */
@kotlinx.serialization.Serializable
data class Project(
    val projectId: String = UUID.randomUUID().toString(),
    val projectType: ProjectType = ProjectType.Selection,
    val baseImagePath: String? = null,
    val referenceImagePath: String? = null,
    val resultImagePath: String? = null,
    val userPrompt: String? = null,
    val selectedCategories: List<ProjectOption> = emptyList(),
    val selectedItems: List<ProjectOption> = emptyList(),
    val thumbs: ProjectThumbs = ProjectThumbs.none,
    val imageSource: ImageSource = ImageSource.Library,
    val isPortrait: Boolean = false
)

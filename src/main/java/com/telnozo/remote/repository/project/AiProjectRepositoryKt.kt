@file:JvmName("AiProjectRepositoryKt")

package com.telnozo.remote.repository.project

import com.telnozo.model.ProjectScreen
import com.telnozo.model.ProjectScreenContent
import com.telnozo.model.ProjectScreenType

/**
 * Screens built in code rather than loaded from JSON, and placed ahead of the disk or asset
 * screens. Each id matches its type name, and the pre and post texts stay empty. A new list is
 * built on every call, so callers never share one instance.
 */
fun getStaticProjectScreens(): List<ProjectScreen> {
    return listOf(
        ProjectScreen(
            id = "uploadImage",
            screenType = ProjectScreenType.uploadImage,
            content = ProjectScreenContent(
                preText = "",
                postText = "",
            )
        ),
        ProjectScreen(
            id = "summary",
            screenType = ProjectScreenType.summary,
            content = ProjectScreenContent(
                preText = "",
                postText = "",
            )
        ),
        ProjectScreen(
            id = "referenceImageSummary",
            screenType = ProjectScreenType.referenceImageSummary,
            content = ProjectScreenContent(
                preText = "",
                postText = "",
            )
        ),
        ProjectScreen(
            id = "promptSummary",
            screenType = ProjectScreenType.promptSummary,
            content = ProjectScreenContent(
                preText = "",
                postText = "",
            )
        ),
        ProjectScreen(
            id = "generate",
            screenType = ProjectScreenType.generate,
            content = ProjectScreenContent(
                preText = "",
                postText = "",
            )
        ),
        ProjectScreen(
            id = "paywall",
            screenType = ProjectScreenType.paywall,
            content = ProjectScreenContent(
                preText = "",
                postText = "",
            )
        ),
    )
}

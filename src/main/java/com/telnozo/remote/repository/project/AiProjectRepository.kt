/*
 * Builds the project's screen list by putting a fixed set of screens defined in code ahead of
 * screens loaded from a disk cache, or from bundled assets when the disk cache yields nothing.
 * sync fetches the project from the remote datasource and writes it to disk, so reads made after a
 * successful sync use the downloaded data. Reads never trigger a sync, so until one succeeds the
 * asset copy is used.
 */
package com.telnozo.remote.repository.project

import com.telnozo.model.ProjectScreen
import com.telnozo.utils.asEmptySuccess
import com.telnozo.model.ProjectScreenContent
import com.telnozo.model.ProjectScreenType

class AiProjectRepository(
    private val assetsAiProjectDatasource: AssetsAiProjectDatasource,
    private val remoteAiProjectDatasource: RemoteAiProjectDatasource,
    private val diskAiProjectDatasource: DiskAiProjectDatasource,
) {

    /**
     * Not cached: every access calls getAiProjectScreens again, which rereads disk and possibly
     * assets.
     */
    val processedAiProjectScreens: List<ProjectScreen>
        get() = getAiProjectScreens()

    fun getAiProjectScreens(): List<ProjectScreen> {
        val fromCode = getStaticProjectScreens()
        val diskAiProject = diskAiProjectDatasource.getAiProjectScreens()
        // Bundled assets are only used when nothing has been cached on disk yet
        val dataFromInnerStorage = if (diskAiProject.isEmpty()) assetsAiProjectDatasource.getAiProjectScreens() else diskAiProject
        // Code-defined screens always come first, followed by the loaded ones in their stored
        // order.
        return fromCode + dataFromInnerStorage
    }

    suspend fun sync(): Result<Unit> {
        return runCatching {
            // The fetch runs before the write, so a failed fetch leaves the existing cache
            // untouched and comes back as a failed Result instead of an exception.
            diskAiProjectDatasource.put(remoteAiProjectDatasource.getAiProject())
        }.asEmptySuccess()
    }
}

/**
 * Returns a new list of six screens in a fixed order on every call, each id matching its screen
 * type's name.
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

package com.telnozo.remote.repository.project

import com.telnozo.model.ProjectScreen
import com.telnozo.utils.asEmptySuccess

class AiProjectRepository(
    private val assetsAiProjectDatasource: AssetsAiProjectDatasource,
    private val remoteAiProjectDatasource: RemoteAiProjectDatasource,
    private val diskAiProjectDatasource: DiskAiProjectDatasource,
) {

    val processedAiProjectScreens: List<ProjectScreen>
        get() = getAiProjectScreens()

    fun getAiProjectScreens(): List<ProjectScreen> {
        val fromCode = getStaticProjectScreens()
        val diskAiProject = diskAiProjectDatasource.getAiProjectScreens()
        // Bundled assets are only used when nothing has been cached on disk yet
        val dataFromInnerStorage = if (diskAiProject.isEmpty()) assetsAiProjectDatasource.getAiProjectScreens() else diskAiProject
        // Code-built screens always come first, followed by the disk or asset screens, so their
        // order stays fixed whatever the content holds.
        return fromCode + dataFromInnerStorage
    }

    /**
     * Fetches remote content and overwrites the disk cache; any fetch or write failure comes back
     * as a failed Result instead of being thrown.
     */
    suspend fun sync(): Result<Unit> {
        return runCatching {
            diskAiProjectDatasource.put(remoteAiProjectDatasource.getAiProject())
        }.asEmptySuccess()
    }
}

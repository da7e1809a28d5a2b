/*
 * Wraps each datasource call in runCatching, so a non-success response, a missing body or any
 * other thrown error comes back as Result.failure and does not propagate to the caller.
 */
package com.telnozo.remote.repository.generate

class GenerateProjectRepository(
    private val generateProjectDatasource: GenerateProjectDatasource
) {
    /**
     * projectId is passed on as the datasource's imageUid argument, so the project id is also the
     * image identifier sent with the request.
     */
    suspend fun generateFromSelection(
        projectId: String,
        baseImageBytes: ByteArray,
        itemIds: List<String>
    ): Result<GenerateProjectResponse> {
        return runCatching {
            generateProjectDatasource.generateFromSelection(projectId, baseImageBytes, itemIds)
        }
    }

    suspend fun generateFromReference(
        projectId: String,
        baseImageBytes: ByteArray,
        referenceImageBytes: ByteArray,
    ): Result<GenerateProjectResponse> {
        return runCatching {
            generateProjectDatasource.generateFromReference(projectId, baseImageBytes, referenceImageBytes)
        }
    }

    suspend fun generateFromPrompt(
        projectId: String,
        baseImageBytes: ByteArray,
        prompt: String
    ): Result<GenerateProjectResponse> {
        return runCatching {
            generateProjectDatasource.generateFromPrompt(projectId, baseImageBytes, prompt)
        }
    }
}

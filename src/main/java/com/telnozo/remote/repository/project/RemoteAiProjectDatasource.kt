/*
 * Fetches the project JSON from the remote content service for the "clothes" product in the API
 * language, returning the body or throwing.
 */
package com.telnozo.remote.repository.project

import com.telnozo.model.ProjectJson
import com.telnozo.remote.RemoteContentService
import com.telnozo.remote.createLoggableException
import retrofit2.Response

class RemoteAiProjectDatasource(
    private val service: RemoteContentService,
) {
    suspend fun getAiProject(): ProjectJson {
        val response = internalFetch()
        // A successful status with a null body also counts as an error, so the caller's
        // runCatching records a failure.
        return if (response.isSuccessful && response.body() != null) response.body()!!
        else throw createLoggableException("Remote content error (onboarding)", response)
    }

    private suspend fun internalFetch(): Response<ProjectJson> {
        return service.project(product = "clothes", RemoteContentService.apiLanguage())
    }
}

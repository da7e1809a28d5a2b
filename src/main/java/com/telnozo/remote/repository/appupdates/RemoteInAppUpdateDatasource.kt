/*
 * Fetches the in-app update JSON from the remote content service and returns it only when the HTTP
 * call succeeded with a body.
 */
package com.telnozo.remote.repository.appupdates

import com.telnozo.model.InAppUpdateJson
import com.telnozo.remote.RemoteContentService
import com.telnozo.remote.createLoggableException
import retrofit2.Response

class RemoteInAppUpdateDatasource(private val service: RemoteContentService) {
    suspend fun getInAppUpdate(): InAppUpdateJson {
        val response = internalFetch()
        // A non-2xx status or a missing body throws here; the repository's runCatching turns this
        // into a failed sync.
        if (!response.isSuccessful || response.body() == null) {
            throw createLoggableException("Remote content error (inAppUpdate)", response)
        }
        return response.body()!!
    }

    private suspend fun internalFetch(): Response<InAppUpdateJson> {
        return service.inAppUpdate("clothes", RemoteContentService.apiLanguage())
    }
}

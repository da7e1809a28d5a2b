/*
 * Downloads the A/B parameters file over HTTP and decodes it into RemoteParameters, which
 * ABParametersRepository.sync then stores. The blocking call runs on the IO dispatcher. Unless a
 * client is passed in, it uses Injector's base client.
 */
package com.telnozo.abtest.data

import com.telnozo.abtest.parameters.RemoteParameters
import com.telnozo.managers.Injector
import com.telnozo.remote.StorageEndpoints
import com.telnozo.remote.toUri
import com.telnozo.utils.serializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class RemoteParametersDatasource(
    private val okHttpClient: OkHttpClient = Injector.baseHttpClient()
) {

    /**
     * Fetches StorageEndpoints.ABParameters. An error status, a missing body or JSON that does
     * not decode is thrown to the caller.
     */
    suspend fun get(): RemoteParameters = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(StorageEndpoints.ABParameters.toUri().toString())
            .get()
            .build()
        // use closes the response on every path, including the throw below and a decode failure.
        okHttpClient.newCall(request).execute().use { response ->
            val json = response.body?.string()
            if (!response.isSuccessful || json == null) {
                throw Exception("Remote parameters error (${response.code})")
            }
            serializer().decodeFromString<RemoteParameters>(json)
        }
    }
}

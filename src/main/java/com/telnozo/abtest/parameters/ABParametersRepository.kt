/*
 * Decides which A/B parameters the app reads: the copy stored by the last successful sync, or else
 * the bundled asset. The result is cached in memory after the first read. sync fetches remotely,
 * stores the result locally and only then replaces the cache.
 */
package com.telnozo.abtest.parameters

import com.telnozo.abtest.data.AssetsParametersDatasource
import com.telnozo.abtest.data.LocalParametersDatasource
import com.telnozo.abtest.data.RemoteParametersDatasource

class ABParametersRepository(
    private val remote: RemoteParametersDatasource,
    private val assets: AssetsParametersDatasource,
    private val local: LocalParametersDatasource,
) {
    /**
     * Kept in memory after the first read and replaced by each successful sync.
     */
    @Volatile
    private var cached: RemoteParameters? = null

    /**
     * The copy stored by the last sync wins; the bundled asset applies only while none is stored.
     */
    fun get(): RemoteParameters = cached
        ?: (local.get().takeUnless { it.isEmpty() } ?: assets.get()).also { cached = it }

    /**
     * Fetches the remote parameters and stores them; a fetch failure comes back as a failed
     * Result and leaves the stored copy untouched.
     */
    suspend fun sync(): Result<Unit> = runCatching {
        val parameters = remote.get()
        // Stored before caching, so if storing throws, get keeps serving the previous values.
        local.put(parameters)
        cached = parameters
    }
}

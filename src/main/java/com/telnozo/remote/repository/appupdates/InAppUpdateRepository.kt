/*
 * Supplies in-app update version thresholds from a disk copy first, then a bundled asset copy,
 * then a fixed fallback. sync() fetches the remote copy and stores it on disk, so later reads
 * prefer it over the assets.
 */
package com.telnozo.remote.repository.appupdates

import com.telnozo.model.InAppUpdateConfiguration
import com.telnozo.model.InAppUpdateJson
import com.telnozo.utils.asEmptySuccess

class InAppUpdateRepository(
    private val assetsAppUpdatesDatasource: AssetsInAppUpdateDatasource,
    private val remoteAppUpdatesDatasource: RemoteInAppUpdateDatasource,
    private val diskAppUpdatesDatasource: DiskInAppUpdateDatasource
) {
    fun getAppUpdateVersions(): InAppUpdateJson {
        // The fallback applies only when neither stored copy is available.
        return diskAppUpdatesDatasource.getInAppUpdate()
            ?: assetsAppUpdatesDatasource.getInAppUpdate()
            ?: InAppUpdateJson(
                config = InAppUpdateConfiguration(
                    minimumVersion = "1.3.0",
                    recommendedVersion = "1.3.0",
                )
            )
    }

    suspend fun sync(): Result<Unit> {
        // If the fetch throws, put is never reached and the disk copy stays unchanged; runCatching
        // captures either failure.
        return runCatching {
            val json = remoteAppUpdatesDatasource.getInAppUpdate()
            diskAppUpdatesDatasource.put(json)
        }.asEmptySuccess()
    }
}

/*
 * Stores one InAppUpdateJson as a JSON file under the app's files directory. put encodes the
 * object and overwrites the file on the IO dispatcher. getInAppUpdate reads the file back on the
 * caller's thread and returns null when it is absent or cannot be decoded.
 */
package com.telnozo.remote.repository.appupdates

import android.content.Context
import com.telnozo.managers.Injector
import com.telnozo.model.InAppUpdateJson
import com.telnozo.utils.logError
import com.telnozo.utils.serializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class DiskInAppUpdateDatasource(
    private val cachePath: String,
    private val context: Context = Injector.context
) {

    private val cacheFile get() = File(context.filesDir, cachePath)

    suspend fun put(inAppUpdateJson: InAppUpdateJson): Unit = withContext(Dispatchers.IO) {
        // mkdir creates only the last directory in the path, so FileOutputStream throws if a
        // higher parent of cachePath is missing.
        cacheFile.apply { parentFile?.mkdir() }
        FileOutputStream(cacheFile).use {
            serializer().encodeToString(InAppUpdateJson.serializer(), inAppUpdateJson)
                .toByteArray().also(it::write)
        }
    }

    /**
     * Read or decode errors are passed to logError and turned into null.
     */
    fun getInAppUpdate(): InAppUpdateJson? {
        return if (cacheFile.exists()) {
            try {
                serializer().decodeFromString(
                    InAppUpdateJson.serializer(),
                    cacheFile.readBytes().decodeToString()
                )
            } catch (e: Exception) {
                logError(e)
                null
            }
        } else {
            null
        }
    }
}

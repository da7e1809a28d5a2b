package com.telnozo.remote.repository.project

import android.content.Context
import com.telnozo.managers.Injector
import com.telnozo.model.ProjectJson
import com.telnozo.model.ProjectScreen
import com.telnozo.model.toAiProjectScreens
import com.telnozo.utils.gsonDefault
import com.telnozo.utils.logError
import com.telnozo.utils.serializer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiskAiProjectDatasource(
    private val cachePath: String,
    private val context: Context = Injector.context,
) {

    /**
     * Resolved again on every access, relative to the app's private files directory.
     */
    private val cacheFile: File get() = File(context.filesDir, cachePath)

    suspend fun put(projectJson: ProjectJson) {
        return withContext(Dispatchers.IO) {
            // Creates the parent folder if missing; opening the stream then truncates any earlier
            // cache before the new JSON is written. Written with Gson, which decoded it and skips
            // the nulls it left, so reading applies the defaults.
            cacheFile.parentFile?.mkdir()
            cacheFile.outputStream().use {
                val serialized = gsonDefault().toJson(projectJson)
                it.write(serialized.toByteArray())
            }
        }
    }

    /**
     * A missing or unreadable cache gives an empty list, which makes the repository fall back to
     * the bundled assets.
     */
    fun getAiProjectScreens(): List<ProjectScreen> {
        return if (cacheFile.exists()) {
            try {
                serializer().decodeFromString<ProjectJson>(
                    cacheFile.readBytes().decodeToString()
                ).toAiProjectScreens()
            } catch (e: Exception) {
                e.logError()
                emptyList()
            }
        } else {
            emptyList()
        }
    }

}

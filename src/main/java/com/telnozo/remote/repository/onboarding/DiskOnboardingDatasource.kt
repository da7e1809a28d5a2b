/*
 * Caches onboarding data as a JSON file under the app's files directory. put writes it with Gson
 * on the IO dispatcher. getOnboardingScreens reads it back with kotlinx serialization and converts
 * it to screens. The file path is rebuilt from cachePath on every access.
 */
package com.telnozo.remote.repository.onboarding

import android.content.Context
import com.telnozo.managers.Injector
import com.telnozo.model.OnboardingJson
import com.telnozo.model.Screen
import com.telnozo.model.toOnboardingScreens
import com.telnozo.utils.gsonDefault
import com.telnozo.utils.logError
import com.telnozo.utils.serializer
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiskOnboardingDatasource(
    private val cachePath: String,
    private val context: Context = Injector.context,
) {
    private val cacheFile: File
        get() = File(context.filesDir, cachePath)

    suspend fun put(onboardingJson: OnboardingJson) = withContext(Dispatchers.IO) {
        // Makes sure the parent directory exists before the stream opens the file; the mkdir
        // result is ignored.
        cacheFile.parentFile?.mkdir()
        // FileOutputStream truncates the file, so each put replaces the whole cache. Written with
        // Gson, which decoded it and skips the nulls it left, so reading applies the defaults.
        FileOutputStream(cacheFile).use { outputStream ->
            val text = gsonDefault().toJson(onboardingJson)
            outputStream.write(text.toByteArray())
        }
    }

    /**
     * Runs on the caller's thread, unlike put. A missing file and a read or decode error both give
     * an empty list, so callers can't tell them apart.
     */
    fun getOnboardingScreens(): List<Screen> =
        if (cacheFile.exists()) {
            try {
                val text = cacheFile
                    .readBytes()
                    .decodeToString()
                serializer().decodeFromString<OnboardingJson>(text).toOnboardingScreens()
            } catch (e: Exception) {
                e.logError()
                emptyList()
            }
        } else {
            emptyList()
        }
}

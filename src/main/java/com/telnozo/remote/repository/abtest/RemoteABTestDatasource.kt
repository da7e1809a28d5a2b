/*
 * Fetches the A/B test list over HTTP, writes the raw JSON to a file under the app's files
 * directory, and answers lookups from that file. When the file is absent, unreadable or decodes to
 * no items, lookups use the bundled asset list instead. getABTests is the only method here that
 * writes the file, so lookups return asset data until a fetch has stored one.
 */
package com.telnozo.remote.repository.abtest

import android.content.Context
import com.telnozo.model.ABTestRemote
import com.telnozo.model.ABTestsJson
import com.telnozo.model.TestType
import com.telnozo.model.getABTests
import com.telnozo.utils.serializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

class RemoteABTestDatasource(
    private val context: Context,
    private val cachePath: String,
    private val okHttpClient: OkHttpClient
) {

    /**
     * This is a getter, so the File is rebuilt from filesDir and cachePath on each access.
     */
    private val cacheFile get() = File(context.filesDir, cachePath)

    /**
     * Network errors, an error status and a missing body are thrown to the caller; there is no
     * fallback here, unlike the lookups below. Only a successful answer replaces the cache.
     */
    suspend fun getABTests(): List<ABTestRemote> = withContext(Dispatchers.Default) {

        val response = okHttpClient.newCall(
            Request.Builder().run {
                url(abTestsUrl(context))
                get()
            }.build()
        ).execute()

        // takeIf drops the body of a non-success answer, so an error page is neither cached nor
        // decoded.
        val json = response.body?.string()?.takeIf { response.isSuccessful }
        if (json != null) {
            // The text is written before it is decoded, so a body that fails to decode is still
            // stored and the error is thrown; later lookups read it as empty and use the asset.
            persistInternalCopy(json)
            return@withContext serializer().decodeFromString(
                ABTestsJson.serializer(),
                json
            ).getABTests()
        } else {
            throw Exception("Not valid json content")
        }
    }

    /**
     * An empty cached list counts as missing: with no cache file, getByType(t) filters the asset
     * list by t.
     */
    fun getByType(type: TestType): List<ABTestRemote> = (localItems().takeIf { it.isNotEmpty() }
        ?: assetsItems()).filter { it.type == type }

    fun getABTest(abTestName: String): ABTestRemote? = (localItems().takeIf { it.isNotEmpty() }
        ?: assetsItems()).find { it.name == abTestName }


    /**
     * Read and decode errors are turned into an empty list here without being logged.
     */
    private fun localItems(): List<ABTestRemote> {
        return if (cacheFile.exists()) {
            runCatching {
                cacheFile.readText()
            }.mapCatching {
                serializer().decodeFromString(
                    ABTestsJson.serializer(),
                    it
                ).getABTests()
            }.getOrElse { listOf() }
        } else {
            listOf()
        }
    }

    /**
     * A new asset datasource is created on each call, so each fallback reads and decodes the asset
     * again.
     */
    private fun assetsItems() = AssetsABTestsDatasource(context).getABTests()

    private fun persistInternalCopy(json: String) {
        // mkdirs creates every missing parent, so a nested cachePath works on the first write.
        cacheFile.apply { parentFile?.mkdirs() }
        FileOutputStream(cacheFile).use {
            it.write(json.toByteArray())
        }
    }

    /**
     * The context is ignored, so every call uses the same URL, unless the system property
     * telnozo.abTestsUrl is set.
     */
    private fun abTestsUrl(@Suppress("UNUSED_PARAMETER") context: Context): String {
        return System.getProperty("telnozo.abTestsUrl") ?: "https://app-assets.example/clothes/v2.0/android_ab_tests.json"
    }

}

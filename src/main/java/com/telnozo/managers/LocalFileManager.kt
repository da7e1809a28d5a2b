/*
 * Holds fixed file locations. These are an OkHttp cache directory, relative JSON paths for cached
 * content indexes, a directory of randomly named share images, and constant names for an output
 * folder and a provider authority.
 */
package com.telnozo.managers

import android.content.Context

import java.io.File
import java.util.UUID

import okhttp3.Cache

object LocalFileManager {

    /**
     * The cap multiplies Long factors, so 40 × 1024³ = 42,949,672,960 bytes is computed without
     * Int overflow.
     */
    object HttpCache {
        // Max http cache size: 40GB
        private const val MAX_HTTP_CACHE = 40L * 1024L * 1024L * 1024L

        /**
         * mkdir creates only the last level, which suffices because cacheDir already exists; the
         * File is returned whether or not creation succeeded.
         */
        fun createCacheFile(context: Context): File {
            val file = File(context.cacheDir, "okhttp")
            if (!file.exists()) {
                file.mkdir()
            }
            return file
        }

        fun createClientCache(context: Context) = Cache(createCacheFile(context), MAX_HTTP_CACHE)
    }

    object ABTestFiles {
        /**
         * Store managed ab tests
         */
        const val INDEX_PATH = "abtests.json"

        const val PARAMETERS_PATH = "ab/parameters.json"
    }

    object OnboardingFiles {
        const val ROOT = "onboarding"
        const val INDEX = "$ROOT/onboarding.json"
    }

    object AiProjectFiles {
        const val ROOT = "aiproject"
        const val INDEX = "$ROOT/aiproject.json"
    }

    object InAppUpdateFiles {
        const val ROOT = "inappupdate"
        const val INDEX = "$ROOT/inappupdate.json"
    }

    object Shares {
        private const val SHARED_IMAGES_DIR = "shared_projects"

        /**
         * New randomly named image file in the shared images cache dir
         */
        fun shareImagePath(context: Context): File {
            // Uses the first five characters of a random UUID, all hex digits, for example
            // "3f2a9.jpg", giving 1,048,576 possible names. The file itself is not created here.
            val name =
                UUID.randomUUID().toString().substring(0, 5) + ".jpg"
            return File(exportCachePath(context), name)
        }

        /**
         * Creates the shared_projects folder under the cache directory on demand.
         */
        private fun exportCachePath(context: Context): File =
            File(context.cacheDir, SHARED_IMAGES_DIR).apply {
                if (!exists()) {
                    mkdir()
                }
            }
    }

    const val OUT_PUT_DIR = "Output"

    const val ProviderAuthority = "com.telnozo.clothes.provider"
}

/*
 * Lets Glide load images from a plain file path string. The path is turned into a file Uri and
 * handed to the Uri-to-InputStream loader Glide already has registered. The Factory obtains that
 * loader from MultiModelLoaderFactory when this loader is built.
 */
package com.telnozo.glide

import android.net.Uri
import android.util.Log

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

import java.io.File
import java.io.InputStream

class FilePathModelLoader(
    private val urlLoader: ModelLoader<Uri, InputStream>
) : ModelLoader<String, InputStream> {

    override fun buildLoadData(
        model: String,
        width: Int,
        height: Int,
        options: Options
    ): LoadData<InputStream>? {
        Log.d(TAG, "buildLoadData: ${model}")
        // Empty paths give no load data, matching what handles() declines.
        if (model.isEmpty()) {
            return null
        }

        val file = File(model)
        val uri = Uri.fromFile(file)

        Log.d(TAG, "buildLoadData: loading from file ${file.absolutePath}")

        return urlLoader.buildLoadData(uri, width, height, options)
    }
    override fun handles(model: String): Boolean {
        // Any non-empty string is accepted, whatever its form.
        return model.isNotEmpty()
    }

    class Factory : ModelLoaderFactory<String, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
            val uriLoader = multiFactory.build(Uri::class.java, InputStream::class.java)
            return FilePathModelLoader(uriLoader)
        }

        override fun teardown() {}
    }

    companion object {
        private const val TAG = "FilePathModelLoader"
    }
}

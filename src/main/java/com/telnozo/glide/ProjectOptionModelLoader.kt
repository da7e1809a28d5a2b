/*
 * Lets Glide load a ProjectOption through its imageUrl. The string is parsed to a Uri and passed
 * to the Uri-to-InputStream loader obtained in the Factory, so fetching and decoding stay with
 * Glide's own loaders.
 */
package com.telnozo.glide

import android.net.Uri
import android.util.Log

import androidx.core.net.toUri

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoader.LoadData
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.telnozo.model.ProjectOption

import java.io.InputStream

class ProjectOptionModelLoader(private val urlLoader: ModelLoader<Uri, InputStream>): ModelLoader<ProjectOption, InputStream> {

    override fun buildLoadData(
        model: ProjectOption,
        width: Int,
        height: Int,
        options: Options
    ): LoadData<InputStream>? {
        Log.d(TAG, "buildLoadData: ${model.imageUrl}")
        // toUri parses the string as it stands, so http, content and file schemes all reach the
        // delegate.
        return urlLoader.buildLoadData(model.imageUrl.toUri(), width, height, options)
    }

    override fun handles(model: ProjectOption): Boolean {
        // Options with an empty imageUrl are declined here, before buildLoadData is reached.
        return model.imageUrl.isNotEmpty()
    }

    class Factory: ModelLoaderFactory<ProjectOption, InputStream> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<ProjectOption, InputStream> {
            return ProjectOptionModelLoader(multiFactory.build(Uri::class.java, InputStream::class.java))
        }

        override fun teardown() {}

    }

    companion object {
        private const val TAG = "ProjectOptionModelLoader"
    }
}

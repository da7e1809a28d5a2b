/*
 * Lets ProjectOption objects and file-path strings be passed straight to a Glide load and be read
 * as input streams by the app's own loaders.
 */
package com.telnozo.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.telnozo.model.ProjectOption
import java.io.InputStream

/**
 * Registers the app's model loaders with Glide's registry; call once at app start, before the
 * first image load. No generated AppGlideModule is used, so nothing else registers them.
 * ProjectOption has no built-in loader, so its loader is prepended. File paths are appended, so
 * Glide's own String loaders (URLs and paths) are tried first and this one is the fallback.
 */
fun registerGlideModelLoaders(context: Context) {
    // Glide.get creates the Glide singleton on its first call, so registering here also
    // initialises Glide.
    Glide.get(context).registry
        .prepend(ProjectOption::class.java, InputStream::class.java, ProjectOptionModelLoader.Factory())
        .append(String::class.java, InputStream::class.java, FilePathModelLoader.Factory())
}

package com.telnozo.utils

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Random

object GeneralUtils {
    /**
     * 32 random bytes as unpadded, single-line Base64 always give a 43-character string.
     */
    fun generateDistinctId(): String {
        val random = Random()
        val bytes = ByteArray(32)
        random.nextBytes(bytes)
        return android.util.Base64.encodeToString(bytes, android.util.Base64.NO_PADDING or android.util.Base64.NO_WRAP)
    }

    /**
     * The timestamp gives each call a new name. The file is not created here. The authority must
     * match a FileProvider registered as packageName + ".provider", or getUriForFile throws.
     */
    fun createCachedImageUri(context: Context): Uri {
        val file = File(context.cacheDir, "upload_image_${System.currentTimeMillis()}.jpg")
        return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    }

    /**
     * The same imageName always maps to the same file, so a later write replaces it.
     */
    fun createPersistentImageUri(context: Context, imageName: String): Uri {
        val file = File(context.filesDir, "$imageName.jpg")
        return FileProvider.getUriForFile(context, "${context.packageName}.provider", file)
    }

    /**
     * Overwrites any existing file. If the resolver returns no stream, nothing is copied and an
     * empty file is still returned.
     */
    fun copyUriToFile(context: Context, uri: Uri, imageName: String): File {
        val inputStream: InputStream? = context.contentResolver.openInputStream(uri)
        val file = File(context.filesDir, "$imageName.jpg")

        // Both streams are closed whether or not the copy completes.
        inputStream.use { input -> FileOutputStream(file).use { input?.copyTo(it) } }

        return file
    }

    /**
     * Blocking network call, so it cannot run on the main thread. An error HTTP status makes
     * inputStream throw before the file is created.
     */
    fun downloadImageFromUrl(context: Context, imageUrl: String, imageName: String): File {
        val url = URL(imageUrl)
        val connection = url.openConnection() as HttpURLConnection

        // Set timeout for connection
        connection.connectTimeout = 30000
        connection.readTimeout = 30000

        // Open input stream to download image
        val inputStream = connection.inputStream
        val file = File(context.filesDir, "$imageName.jpg")

        // Copy data from input stream to output file; the streams and the connection are closed
        // whether or not the copy completes.
        try {
            inputStream.use { input -> FileOutputStream(file).use { input.copyTo(it) } }
        } finally {
            connection.disconnect()
        }
        return file
    }

    /**
     * True when taller than wide, false for square or landscape. Null when the bounds cannot be
     * read.
     */
    fun isPortraitImage(imagePath: String): Boolean? {
        return try {
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true // Don't load the full bitmap into memory
            }
            BitmapFactory.decodeFile(imagePath, options)
            if (options.outWidth > 0 && options.outHeight > 0) {
                options.outHeight > options.outWidth
            } else {
                null // Unable to get image dimensions
            }
        } catch (e: Exception) {
            null // Error processing the file
        }
    }
}

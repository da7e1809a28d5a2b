/*
 * Compresses a bitmap into a file through a FileOutputStream that use closes even when compress
 * throws. The format defaults to JPEG at quality 100.
 */
package com.telnozo.utils

import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

@Throws(FileNotFoundException::class)
fun Bitmap.toJpegFile(
    target: File,
    format: CompressFormat = CompressFormat.JPEG,
    quality: Int = 100,
) {
    FileOutputStream(target).use { stream ->
        compress(format, quality, stream)
    }
}

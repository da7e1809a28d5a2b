/*
 * Builds small generated JPEG portraits for tests, measures how far two stored images differ pixel
 * by pixel, and pumps the Robolectric main looper while polling for a result that arrives
 * asynchronously. portraitJpeg writes into the context's files directory and returns the absolute
 * path. difference reads such paths back through ImageIO. await stands apart and only needs
 * results to be delivered through the main looper or other threads.
 */
package com.telnozo.project

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.Shadows.shadowOf

/** Test inputs: a portrait photo stand-in written as JPEG the way the app stores base images. */
object TestImages {
    fun portraitJpeg(context: Context, name: String, seed: Int, width: Int = 48, height: Int = 72): String {
        // Every pixel is opaque. Red grows with the column, green with the row, and blue depends
        // only on seed, so different seeds give different images. Infix and and shl share one
        // precedence and group left, so each channel is masked to 0..255 before it is shifted. For
        // example, x = 1 and seed = 0 give red 5.
        val pixels = IntArray(width * height) { i ->
            val x = i % width
            val y = i / width
            0xFF000000.toInt() or ((x * 5 + seed * 40) and 0xFF shl 16) or ((y * 3 + seed * 70) and 0xFF shl 8) or (seed * 90 and 0xFF)
        }
        val bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        val file = File(context.filesDir, "$name.jpg")
        // Quality 95 keeps the JPEG close to the generated pixels, and reusing a name overwrites
        // the earlier file.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        return file.absolutePath
    }

    /** Mean absolute channel difference of two images over the rows [from, to) (fractions of height). */
    fun difference(a: String, b: String, from: Double = 0.0, to: Double = 1.0): Double {
        val x = ImageIO.read(File(a))
        val y = ImageIO.read(File(b))
        require(x.width == y.width && x.height == y.height) { "sizes differ" }
        var sum = 0L
        var n = 0
        // Row bounds are truncated fractions of the height. With height 72, from = 0.5 and to =
        // 1.0 covers rows 36 until 72. An empty range leaves n at 0, and the result is then NaN.
        for (row in (x.height * from).toInt() until (x.height * to).toInt()) for (col in 0 until x.width) {
            val p = x.getRGB(col, row)
            val q = y.getRGB(col, row)
            // Shifts 0, 8 and 16 pick blue, green and red. Alpha is ignored, which is why each
            // pixel adds three samples to n.
            for (s in intArrayOf(0, 8, 16)) sum += Math.abs((p shr s and 0xFF) - (q shr s and 0xFF))
            n += 3
        }
        return sum.toDouble() / n
    }

    /** Runs the main looper until [value] gives non-null (network answers arrive on other threads). */
    fun <T : Any> await(timeoutMs: Long = 30_000, value: () -> T?): T {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // Idling first runs the callbacks already posted, so a value they set is seen on the
            // same pass. The deadline is checked only after a miss, and the 20 ms sleep gives
            // other threads time to deliver.
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}

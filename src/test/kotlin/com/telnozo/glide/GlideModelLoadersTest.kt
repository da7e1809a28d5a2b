/*
 * Loads a ProjectOption and a plain file path through Glide and checks that both decode to the
 * 72-pixel height of the generated portrait. Both loads depend on the app's model loaders being
 * registered at start.
 */
package com.telnozo.glide

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.bumptech.glide.Glide
import com.telnozo.AppTestRunner
import com.telnozo.model.ProjectOption
import com.telnozo.project.TestImages.portraitJpeg
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** Job 35: the app's Glide loaders are registered at app start, so catalogue options and files load. */
@RunWith(AppTestRunner::class)
class GlideModelLoadersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Glide refuses a blocking get() on the main thread, so the wait runs on its own executor. The
     * inner 20-second timeout is shorter than the outer 30 seconds, so Glide's own failure
     * surfaces first.
     */
    private fun load(model: Any): Bitmap = Executors.newSingleThreadExecutor().submit<Bitmap> {
        Glide.with(context).asBitmap().load(model).submit().get(20, TimeUnit.SECONDS)
    }.get(30, TimeUnit.SECONDS)

    @Test
    fun projectOptionAndFilePathImagesLoad() {
        val path = portraitJpeg(context, "option", 3)
        // imageUrl is a file URI for the same image, so both loads read the one file written
        // above.
        val option = ProjectOption(id = "jeans", text = "Jeans", imageUrl = Uri.fromFile(File(path)).toString())
        assertEquals(72, load(option).height)
        assertEquals(72, load(path).height)
    }
}

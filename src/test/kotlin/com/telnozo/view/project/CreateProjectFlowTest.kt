package com.telnozo.view.project

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.telnozo.AppTestRunner
import com.telnozo.analytics.AnalyticsHandler
import com.telnozo.managers.AnalyticsManager
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class CreateProjectFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val events = mutableListOf<Pair<String, Map<String, Any>>>()
    private lateinit var activity: CreateProjectActivity

    private fun start() {
        AnalyticsManager.addHandler(object : AnalyticsHandler {
            override fun register(action: String, params: Map<String, Any>) { events += action to params }
        })
        ActivityScenario.launch(CreateProjectActivity::class.java).onActivity { activity = it }
    }

    /** A picture of [w] x [h] written where a gallery app would hand it over. */
    private fun picture(w: Int, h: Int): File = File(app.cacheDir, "picked_${w}x$h.png").apply {
        outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Answers the last activity started for a result, as the gallery or camera app would. */
    private fun answer(data: Intent?) {
        val shadow = shadowOf(activity)
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
        compose.waitForIdle()
    }

    private fun tap(text: String) {
        compose.onNodeWithText(text).performClick()
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitForIdle()
    }

    @Test
    fun galleryPhotoIsSavedAsBaseImageAndOpensCategories() {
        start()
        tap("Choose from gallery")
        val picked = picture(20, 40)
        answer(Intent().setData(Uri.fromFile(picked)))
        val saved = app.filesDir.listFiles { f -> f.name.matches(Regex("base_image_.+\\.jpg")) }!!.single()
        assertArrayEquals(picked.readBytes(), saved.readBytes())
        compose.onNodeWithText("Choose a category").assertExists()
    }

    private fun shot(name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(android.graphics.Canvas(bitmap))
        File("target/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun viewed(event: String) = events.last { it.first == event }.second

    @Test
    fun categoryOpensItsItemsThenSingleOrMultiplePickReachesSummary() {
        start()
        tap("Choose from gallery")
        answer(Intent().setData(Uri.fromFile(picture(20, 40))))
        shot("cat")
        tap("Tops")
        shot("items")
        tap("Blouse")
        shot("summary")
        val first = viewed("Summary Screen - Viewed")
        assertEquals(listOf("Tops"), first["Category"])
        assertEquals(listOf("Blouse"), first["Item"])
        assertEquals("Portrait", first["Photo type"])
        tap("Add more")
        tap("Shoes")
        tap("Loafers")
        tap("Ankle boots")
        tap("Loafers")
        shot("multi")
        tap("Continue")
        shot("summary2")
        val second = viewed("Summary Screen - Viewed")
        assertEquals(listOf("Tops", "Shoes"), second["Category"])
        assertEquals(listOf("Blouse", "Ankle boots"), second["Item"])
    }
}

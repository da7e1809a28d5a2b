/*
 * Runs project creation end to end in CreateProjectActivity on a fixed w411dp-h891dp screen: photo
 * source, category and item screens, summary, paywall and the daily limit. tap and click perform
 * an action, advance the compose clock one second and wait for idle, so each step sees the next
 * screen settled. answer returns a result to whatever the activity last started for a result, as a
 * gallery or camera app would. Pictures are blank images written to the cache directory, and files
 * the flow saves are found by prefix in the files directory. Each test launches its own scenario
 * through start, and tearDown empties the shared project list.
 */
package com.telnozo.view.project

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.telnozo.AppTestRunner
import com.telnozo.RecordedEvents
import com.telnozo.billing.withPaidStore
import com.telnozo.managers.BillingManager
import com.telnozo.managers.GenerateProjectManager
import com.telnozo.managers.LocalFileManager
import com.telnozo.managers.ProductsManager
import com.telnozo.managers.ProjectsManager
import com.telnozo.managers.SettingsManager
import com.telnozo.model.ImageSource
import com.telnozo.model.Project
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Project creation as a user runs it: CreateProjectActivity, the bundled catalogue, real managers. */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CreateProjectFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val events = RecordedEvents()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * This is set in start's onActivity callback, so helpers that touch the activity can only run
     * after start.
     */
    private lateinit var activity: CreateProjectActivity
    private lateinit var scenario: ActivityScenario<CreateProjectActivity>


    @After
    fun tearDown() = ProjectsManager.setProjects(emptyList())

    private fun start() {
        scenario = ActivityScenario.launch(CreateProjectActivity::class.java).onActivity { activity = it }
    }

    /** A picture of [w] x [h] where a gallery or an earlier project keeps it. */
    private fun picture(w: Int, h: Int): File = File(app.cacheDir, "picture_${w}x$h.png").apply {
        // The image is all black at the given size. Wider than tall is reported as Landscape, and
        // taller than wide as Portrait.
        ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", this)
    }

    /** Answers the activity last started for a result, as the gallery or camera app would. */
    private fun answer(data: Intent?) {
        val shadow = shadowOf(activity)
        // The started intent is taken off the queue and answered with RESULT_OK. Null data suits
        // the camera, which writes to its output Uri instead.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, data)
        compose.waitForIdle()
    }

    private fun tap(text: String) = click { compose.onNodeWithText(text).performClick() }

    private fun click(action: () -> Unit) {
        action()
        // One second of compose time lets animated transitions finish before the next lookup.
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitForIdle()
    }

    /**
     * Exactly one file must match the prefix. single throws if the flow saved none or several.
     */
    private fun saved(prefix: String) = app.filesDir.listFiles { f -> f.name.startsWith(prefix) }!!.single()

    private fun upload(picture: File = picture(20, 40)) {
        tap("Choose from gallery")
        answer(Intent().setData(Uri.fromFile(picture)))
    }

    private fun viewed(event: String) = events.last(event)

    private fun shown(text: String) = compose.onNodeWithText(text).assertExists()

    @Test
    fun galleryPhotoIsSavedAsBaseImageAndOpensCategories() {
        start()
        val picked = picture(20, 40)
        upload(picked)
        shown("Choose a category")
        // The project id in the logged event names the saved base image, whose bytes must equal
        // the picked file's.
        val id = viewed("Categories Screen - Category Viewed")["Project id"]
        assertArrayEquals(picked.readBytes(), File(app.filesDir, "base_image_$id.jpg").readBytes())
    }

    @Test
    fun cameraShowsRationaleOrAsksPermissionThenSavesThePhoto() {
        start()
        // While the rationale is shown, Allow leads to the app's settings page instead of a
        // permission request.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        tap("Take a photo")
        tap("Allow")
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)

        // Without a rationale, the tap requests only the camera permission. The grant is then
        // delivered by calling onRequestPermissionsResult directly.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        tap("Take a photo")
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        val shot = picture(40, 20)
        // peek leaves the capture intent queued, so answer can still take it.
        val capture = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val output = @Suppress("DEPRECATION") capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The test acts as the camera app: it writes the shot to the EXTRA_OUTPUT Uri and later
        // answers with no data.
        app.contentResolver.openOutputStream(output)!!.use { it.write(shot.readBytes()) }
        answer(null)
        assertArrayEquals(shot.readBytes(), saved("base_image_").readBytes())
        shown("Choose a category")
        assertEquals(ImageSource.Camera, viewed("Categories Screen - Category Viewed")["Image Source"])
    }

    @Test
    fun earlierProjectImageBecomesTheBaseImage() {
        val earlier = picture(40, 20)
        // The earlier result image is 40 x 20, which the summary reports as Landscape. Its Camera
        // source carries over to the new project.
        ProjectsManager.addProject(Project(resultImagePath = earlier.path, imageSource = ImageSource.Camera))
        start()
        // The last clickable node is the earlier project's tile. Tapping it copies that image in
        // as the base image.
        click { compose.onAllNodes(hasClickAction()).onLast().performClick() }
        assertArrayEquals(earlier.readBytes(), saved("base_image_").readBytes())
        tap("Tops")
        tap("Blouse")
        assertEquals(ImageSource.Camera, viewed("Summary Screen - Viewed")["Image Source"])
        assertEquals("Landscape", viewed("Summary Screen - Viewed")["Photo type"])
    }

    @Test
    fun categoryOpensItsItemsThenSingleOrMultiplePickReachesSummary() {
        start()
        upload()
        tap("Tops")
        tap("Blouse")
        // Each category and item is logged as viewed once, though its screen recomposes on the way out.
        listOf("Categories Screen - Category Viewed" to "Category", "Items Screen - Category Viewed" to "Item").forEach { (event, key) ->
            val logged = events.all().filter { it.first == event }.map { it.second[key] }
            assertEquals(logged.distinct(), logged)
        }
        val first = viewed("Summary Screen - Viewed")
        assertEquals(listOf("Tops"), first["Category"])
        assertEquals(listOf("Blouse"), first["Item"])
        assertEquals("Portrait", first["Photo type"])
        tap("Add more")
        assertTrue("Summary Screen - Add More Button Tapped" in events.names())
        assertFalse("Summary Screen - Item Remove Button Tapped" in events.names())
        tap("Shoes")
        tap("Loafers")
        // The second tap on Loafers deselects it, which leaves Ankle boots as the only shoe item.
        tap("Ankle boots")
        tap("Loafers")
        tap("Continue")
        val second = viewed("Summary Screen - Viewed")
        assertEquals(listOf("Tops", "Shoes"), second["Category"])
        assertEquals(listOf("Blouse", "Ankle boots"), second["Item"])
    }

    @Test
    fun cachedCatalogueIsPreferredToTheBundledOne() {
        // The cached index is the bundled asset with one title replaced, so seeing that title
        // proves the cache was read instead of the asset.
        File(app.filesDir, LocalFileManager.AiProjectFiles.INDEX).apply { parentFile!!.mkdirs() }.writeText(
            app.assets.open("visual_items_screens.json").reader().readText()
                .replace("\"onboarding_category_title\"", "\"Cached catalogue\"")
        )
        start()
        upload()
        shown("Cached catalogue")
    }

    @Test
    fun describeLeadsToPromptSummaryAndReferenceImageToImageSummary() {
        start()
        upload()
        tap("Describe it")
        shown("Describe your outfit")
        // Two characters leave Generate disabled and a third enables it, so three characters is
        // the shortest prompt accepted.
        compose.onNode(hasSetTextAction()).performTextInput("ab")
        compose.onNodeWithText("Generate").assertIsNotEnabled()
        compose.onNode(hasSetTextAction()).performTextInput("c")
        compose.onNodeWithText("Generate").assertIsEnabled()

        // Back asks to leave; leaving starts the creation again.
        click { activity.onBackPressedDispatcher.onBackPressed() }
        tap("Leave")
        shown("Add your photo")
        upload()
        tap("Reference")
        val reference = picture(30, 30)
        // The reference is saved under its own prefix, and the summary then offers to replace it.
        answer(Intent().setData(Uri.fromFile(reference)))
        assertArrayEquals(reference.readBytes(), saved("reference_image_").readBytes())
        shown("Your selection")
        compose.onNodeWithContentDescription("icon replace").assertExists()
    }

    @Test
    fun summaryRemovesItemsAndOffersAddMoreBelowThree() {
        start()
        upload()
        tap("Tops")
        tap("Blouse")
        tap("Add more")
        tap("Shoes")
        tap("Loafers")
        tap("Ankle boots")
        tap("Continue")
        // With three items the summary hides Add more. Removing one brings it back.
        compose.onNodeWithText("Add more").assertDoesNotExist()
        // Each item has a remove button, so the one inside the Loafers row is picked through its
        // ancestor's text.
        click { compose.onNode(hasContentDescription("Remove item") and hasAnyAncestor(hasText("Loafers"))).performClick() }
        compose.onNodeWithText("Loafers").assertDoesNotExist()
        shown("Add more")
        shown("Ankle boots")
    }

    @Test
    fun dailyLimitAllowsTheFiftiethRefusesTheFiftyFirstAndResetsNextDay() {
        assertFalse(SettingsManager.isPremium())
        start()
        upload()
        tap("Tops")
        tap("Blouse")
        // Setting 49 leaves the user one short. Generate counts the fiftieth, which a free user
        // meets as the paywall. The next Generate at 50 is refused with the limit dialog and is
        // not counted.
        GenerateProjectManager.dailyLimitCount = 49
        tap("Generate")
        assertEquals(50, GenerateProjectManager.dailyLimitCount)
        shown("Start free trial")
        // Not premium: the paywall; closing it goes back to the summary.
        click { compose.onNodeWithContentDescription("back").performClick() }
        shown("Your selection")
        tap("Generate")
        assertEquals(50, GenerateProjectManager.dailyLimitCount)
        shown("Limit reached")
        tap("Go Premium")
        shown("Add your photo")

        // Moving the stored date back one day (86,400,000 ms) makes canCreateProject allow
        // creation and reset the count to 0.
        GenerateProjectManager.dailyLimitDate -= 24 * 60 * 60 * 1000L
        assertTrue(GenerateProjectManager.canCreateProject())
        assertEquals(0, GenerateProjectManager.dailyLimitCount)
    }

    /** Generate on the summary as a premium (or, with [pay], a paying) user; the generate screen opens. */
    private fun generate(pay: Boolean) {
        // The first product id is made owned. With pay false, purchases are loaded first so the
        // user is premium before starting. With pay true, the paywall purchase grants premium.
        withPaidStore(ProductsManager.getProductIds().first()) {
            if (!pay) runBlocking { BillingManager.getPurchases("test") }
            start()
            upload()
            tap("Tops")
            tap("Blouse")
            // The generate screen's animation never ends: the clock is driven by hand from here.
            compose.mainClock.autoAdvance = false
            // With autoAdvance off, only the explicit advanceTimeBy calls move time forward.
            compose.onNodeWithText("Generate").performClick()
            compose.mainClock.advanceTimeBy(2_000)
            if (pay) {
                shown("Start free trial")
                compose.onNodeWithText("Start free trial").performClick()
                compose.mainClock.advanceTimeBy(4_000)
            }
            assertTrue(SettingsManager.isPremium())
            shown("Analyzing your photo...")
            assertEquals(listOf("Blouse"), viewed("Generate Project Screen - Viewed")["Item"])
            // Generation is the next job. Closing the activity stops it and ends the generate screen,
            // whose animation never ends (later tests would never see Compose idle).
            scenario.close()
        }
    }

    @Test
    fun premiumUserGoesFromSummaryToGenerate() = generate(pay = false)

    @Test
    fun paywallContinuesToGenerateOnceBought() = generate(pay = true)
}

/*
 * Opens the results screen for a stored project that has generated base and result images, and
 * checks its actions. These are thumbs ratings, which are stored and logged, and deleting through
 * the share list and its confirmation dialog. They also include saving to MediaStore, sharing
 * directly to an installed package or else through the chooser, and returning the project id to a
 * caller that came from Home. open launches the screen for a result, so its result code and data
 * can be read. nextStarted reads the intents the screen started, oldest first.
 */
package com.telnozo.project

import android.app.Activity
import android.app.Application
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.telnozo.AppTestRunner
import com.telnozo.RecordedEvents
import com.telnozo.managers.ProjectsManager
import com.telnozo.model.Project
import com.telnozo.model.ProjectThumbs
import com.telnozo.project.TestImages.portraitJpeg
import com.telnozo.view.home.HomeActivity
import com.telnozo.view.project.results.ProjectResultsActivity
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs 15-17: the results screen of a saved project. */
@RunWith(AppTestRunner::class)
class ProjectResultsTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val events = RecordedEvents()

    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * copy keeps the new projectId, and the image file names include it. addProject stores the
     * project so the screen can find it by that id.
     */
    private fun savedProject(): Project = Project().let {
        it.copy(
            baseImagePath = portraitJpeg(app, "base_image_${it.projectId}", 1),
            resultImagePath = portraitJpeg(app, "generated_image_${it.projectId}", 2),
            isPortrait = true,
        )
    }.also { ProjectsManager.addProject(it) }

    /**
     * The screen reads the project_id and from_home extras. waitForIdle lets it compose before the
     * test looks for nodes.
     */
    private fun open(project: Project, fromHome: Boolean = false): ActivityScenario<ProjectResultsActivity> =
        ActivityScenario.launchActivityForResult<ProjectResultsActivity>(
            Intent(app, ProjectResultsActivity::class.java)
                .putExtra("project_id", project.projectId)
                .putExtra("from_home", fromHome)
        ).also { compose.waitForIdle() }

    private fun tapShareItem(text: String) {
        // The share items sit in a scrolling container, so the wanted item is scrolled into view
        // first. Index 0 is used because the same text can appear more than once.
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        compose.onAllNodesWithText(text)[0].performClick()
        compose.waitForIdle()
    }

    /**
     * Removes and returns the oldest started intent not yet read, or null when none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun thumbsAreSavedAndLoggedAndDeleteRemovesTheProjectAndGoesHome() {
        val project = savedProject()
        open(project).use { scenario ->
            compose.onNodeWithText("Your look is ready!").assertExists()
            // All four controls share the description "back", so they are told apart by index: 2
            // is thumbs up and 3 is thumbs down.
            val buttons = compose.onAllNodesWithContentDescription("back") // close, zoom, thumbs up, thumbs down
            buttons[2].performClick()
            compose.waitForIdle()
            assertEquals(ProjectThumbs.up, ProjectsManager.getProject(project.projectId)!!.thumbs)
            // The second rating replaces the first on the stored project, and both ratings are
            // logged in tap order.
            buttons[3].performClick()
            compose.waitForIdle()
            assertEquals(ProjectThumbs.down, ProjectsManager.getProject(project.projectId)!!.thumbs)
            assertEquals(listOf("thumbs up", "thumbs down"),
                events.all().filter { it.first == "Project Results Screen - Project Rated" }.map { it.second["Rating"] })

            tapShareItem("Delete")
            compose.onNodeWithText("Delete this look?").assertExists()
            // onLast picks the confirmation dialog's Delete button, which comes after the share
            // item with the same text.
            compose.onAllNodesWithText("Delete").onLast().performClick()
            compose.waitForIdle()
            assertNull(ProjectsManager.getProject(project.projectId))
            assertEquals(HomeActivity::class.java.name, nextStarted()?.component?.className)
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun eachShareItemDoesItsOwnAction() {
        // Installing a package with this name makes its share item send straight to it. The items
        // checked in the loop below have no installed package.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        val project = savedProject()
        open(project).use { scenario ->
            tapShareItem("Download")
            assertEquals("Image saved to your gallery", ShadowToast.getTextOfLatestToast())
            val images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            // Exactly one image must exist in MediaStore after the download, and its id is read
            // back.
            val id = app.contentResolver.query(images, arrayOf(MediaStore.Images.Media._ID), null, null, null)!!
                .use { assertEquals(1, it.count); it.moveToFirst(); it.getLong(0) }
            val saved = app.contentResolver.openInputStream(ContentUris.withAppendedId(images, id))!!.use { ImageIO.read(it) }
            // The saved image has the 72-pixel height of the generated portrait.
            assertEquals(72, saved.height)

            tapShareItem("WhatsApp")
            nextStarted()!!.let {
                assertEquals(Intent.ACTION_SEND, it.action)
                assertEquals("com.whatsapp", it.`package`)
                // The image reaches the target app as the EXTRA_STREAM uri.
                assertNotNull(it.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
            }
            // Not installed: the system chooser instead. TikTok once deleted the project here.
            for (item in listOf("Instagram", "TikTok", "Facebook", "More")) {
                // Earlier intents have already been read, so nextStarted returns the one this item
                // just started.
                tapShareItem(item)
                val chooser = nextStarted()
                assertEquals(item, Intent.ACTION_CHOOSER, chooser?.action)
                // The chooser wraps a SEND intent, and the item name is used as the assertion's
                // failure message.
                assertEquals(Intent.ACTION_SEND, chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
            }
            // After every share action, the project must still be stored.
            assertNotNull(ProjectsManager.getProject(project.projectId))
        }
    }

    @Test
    fun ctaFromHomeReturnsTheProjectId() {
        val project = savedProject()
        open(project, fromHome = true).use { scenario ->
            compose.onNodeWithText("Try another outfit").performClick()
            compose.waitForIdle()
            // Opened from Home, the call-to-action returns RESULT_OK with the project's id under
            // the key project_id.
            assertEquals(Activity.RESULT_OK, scenario.result.resultCode)
            assertEquals(project.projectId, scenario.result.resultData.getStringExtra("project_id"))
        }
    }
}

/*
 * Drives the first-run onboarding through Compose on the splash activity: the welcome screen, then
 * each screen in turn, up to the start of project creation. The notification permission is
 * answered by hand. Before each test the content server's onboarding files are renamed aside and
 * the first-run flag is set, and after it the files are renamed back. Tests that write the disk
 * cache choose which screens appear and in what order. Tests that leave it absent get the bundled
 * asset. RecordedEvents captures the analytics each screen sends, and these are checked against
 * the choices made.
 */
package com.telnozo.onboarding

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.telnozo.AppTestRunner
import com.telnozo.RecordedEvents
import com.telnozo.billing.withPaidStore
import com.telnozo.managers.LocalFileManager
import com.telnozo.managers.SettingsManager
import com.telnozo.managers.SourceManager
import com.telnozo.model.AiOption
import com.telnozo.view.onboarding.OnboardingSplashActivity
import com.telnozo.view.onboarding.screens.generateOptionsList
import com.telnozo.view.onboarding.screens.generateText
import com.telnozo.view.project.CreateProjectActivity
import java.io.File
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * First run: welcome, the onboarding screens (disk cache, else assets/onboarding.json), project creation.
 * The content server's onboarding (if any) is held back, so its sync cannot replace the screens under test.
 */
@RunWith(AppTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone: Robolectric's default 320x470dp screen leaves CTAs below the fold
class OnboardingFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @get:Rule
    val events = RecordedEvents()

    /**
     * Both paths sit under the contentRoot system property and depend on the default locale's
     * language. With the language en, for example, they end in v1/android/clothes/en/onboarding
     * and v1/android/clothes/en/onboarding.json.
     */
    private val served = listOf("onboarding", "onboarding.json").map {
        File(System.getProperty("telnozo.contentRoot"), "v1/android/clothes/${Locale.getDefault().language}/$it")
    }
    /**
     * The shadow of the application, used to grant permissions and to read the activities that
     * were started.
     */
    private val app get() = shadowOf(getApplicationContext<android.app.Application>())
    /**
     * The onboarding index file under filesDir. Tests write it to set the screens and their order.
     */
    private val cache get() = File(getApplicationContext<android.app.Application>().filesDir, LocalFileManager.OnboardingFiles.INDEX)
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // renameTo returns false when the file is missing, so a content root without onboarding
        // files is not an error here.
        served.forEach { it.renameTo(File("${it.path}.off")) }
        // the app's preferences object outlives a test in this JVM: each test is a new user's first run
        SettingsManager.isFirstTimeApp = true
    }

    @After
    fun tearDown() {
        // After runs even when the test fails, so the server's files are always renamed back.
        served.forEach { File("${it.path}.off").renameTo(it) }
    }

    /**
     * Polls for up to 5 seconds and throws a timeout when no node with exactly that text appears.
     */
    private fun show(text: String) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun tap(text: String, inList: Boolean = false) {
        // Options inside scrolling lists may start off screen, so they are scrolled to first.
        // waitForIdle lets the click's recomposition settle before the next step.
        compose.onNodeWithText(text).apply { if (inList) performScrollTo() }.performClick()
        compose.waitForIdle()
    }

    private fun startFirstRun() {
        // The splash instance is kept for answering permissions and for the finishing check.
        ActivityScenario.launch(OnboardingSplashActivity::class.java).onActivity { activity = it }
        show("Try on any outfit with AI, right on your own photo.")
        tap("Get started")
    }

    /**
     * Reads the last permission request the activity made, checks that it asked only for
     * notifications, and feeds the result to onRequestPermissionsResult as the system would. A
     * grant is also applied to the shadow first, so later permission checks agree with the result.
     */
    private fun answerPermission(result: Int) {
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(POST_NOTIFICATIONS), request.requestedPermissions.toList())
        if (result == PERMISSION_GRANTED) app.grantPermissions(POST_NOTIFICATIONS)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        compose.waitForIdle()
    }

    private fun assertProjectCreationOpened() {
        // Besides the started activity, this checks that the first-run flag is cleared and that
        // the splash finishes.
        assertEquals(CreateProjectActivity::class.java.name, app.nextStartedActivity.component?.className)
        assertFalse(SettingsManager.isFirstTimeApp)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun firstRunWalksWelcomeAndEveryScreenToProjectCreation() {
        // There is no cache on a fresh start, so the screens here come from the asset.
        assertFalse(cache.exists())
        startFirstRun()
        // value propositions: video (or its still frame when the player cannot decode), title, body, CTA
        show("Try clothes on your own photo")
        compose.onNodeWithText("Upload a photo of yourself and see how any outfit looks on you.").assertExists()
        // On the first value proposition, both Skip and back are disabled.
        compose.onNodeWithText("Skip").assertIsNotEnabled()
        compose.onNodeWithContentDescription("back").assertIsNotEnabled()
        tap("Continue")
        show("Explore new styles")
        tap("Continue")
        show("Share your favorite looks")
        tap("Get started")
        // source: its flags offer Back and Skip
        show("How did you hear about us?")
        compose.onNodeWithText("Skip").assertIsEnabled()
        // Back returns to the previous screen, which must show again.
        compose.onNodeWithContentDescription("back").performClick()
        show("Share your favorite looks")
        tap("Get started")
        show("How did you hear about us?")
        tap("TikTok", inList = true)
        // dynamic single (texts are string resource names): a tap moves on with its key
        show("What is your goal?")
        // The tapped source is saved and marked as updated, and its event carries the displayed
        // name.
        assertEquals("TikTok", SourceManager.source)
        assertTrue(SourceManager.isSourceUpdated)
        assertTrue(events.all().contains("Onboarding Source Screen - Source Tapped" to mapOf("Source" to "TikTok")))
        tap("Plan new outfits", inList = true)
        // dynamic multiple, shuffled: "Other" last, the button needs a choice and sends the chosen keys
        show("What would you like to highlight?")
        // The goal tap sends the option's key, outfits, not the text shown on screen.
        assertTrue(events.all().any { it.first.endsWith("Options selected") && it.second == mapOf("Option" to "outfits") })
        // Takes the vertical position of every option containing "My". All of them must lie above
        // Other.
        val tops = compose.onAllNodesWithText("My", substring = true).fetchSemanticsNodes().map { it.positionInRoot.y }
        assertTrue(tops.all { it < compose.onNodeWithText("Other").fetchSemanticsNode().positionInRoot.y })
        // The button stays disabled until at least one option is chosen.
        compose.onNodeWithText("Continue").assertIsNotEnabled()
        tap("My legs", inList = true)
        tap("My face", inList = true)
        tap("Continue")
        // The chosen keys are joined with a comma in tap order, so tapping legs and then face
        // sends "legs,face".
        assertTrue(events.all().any { it.first.endsWith("Options selected") && it.second == mapOf("Option" to "legs,face") })
        // notifications: denied leads to the fallback screen, granted goes on
        show("Turn on reminders")
        tap("Turn on notifications")
        // A denial must lead to the Settings fallback screen, whose Open Settings button asks
        // again.
        answerPermission(PERMISSION_DENIED)
        show("Don't miss your new looks! You can turn on notifications in Settings.")
        tap("Open Settings")
        answerPermission(PERMISSION_GRANTED)
        // paywall with the stand-in store's products; closing it ends the onboarding
        show("Free trial, then $39.99 per year (only $3.33 per month)")
        // Moves the compose clock 3.5 seconds ahead before looking for a back control that is
        // enabled.
        compose.mainClock.advanceTimeBy(3_500)
        compose.onNode(hasContentDescription("back") and isEnabled()).performClick()
        compose.waitForIdle()
        assertProjectCreationOpened()
    }

    @Test
    fun diskCacheWinsInPositionOrderAndPaywallContinueGoesOn() {
        cache.parentFile!!.mkdirs()
        // The position values set the order, not the list order: valueProp3, at position 1, comes
        // before premiumPaywall, at position 2, even though it is written second.
        cache.writeText("""{"onboardingScreens":{"screens":[{"id":"premiumPaywall","position":2},{"id":"valueProp3","position":1}]}}""")
        startFirstRun()
        show("Share your favorite looks")
        tap("Get started")
        show("Start free trial")
        // The purchase started by the tap succeeds inside this block, so the paywall moves on to
        // project creation.
        withPaidStore("clothes.yearly.trial:yearly") {
            tap("Start free trial")
            // Moves the clock 1.5 seconds ahead so the purchase result is handled before the
            // check.
            compose.mainClock.advanceTimeBy(1_500)
            compose.waitForIdle()
            assertProjectCreationOpened()
        }
    }

    @Test
    fun grantedNotificationsPassOverTheSettingsFallback() {
        cache.parentFile!!.mkdirs()
        // The fallback screen sits right after the permission screen. A grant must skip it and go
        // straight to valueProp3.
        cache.writeText("""{"onboardingScreens":{"screens":[{"id":"pushPermissions","position":0},
            {"id":"pushPermissionsFallback","position":1},{"id":"valueProp3","position":2}]}}""")
        startFirstRun()
        show("Turn on reminders")
        tap("Turn on notifications")
        answerPermission(PERMISSION_GRANTED)
        show("Share your favorite looks")
        compose.onNodeWithText("Don't miss your new looks! You can turn on notifications in Settings.").assertDoesNotExist()
    }

    @Test
    fun aiSingleScreenShowsItsOptionsAndMovesOnOnceForTwoQuickTaps() {
        cache.parentFile!!.mkdirs()
        // Two options with an empty imageUrl and nextStepId. Their texts are string resource names
        // that generateText resolves.
        val options = listOf("outfits", "colors").joinToString {
            """{"id":"$it","text":"onboarding_goal_$it","imageUrl":"","optional":false,"nextStepId":""}"""
        }
        cache.writeText("""{"onboardingScreens":{"screens":[{"id":"goal","position":0,"screenType":"dynamicAISingle",
            "content":{"title":"onboarding_goal_title","options":[$options]}},{"id":"valueProp2","position":1},{"id":"valueProp3","position":2}]}}""")
        startFirstRun()
        show("What is your goal?")
        // two taps within the same frame, well inside the half second before the choice is sent
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Plan new outfits").performClick()
        compose.onNodeWithText("Find colors that suit me").performClick()
        compose.mainClock.autoAdvance = true
        show("Explore new styles")
        // A real one-second sleep, longer than the half-second delay, gives a second send time to
        // happen. If one had happened, valueProp3 would be showing.
        Thread.sleep(1_000)
        compose.waitForIdle()
        compose.onNodeWithText("Share your favorite looks").assertDoesNotExist()
    }

    @Test
    fun malformedDiskCacheFallsBackToTheAsset() {
        cache.parentFile!!.mkdirs()
        // Truncated JSON cannot be parsed, so the first screen shown must come from the asset.
        cache.writeText("""{"onboardingScreens":""")
        startFirstRun()
        show("Try clothes on your own photo")
    }

    @Test
    fun dynamicOptionsResolveTextsAndKeepOtherLast() {
        val context = getApplicationContext<android.app.Application>()
        assertEquals("What is your goal?", generateText("onboarding_goal_title", context))
        // A text that names no string resource is returned unchanged.
        assertEquals("Plain words", generateText("Plain words", context))
        val options = listOf("other", "a", "b", "c", "d").map { AiOption(it, it, "", false, "") }
        // Repeated 20 times because the order is random. Other must be last in every run, and the
        // same set of ids must come back each time.
        repeat(20) {
            val shuffled = generateOptionsList(options, true, context)
            assertEquals("other", shuffled.last().first)
            assertEquals(options.map { it.id }.toSet(), shuffled.map { it.first }.toSet())
        }
    }
}

/*
 * Checks that the onboarding worker picks up a changed onboarding document from the content root
 * named by the telnozo.contentRoot property, and that the onboarding screen then renders it. The
 * test edits the served file, runs the worker directly, and restores the file before it composes
 * the screen. The screen can therefore show the edited text only if the worker stored it. A rule
 * chain registers a launchable host activity before the compose rule starts.
 */
package com.telnozo.remote

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.telnozo.AppTestRunner
import com.telnozo.managers.ABTestManager
import com.telnozo.remote.repository.onboarding.OnboardingResourceWorker
import com.telnozo.view.onboarding.OnboardingScreen
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class OnboardingSyncTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private val compose = createComposeRule()

    /** The compose rule's host activity, which the app's manifest does not declare. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        // This runs before the compose rule, which sits inside it in the chain. The activity
        // therefore has a MAIN/LAUNCHER filter by the time the compose rule launches it.
        override fun before() {
            val host = ComponentName(app, ComponentActivity::class.java)
            shadowOf(app.packageManager).addActivityIfNotPresent(host)
            shadowOf(app.packageManager).addIntentFilterForActivity(
                host, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
            )
        }
    }).around(compose)

    @Test
    fun changedOnboardingDocumentOnServerShowsAfterWorkerRan() {
        val document = File(System.getProperty("telnozo.contentRoot"), "v1/android/clothes/en/onboarding.json")
        val served = document.readText()
        // The served JSON has a text key in this place, and the literal that replaces it is what
        // the screen must later show.
        document.writeText(served.replace("onboarding_body_type_title", "Which fit suits you best?"))
        // The finally block restores the served text even if doWork throws, so other tests that
        // read the same content root see the original document.
        val result = try {
            runBlocking { TestListenableWorkerBuilder<OnboardingResourceWorker>(app).build().doWork() }
        } finally {
            document.writeText(served)
        }
        assertEquals(ListenableWorker.Result.success(), result)

        // The screen is composed only after the file was restored, so the asserted text can come
        // only from what the worker saved.
        compose.setContent { OnboardingScreen {} }
        compose.onNodeWithText("Which fit suits you best?").assertExists()
        // The server assigns a variant in a header; the content client's ABTestInterceptor stores it.
        assertEquals("B", ABTestManager.getAbTestValue("onboarding_content"))
    }
}

/*
 * Checks where the launcher splash sends the user. A first run shows the welcome screen and
 * enqueues the onboarding sync, the project-resource sync and the app-open work. A later run
 * leaves the splash for project creation when no project is saved, and for Home once one is. The
 * settings and project stores outlive a test in this JVM, so each test sets the first-run flag
 * itself. The After hook then restores a first-run user with no projects.
 */
package com.telnozo

import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.telnozo.ai.R
import com.telnozo.initializers.WorkersLifecycle
import com.telnozo.managers.ProjectsManager
import com.telnozo.managers.SettingsManager
import com.telnozo.model.Project
import com.telnozo.remote.repository.onboarding.OnboardingResourceWorker
import com.telnozo.remote.repository.project.AiProjectResourceWorker
import com.telnozo.utils.getCurrentDate
import com.telnozo.view.home.HomeActivity
import com.telnozo.view.onboarding.OnboardingSplashActivity
import com.telnozo.view.project.CreateProjectActivity
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class LaunchRoutingTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * A getter, so every use asks ApplicationProvider again for the application, typed as Ai.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Ai>()

    @After
    fun freshInstall() {
        SettingsManager.isFirstTimeApp = true
        ProjectsManager.setProjects(emptyList())
    }

    @Test
    fun firstRunShowsTheWelcomeScreenAndEnqueuesTheWorkers() {
        // Set here as well as in the After hook, so this test does not depend on which test ran
        // before it.
        SettingsManager.isFirstTimeApp = true
        ActivityScenario.launch(OnboardingSplashActivity::class.java).use {
            compose.onNodeWithText(app.getString(R.string.app_name)).assertExists()
            compose.onNodeWithText(app.getString(R.string.onboarding_welcome_subtitle)).assertExists()
            compose.onNodeWithText(app.getString(R.string.onboarding_welcome_cta)).assertExists()
        }
        // The splash's two syncs, and the app-open jobs of the registered WorkersLifecycle.
        val workManager = WorkManager.getInstance(app)
        // WorkManager tags every request it builds with its worker's class name, so the two syncs
        // can be found by those names. The app-open jobs are found by their shared tag. Every tag
        // must have at least one entry.
        listOf(OnboardingResourceWorker::class.java.name, AiProjectResourceWorker::class.java.name,
            WorkersLifecycle.TAG_INITIAL_WORKS).forEach {
            assertTrue(it, workManager.getWorkInfosByTag(it).get().isNotEmpty())
        }
    }

    @Test
    fun laterRunsOpenProjectCreationWithoutProjectsElseHome() {
        SettingsManager.isFirstTimeApp = false
        // Cleared first, so the equality two lines below shows that this later open wrote today's
        // date.
        SettingsManager.dateOpen = null
        assertEquals(CreateProjectActivity::class.java.name, routeFromSplash())
        assertEquals(getCurrentDate(), SettingsManager.dateOpen)

        // A single default Project is enough to switch the route from project creation to Home.
        ProjectsManager.setProjects(listOf(Project()))
        assertEquals(HomeActivity::class.java.name, routeFromSplash())
    }

    private fun routeFromSplash(): String? {
        val splash = Robolectric.buildActivity(OnboardingSplashActivity::class.java).setup().get()
        // Moves the main looper 200 ms of fake time ahead, so the splash's posted routing runs.
        // The route must be taken within that time, and the splash must then be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(splash.isFinishing)
        // nextStartedActivity removes the oldest intent the shadow recorded, so each call to this
        // helper reads the activity started by that splash.
        return shadowOf(app).nextStartedActivity.component?.className
    }
}

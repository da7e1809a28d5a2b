/*
 * Drives Home through ActivityScenario with a known project list, and checks the logged view
 * event, the grid's cells and the activities each cell starts. RecordedEvents is ordered before
 * the empty compose rule, so events are captured from Home's start. The test replaces
 * ProjectsManager's shared list and later adds to it. The earlier list is therefore saved first
 * and put back in finally.
 */
package com.telnozo.view.home

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.performClick
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.telnozo.AppTestRunner
import com.telnozo.RecordedEvents
import com.telnozo.managers.ProjectsManager
import com.telnozo.model.Project
import com.telnozo.view.project.CreateProjectActivity
import com.telnozo.view.project.results.ProjectResultsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class HomeTest {
    @get:Rule(order = 0)
    val events = RecordedEvents()

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    @Test
    fun savedProjectsShowAsCardsThatOpenTheirResults() {
        val saved = ProjectsManager.projects
        // Two projects that differ by result path. Only their projectId values are compared
        // against the extras Home sends.
        val projects = List(2) { Project(resultImagePath = "/data/generated_image_$it.jpg") }
        ProjectsManager.setProjects(projects)
        try {
            ActivityScenario.launch(HomeActivity::class.java).use { scenario ->
                compose.waitForIdle()
                assertEquals(2, events.last("Home Screen - Viewed")["Projects Created"])
                // The add tile, then one card a project, newest first.
                val cells = compose.onNode(hasScrollAction()).onChildren()
                // Three cells are the add tile plus both projects. With newest first, index 1 is
                // projects[1].
                cells.assertCountEquals(3)
                cells[1].performClick()
                scenario.onActivity { home ->
                    val results = shadowOf(home).nextStartedActivityForResult.intent
                    assertEquals(ProjectResultsActivity::class.java.name, results.component?.className)
                    assertEquals(projects[1].projectId, results.getStringExtra("project_id"))
                    assertTrue(results.getBooleanExtra("from_home", false))
                    // The results CTA hands the project back: creation starts from it.
                    val back = Intent().putExtra("project_id", projects[1].projectId)
                    // Returning RESULT_OK with the project id makes Home start creation for that
                    // same project.
                    shadowOf(home).receiveResult(results, Activity.RESULT_OK, back)
                    val create = shadowOf(home).nextStartedActivity
                    assertEquals(CreateProjectActivity::class.java.name, create.component?.className)
                    assertEquals(projects[1].projectId, create.getStringExtra("project_id"))
                }
                // The add tile starts a project from scratch.
                cells[0].performClick()
                scenario.onActivity { home ->
                    val create = shadowOf(home).nextStartedActivity
                    assertEquals(CreateProjectActivity::class.java.name, create.component?.className)
                    // A missing project_id extra marks a creation started from scratch.
                    assertNull(create.getStringExtra("project_id"))
                }
                // A project saved meanwhile shows when Home comes back.
                scenario.moveToState(Lifecycle.State.STARTED)
                ProjectsManager.addProject(Project(resultImagePath = "/data/generated_image_2.jpg"))
                scenario.moveToState(Lifecycle.State.RESUMED)
                compose.onNode(hasScrollAction()).onChildren().assertCountEquals(4)
            }
        } finally {
            ProjectsManager.setProjects(saved)
        }
    }
}

/*
 * Shows the project list and routes its two actions: opening a saved project's results through a
 * launcher that waits for an answer, and starting a new project. The results screen can hand back
 * a project id, which opens creation seeded with that project. A plain new project passes a null
 * id.
 */
package com.telnozo.view.home

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import com.telnozo.BaseActivity
import com.telnozo.model.Project
import com.telnozo.utils.launchFadeAnimation
import com.telnozo.view.project.CreateProjectActivity
import com.telnozo.view.project.results.ProjectResultsActivity
import com.telnozo.view.theme.AppTheme

/**
 * Hosts HomeScreen. A project opens ProjectResultsActivity; when the results come back with a
 * project id, CreateProjectActivity starts a new project from it under the same "project_id" key.
 */
class HomeActivity : BaseActivity() {

    /**
     * viewModels keeps the same HomeViewModel across configuration changes, so the list is not
     * lost on rotation.
     */
    private val homeViewModel: HomeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // rememberLauncherForActivityResult has to be called from composition, which is why
            // the launcher is created inside setContent and not as a field.
            val launcher =
                rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    // Only the results CTA sets RESULT_OK; closing or deleting returns without an id.
                    val projectId = result.data?.getStringExtra("project_id")
                    // Needs both conditions: a cancelled result, or an OK result without an id,
                    // leaves the user on home.
                    if (result.resultCode == RESULT_OK && projectId != null) {
                        openProjectCreation(projectId)
                    }
                }
            AppTheme {
                HomeScreen(
                    viewModel = homeViewModel,
                    onProjectClick = { project: Project ->
                        val newIntent = Intent(this, ProjectResultsActivity::class.java)
                        newIntent.putExtra("project_id", project.projectId)
                        newIntent.putExtra("from_home", true)
                        launcher.launchFadeAnimation(this, newIntent)
                    },
                    onActionClick = { openProjectCreation(null) }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The first read, and coming back from creation or results, where the list may have
        // gained or lost a project.
        homeViewModel.refreshProjects()
    }

    /**
     * A null id starts a project from scratch.
     */
    private fun openProjectCreation(projectId: String?) {
        val newIntent = Intent(this, CreateProjectActivity::class.java)
        // A null id still adds the key, with a null value.
        newIntent.putExtra("project_id", projectId)
        startActivity(newIntent)
    }
}

/*
 * Shows the results of one project, reading its id and a from_home flag from the launching intent.
 * A missing id becomes an empty string. The id reaches the view model through a LaunchedEffect
 * keyed on Unit, so recomposition does not send it again. Closing calls navigateToHome with the
 * flag, while picking a project returns its id to the caller as RESULT_OK and then finishes.
 */
package com.telnozo.view.project.results

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnozo.BaseActivity
import com.telnozo.view.theme.AppTheme

class ProjectResultsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val projectId = intent.getStringExtra("project_id") ?: ""
        // from_home also decides whether the results screen shows its call to action.
        val fromHome = intent.getBooleanExtra("from_home", false)

        setContent {
            AppTheme {
                val projectResultsViewModel: ProjectResultsViewModel = viewModel()

                // Hand the project ID to the view model once
                LaunchedEffect(Unit) {
                    projectResultsViewModel.setProjectId(projectId)
                }

                ProjectResultsScreen(viewModel = projectResultsViewModel, showCta = fromHome, onCloseClicked = {
                    navigateToHome(fromHome)
                }) { project ->
                    Log.v("PROJECT_RESULTS", "project: ${project.isPortrait}")
                    val intent = Intent()
                    intent.putExtra("project_id", project.projectId)
                    setResult(RESULT_OK, intent)
                    finishWithAnimation(this)
                }
            }
        }
    }
}

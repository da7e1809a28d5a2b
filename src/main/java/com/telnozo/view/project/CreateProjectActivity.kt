/*
 * Hosts the project-creation Compose screen for an optional project id taken from the launching
 * intent. When the screen reports a finished project, it opens ProjectResultsActivity with that
 * project's id through a fade launch and finishes itself after a delay. Closing the screen instead
 * finishes it with the shared exit animation.
 */
package com.telnozo.view.project

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import com.telnozo.BaseActivity
import com.telnozo.model.Project
import com.telnozo.utils.launchFadeAnimation
import com.telnozo.view.project.results.ProjectResultsActivity
import com.telnozo.view.theme.AppTheme

class CreateProjectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the extra is absent, and passed on unchanged to CreateProjectScreen.
        val projectId = intent.getStringExtra("project_id")
        setContent {
            val launcher =
                rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                }
            AppTheme {
                CreateProjectScreen(
                    projectId = projectId,
                    onFinished = { project: Project ->
                        val newIntent = Intent(this, ProjectResultsActivity::class.java)
                        newIntent.putExtra("project_id", project.projectId)

                        launcher.launchFadeAnimation(this, newIntent)
                        // Close this screen once the fade transition has finished
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                // Finishing removes this activity from the back stack, so pressing
                                // back on the results screen does not return here.
                                finish()
                            }, 1500
                        )
                    },
                    onClose = { finishWithAnimation(this) }
                )
            }
        }
    }
}

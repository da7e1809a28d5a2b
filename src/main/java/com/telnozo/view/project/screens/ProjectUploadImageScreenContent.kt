package com.telnozo.view.project.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.telnozo.model.ImageSource
import com.telnozo.model.Project

// Upload screen shown with an empty project and a no-op image callback.
val ProjectUploadImageScreenContent = @Composable {
    // A new Project is made on each recomposition; only the callback is remembered.
    val project = Project()
    val onImageUpdated = remember { { _: String, _: ImageSource, _: Boolean -> } }

    UploadImageScreen(project, onImageUpdated)
}

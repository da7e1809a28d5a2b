/*
 * Defines a composable lambda that gets a ProjectGenerateViewModel and passes it, with a freshly
 * built Project, to ProjectGenerateScreen.
 */
package com.telnozo.view.project.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.compose.viewModel

import com.telnozo.model.Project

// Generate screen shown with an empty project and no-op callbacks.
val ProjectGenerateScreenContent = @Composable {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so
    // recompositions reuse the same model instead of creating another.
    val generateViewModel: ProjectGenerateViewModel = viewModel()
    ProjectGenerateScreen(
        model = generateViewModel,
        project = Project(),
        onFinished = remember { { _ -> } },
        onError = remember { { } }
    )
}

/*
 * Runs one project generation and exposes its outcome as a stream of UI states. The coroutine
 * picks the manager call that matches the project type and gives it the repository from the
 * injector map. It then downloads the returned image on the IO dispatcher, stores a copy of the
 * project with the local file path, and publishes Success. A failure result or any thrown
 * exception publishes Error instead. The state starts as Loading and goes back to it only through
 * resetState, so callers reset between runs.
 */
package com.telnozo.view.project.screens

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnozo.managers.GenerateProjectManager
import com.telnozo.managers.Injector
import com.telnozo.managers.ProjectsManager
import com.telnozo.model.Project
import com.telnozo.model.ProjectType
import com.telnozo.remote.repository.generate.GenerateProjectRepository
import com.telnozo.utils.GeneralUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ProjectGenerateViewModel : ViewModel() {

    private val TAG = "ProjectGenerateViewModel"

    /**
     * Only this class writes this private backing flow; observers read the read-only view below.
     */
    private val stateFlow = MutableStateFlow<ProjectGenerateUiState>(ProjectGenerateUiState.Loading)
    var state: StateFlow<ProjectGenerateUiState> = stateFlow.asStateFlow()


    fun generateProjectFromSelection(project: Project, context: Context) {
        viewModelScope.launch {
            Log.v(TAG, "Start generate Project from selection")
            try {
                // The when is used as an expression with no else branch, so it must cover every
                // ProjectType value.
                val result = when (project.projectType) {
                    ProjectType.Selection -> {
                        // If no repository is registered, the lookup gives null and the cast
                        // throws; the catch below turns that into Error.
                        GenerateProjectManager.createProjectFromSelection(
                            project,
                            Injector.injectors[GenerateProjectRepository::class]?.value as GenerateProjectRepository
                        )
                    }
                    ProjectType.Images -> {
                        GenerateProjectManager.createProjectFromReference(
                            project,
                            Injector.injectors[GenerateProjectRepository::class]?.value as GenerateProjectRepository
                        )                    }
                    ProjectType.Prompt -> {
                        GenerateProjectManager.createProjectFromPrompt(
                            project,
                            Injector.injectors[GenerateProjectRepository::class]?.value as GenerateProjectRepository
                        )                    }
                }

                // On failure the exception message becomes the Error text, and the coroutine
                // returns before any download starts.
                if (result.isFailure) {
                    result.exceptionOrNull()?.let {
                        Log.e(TAG, "Error generating project", it)
                        stateFlow.value =
                            ProjectGenerateUiState.Error(it.message ?: "Unknown error")
                    }
                    return@launch
                }

                val response = result.getOrThrow()
                Log.d(TAG, "Project generated successfully: ${response.image_url}")
                // After successfully generating the project, download the image


                val filePath = withContext(Dispatchers.IO) {
                    // The file name depends only on projectId, so every generation for the same
                    // project asks for the same name.
                    GeneralUtils.downloadImageFromUrl(
                        context,
                        response.image_url,
                        "generated_image_${project.projectId}"
                    )
                }
                Log.d(TAG, "Image downloaded to: ${filePath.absolutePath}")

                // Update the project
                val generatedProject = project.copy(
                    resultImagePath = filePath.absolutePath
                )
                // The counter and the project list change only after both the generation and the
                // download have succeeded.
                ProjectsManager.projectsCreatedCount++
                ProjectsManager.addProject(generatedProject)
                stateFlow.value = ProjectGenerateUiState.Success(generatedProject)
            } catch (e: Exception) {
                Log.e(TAG, "Exception in generateProject", e)
                stateFlow.value = ProjectGenerateUiState.Error(e.message ?: "Unknown error")
            }
        }
    }

    /**
     * Puts back the initial Loading value so the next run starts from a fresh state.
     */
    fun resetState() {
        stateFlow.value = ProjectGenerateUiState.Loading
    }
}

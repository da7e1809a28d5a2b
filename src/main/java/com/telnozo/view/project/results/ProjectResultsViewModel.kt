/*
 * Holds the project results screen state in a StateFlow that exposes the loaded project and
 * whether the original image is shown. It loads a project by id, records thumbs ratings in
 * analytics and persists them, and switches the image shown. Every change copies the current state
 * inside update, so the other fields keep their values, and the loading, persisting and state
 * writes run in viewModelScope coroutines.
 */
package com.telnozo.view.project.results

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.ProjectsManager
import com.telnozo.model.ProjectThumbs
import com.telnozo.model.categoryAndItemsToAnalytics
import com.telnozo.model.projectTypeToAnalytics
import com.telnozo.model.selectedCategoriesToAnalyticsList
import com.telnozo.model.selectedItemsToAnalyticsList
import com.telnozo.model.thumbsToAnalytics
import com.telnozo.model.updateThumbs as updateProjectThumbs
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProjectResultsViewModel : ViewModel() {
    /**
     * This is the private mutable source; the public state gives observers a read-only view of it.
     */
    private val _state = MutableStateFlow(ProjectState())
    val state: StateFlow<ProjectState> = _state

    /**
     * The project loads in a coroutine, so state keeps its previous project until that coroutine
     * finishes.
     */
    fun setProjectId(projectId: String) {
        viewModelScope.launch {
            _state.update { currentState ->
                currentState.copy(
                    project = ProjectsManager.getProject(projectId),
                )
            }
        }
    }

    fun updateThumbs(thumbs: ProjectThumbs, context: Context) {
        val projectType = _state.value.project?.projectType
        // For example, a project with an empty userPrompt reports its category-and-items text as
        // Prompt, and with no project loaded the prompt is null.
        val prompt =
            if (_state.value.project?.userPrompt.isNullOrEmpty()) _state.value.project?.let {
                it.categoryAndItemsToAnalytics(
                    context
                )
            } else _state.value.project?.userPrompt
        // Analytics are sent right away, before the rating is stored, so they are logged even when
        // no project is loaded and nothing is persisted.
        AnalyticsManager.register(
            action = "Project Results Screen - Project Rated",
            mapOf(
                "Rating" to thumbs.thumbsToAnalytics(),
                "Project id" to _state.value.project?.projectId,
                "Input method" to projectType?.projectTypeToAnalytics(),
                "Category" to _state.value.project?.let {
                    it.selectedCategoriesToAnalyticsList(context)
                },
                "Item" to _state.value.project?.let {
                    it.selectedItemsToAnalyticsList(context)
                },
                "Prompt" to prompt
            )
        )
        // Only an up rating also counts as a positive action, and this event carries no project
        // properties.
        if (thumbs == ProjectThumbs.up) {
            AnalyticsManager.register(
                "Project Results Screen - Positive Action Button Tapped",
                mapOf(
                    "Type" to "Thumbs up",
                )
            )
        }
        viewModelScope.launch {
            // State is read again inside the coroutine; if there is no project, nothing is
            // persisted and the state is left as it was.
            val project = state.value.project?.updateProjectThumbs(thumbs)
            if (project != null) {
                // The project is saved first and only then published to observers of state.
                ProjectsManager.updateProject(project)
                _state.update { currentState ->
                    currentState.copy(
                        project = project,
                    )
                }
            }
        }
    }

    fun updateShowOriginal(show: Boolean) {
        viewModelScope.launch {
            _state.update { currentState ->
                currentState.copy(
                    showOriginalImage = show,
                )
            }
        }
    }

    /**
     * The original image stays visible for 500 ms before the result is shown; updateShowOriginal
     * launches its own coroutine, so the flag changes just after the delay.
     */
    fun startInitialTransition() {
        viewModelScope.launch {
            delay(500)
            updateShowOriginal(false)
        }
    }
}

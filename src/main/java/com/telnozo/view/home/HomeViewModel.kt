/*
 * Exposes the home screen's project list as a read-only StateFlow and rebuilds it from
 * ProjectsManager whenever refreshProjects is called.
 */
package com.telnozo.view.home

import androidx.lifecycle.ViewModel
import com.telnozo.managers.ProjectsManager
import com.telnozo.model.Project
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * Defaults to no projects until refreshProjects reads them.
 */
data class HomeState(
    val projects: List<Project> = emptyList()
)

class HomeViewModel : ViewModel() {
    private val _state = MutableStateFlow(HomeState())
    val state: StateFlow<HomeState> = _state

    /**
     * Reads the saved projects again, so a project created or deleted since the last read shows.
     * The newest project comes first, as in the upload image screen.
     */
    fun refreshProjects() {
        // reversed copies into a new list, so later changes to ProjectsManager's list do not show
        // until the next refresh. StateFlow emits only when the new state is unequal to the old
        // one.
        _state.update { currentState ->
            currentState.copy(
                projects = ProjectsManager.projects.reversed(),
            )
        }
    }
}

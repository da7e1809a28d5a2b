/*
 * Models the generate screen as one of three states: loading, success carrying the project, or
 * error carrying a message.
 */
package com.telnozo.view.project.screens

import com.telnozo.model.Project

sealed class ProjectGenerateUiState {
    object Loading : ProjectGenerateUiState()
    data class Success(
        val project: Project
    ) : ProjectGenerateUiState()

    data class Error(val message: String) : ProjectGenerateUiState()
}

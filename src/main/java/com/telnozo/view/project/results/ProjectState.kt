/*
 * Immutable state holding an optional project, null by default, and an original-image flag that
 * defaults to true.
 */
package com.telnozo.view.project.results

import com.telnozo.model.Project

data class ProjectState(
    val project: Project? = null,
    val showOriginalImage: Boolean = true
)

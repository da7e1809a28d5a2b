/*
 * Keeps composable lambdas as object properties, so each is created once and reused wherever
 * referenced.
 */
package com.telnozo.view.project.summary

import androidx.compose.runtime.Composable
import com.telnozo.ai.R
import com.telnozo.model.Project
import com.telnozo.view.components.ButtonIcon

internal object ImageSummaryScreenLambdas {
    val perkIcon: @Composable () -> Unit = { ButtonIcon(icon = R.drawable.ic_perk, contentDescription = "Icon") }
    /**
     * Renders ImageSummaryScreen for a default Project with empty callbacks.
     */
    val emptyProjectScreen: @Composable () -> Unit = { ImageSummaryScreen(Project(), {}, {}) }
}

/*
 * Holds two composable lambdas, each built once: a perk button icon and a prompt summary screen.
 */
package com.telnozo.view.project.summary

import androidx.compose.runtime.Composable
import com.telnozo.ai.R
import com.telnozo.model.Project
import com.telnozo.view.components.ButtonIcon

internal object PromptSummaryScreenLambdas {
    val perkIcon: @Composable () -> Unit = { ButtonIcon(icon = R.drawable.ic_perk, contentDescription = "Icon") }
    /**
     * Passes a default Project and empty callbacks to PromptSummaryScreen.
     */
    val emptyProjectScreen: @Composable () -> Unit = { PromptSummaryScreen(Project(), { }, {}) }
}

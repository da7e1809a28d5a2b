/*
 * Keeps three composable lambdas, each built once as an object property, for reuse.
 */
package com.telnozo.view.project.summary

import androidx.compose.runtime.Composable
import com.telnozo.ai.R
import com.telnozo.model.Project
import com.telnozo.view.components.ButtonIcon
import com.telnozo.view.components.ChipLeadingIcon

internal object SummaryScreenLambdas {
    /**
     * A chip leading icon, while the perk icon below is a button icon.
     */
    val addIcon: @Composable () -> Unit = { ChipLeadingIcon(iconRes = R.drawable.ic_add, contentDescription = "Icon") }
    val perkIcon: @Composable () -> Unit = { ButtonIcon(icon = R.drawable.ic_perk, contentDescription = "Icon") }
    /**
     * The first two callbacks discard one and two arguments, and all three do nothing.
     */
    val emptyProjectScreen: @Composable () -> Unit = { SummaryScreen(Project(), { _ -> }, { _, _ -> }, {}) }
}

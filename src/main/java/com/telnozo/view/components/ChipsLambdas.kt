/*
 * Chip previews built from stored composable lambdas, with small single-chip lambdas combined into
 * rows and columns for side-by-side display.
 */
package com.telnozo.view.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.telnozo.ai.R

/**
 * Each preview lambda is stored once in this object, so every use gets the same instance instead
 * of a new one per call.
 */
internal object ChipsLambdas {

    /**
     * These single-chip lambdas are building blocks; the row and column lambdas below pass them
     * along rather than creating new ones.
     */
    val rowAlignSpaceAround: @Composable (() -> Unit) = { ChipRowAlignSpaceAround() }

    val rowAlignSpaceBetween: @Composable (() -> Unit) = { ChipRowAlignSpaceBetween() }

    val rowPlacement: @Composable (() -> Unit) = { ChipRowPlacement() }

    val rowOverflow: @Composable (() -> Unit) = { ChipRowOverflow() }

    val primary: @Composable (() -> Unit) = { ChipPrimary() }

    val onDark: @Composable (() -> Unit) = { ChipOnDark() }

    /**
     * Has a ColumnScope receiver, so the pair of alignment rows can be passed wherever column
     * content is expected.
     */
    val alignRows: @Composable ColumnScope.() -> Unit = { PreviewRow(rowAlignSpaceAround, rowAlignSpaceBetween) }

    val textIcon: @Composable (() -> Unit) = { ChipTextIcon() }

    val variants: @Composable (() -> Unit) = { ChipVariants() }

    val iconOnly: @Composable (() -> Unit) = { ChipIconOnly() }

    val state: @Composable (() -> Unit) = { ChipState() }

    val iconColor: @Composable (() -> Unit) = { ChipIconColor() }

    /**
     * Pairs the text-and-icon chip with the variants chip in one row, using the same ColumnScope
     * shape as alignRows.
     */
    val textIconAndVariantsRow: @Composable ColumnScope.() -> Unit = { PreviewRow(textIcon, variants) }

    val roundedIcon: @Composable (() -> Unit) = { ChipRoundedIcon() }

    /**
     * Adds the ColumnScope receiver that PreviewColumn takes, since roundedIcon has none.
     */
    val roundedIconInColumn: @Composable ColumnScope.() -> Unit = { roundedIcon() }

    /**
     * PreviewColumn takes column content, which is why the wrapper above exists.
     */
    val roundedIconColumn: @Composable (() -> Unit) = { PreviewColumn(roundedIconInColumn) }

    /**
     * Only the first argument differs between the two calls, so the pair shows both states with
     * the same drawables.
     */
    val checkAndLeadingIcons: @Composable ColumnScope.() -> Unit = {
        ChipCheckIcon(false, R.drawable.ic_selected, R.drawable.ic_deselected, contentDescription = "Check")
        ChipCheckIcon(true, R.drawable.ic_selected, R.drawable.ic_deselected, contentDescription = "Check selected")
        ChipLeadingIcon(R.drawable.ic_like, contentDescription = "Icon")
    }

    /**
     * The inline lambda passed to PreviewRow is created inside this stored lambda, so it is
     * rebuilt each time this one runs.
     */
    val checkAndLeadingIconsRow: @Composable (() -> Unit) = { PreviewRow({ PreviewColumn(checkAndLeadingIcons) }) }
}

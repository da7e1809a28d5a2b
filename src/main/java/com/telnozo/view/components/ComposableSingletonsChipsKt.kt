package com.telnozo.view.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.telnozo.ai.R

/**
 * Each preview lambda is stored once in this object, so every use gets the same instance instead
 * of a new one per call.
 */
internal object ComposableSingletonsChipsKt {

    val lambda1: @Composable (() -> Unit) = { ChipRowAlignSpaceAround() }

    val lambda2: @Composable (() -> Unit) = { ChipRowAlignSpaceBetween() }

    val lambda3: @Composable (() -> Unit) = { ChipRowPlacement() }

    val lambda4: @Composable (() -> Unit) = { ChipRowOverflow() }

    val lambda5: @Composable (() -> Unit) = { ChipPrimary() }

    val lambda6: @Composable (() -> Unit) = { ChipOnDark() }

    val lambda7: @Composable ColumnScope.() -> Unit = { PreviewRow(lambda1, lambda2) }

    val lambda8: @Composable (() -> Unit) = { ChipTextIcon() }

    val lambda9: @Composable (() -> Unit) = { ChipVariants() }

    val lambda10: @Composable (() -> Unit) = { ChipIconOnly() }

    val lambda11: @Composable (() -> Unit) = { ChipState() }

    val lambda12: @Composable (() -> Unit) = { ChipIconColor() }

    val lambda13: @Composable ColumnScope.() -> Unit = { PreviewRow(lambda8, lambda9) }

    val lambda14: @Composable (() -> Unit) = { ChipRoundedIcon() }

    /**
     * Adds the ColumnScope receiver that PreviewColumn takes, since lambda14 has none.
     */
    val lambda15: @Composable ColumnScope.() -> Unit = { lambda14() }

    val lambda16: @Composable (() -> Unit) = { PreviewColumn(lambda15) }

    /**
     * Only the first argument differs between the two calls, so the pair shows both states with
     * the same drawables.
     */
    val lambda17: @Composable ColumnScope.() -> Unit = {
        ChipCheckIcon(false, R.drawable.ic_selected, R.drawable.ic_deselected, contentDescription = "Check")
        ChipCheckIcon(true, R.drawable.ic_selected, R.drawable.ic_deselected, contentDescription = "Check selected")
        ChipLeadingIcon(R.drawable.ic_like, contentDescription = "Icon")
    }

    val lambda18: @Composable (() -> Unit) = { PreviewRow({ PreviewColumn(lambda17) }) }
}

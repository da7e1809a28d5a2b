/*
 * Holds a chip's unselected and selected colors for its border, text, background and icon, and
 * turns each pair into an animated Compose state. Every getter picks one color of its pair from
 * the selected flag and animates toward it with colorAnimation, so a selection change fades the
 * color instead of snapping.
 */
package com.telnozo.view.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

/**
 * As a data class, two instances with the same eight colors compare equal.
 */
data class PrimaryChipColors(
    val borderColor: Color,
    val borderColorSelected: Color,
    val textColor: Color,
    val textColorSelected: Color,
    val backgroundColor: Color,
    val backgroundColorSelected: Color,
    val iconColor: Color,
    val iconColorSelected: Color,
) {

    /**
     * On first composition the state starts at the target; later, flipping selected from false to
     * true fades from borderColor toward borderColorSelected.
     */
    @Composable
    internal fun borderColor(selected: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (selected) borderColorSelected else borderColor,
            animationSpec = colorAnimation,
            label = "border_color",
        )

    /**
     * The label only names this animation in Compose tooling.
     */
    @Composable
    internal fun textColor(selected: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (selected) textColorSelected else textColor,
            animationSpec = colorAnimation,
            label = "text_color",
        )

    @Composable
    internal fun backgroundColor(selected: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (selected) backgroundColorSelected else backgroundColor,
            animationSpec = colorAnimation,
            label = "background_color",
        )

    /**
     * Must be called from composition, at a stable position, like the other getters.
     */
    @Composable
    internal fun iconColor(selected: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (selected) iconColorSelected else iconColor,
            animationSpec = colorAnimation,
            label = "icon_color",
        )
}

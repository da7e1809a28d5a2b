/*
 * Mirrors the primary chip colors with the same four selected and unselected pairs. Each
 * composable getter chooses a target color from the selected flag and returns a state that
 * animates to it using the shared colorAnimation spec. Callers read the returned state's value
 * during composition, so every animation frame recomposes the reader.
 */
package com.telnozo.view.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

/**
 * Any of the eight colors can be given the same value in both states to keep that part fixed
 * across selection.
 */
data class SecondaryChipColors(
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
     * If selected flips mid-animation, the transition continues from the color it has reached.
     */
    @Composable
    internal fun borderColor(selected: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (selected) borderColorSelected else borderColor,
            animationSpec = colorAnimation,
            label = "border_color",
        )

    @Composable
    internal fun textColor(selected: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (selected) textColorSelected else textColor,
            animationSpec = colorAnimation,
            label = "text_color",
        )

    /**
     * Animates the fill between backgroundColor and backgroundColorSelected.
     */
    @Composable
    internal fun backgroundColor(selected: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (selected) backgroundColorSelected else backgroundColor,
            animationSpec = colorAnimation,
            label = "background_color",
        )

    @Composable
    internal fun iconColor(selected: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (selected) iconColorSelected else iconColor,
            animationSpec = colorAnimation,
            label = "icon_color",
        )
}

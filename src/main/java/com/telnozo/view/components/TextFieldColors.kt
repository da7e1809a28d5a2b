/*
 * Holds a text field's resting and selected colors and turns the selection flag into animated
 * border and background colors, so both transitions use the shared colorAnimation spec and change
 * together when selected flips.
 */
package com.telnozo.view.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

data class TextFieldColors(
    val borderColor: Color,
    val borderColorSelected: Color,
    val backgroundColor: Color,
    val backgroundColorSelected: Color,
    val textColor: Color,
    val textPlaceholderColor: Color,
) {
    @Composable
    internal fun borderColor(selected: Boolean): State<Color> {
        // When selected changes, the returned state moves from its current color toward the new
        // target instead of jumping.
        return animateColorAsState(
            targetValue = if (selected) borderColorSelected else borderColor,
            label = "border_color",
            animationSpec = colorAnimation
        )
    }

    @Composable
    internal fun backgroundColor(selected: Boolean): State<Color> {
        return animateColorAsState(
            targetValue = if (selected) backgroundColorSelected else backgroundColor,
            label = "background_color",
            animationSpec = colorAnimation
        )
    }
}

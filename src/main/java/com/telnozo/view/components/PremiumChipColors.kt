/*
 * Holds a chip's colour set and turns the selected flag into animated colours. Each getter returns
 * Compose State that moves from the old target to the new one when selected changes.
 */
package com.telnozo.view.components

import androidx.compose.animation.animateColorAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

/**
 * Like PrimaryChipColors without the icon pair: border, text and background, each with its
 * selected variant. The selected flag picks which one becomes the animation target.
 */
data class PremiumChipColors(
    val borderColor: Color,
    val borderColorSelected: Color,
    val textColor: Color,
    val textColorSelected: Color,
    val backgroundColor: Color,
    val backgroundColorSelected: Color,
) {

    /**
     * Must be called from composition. All three getters share colorAnimation, so border, text and
     * background change in step, and the label names each animation in tooling.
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

    @Composable
    internal fun backgroundColor(selected: Boolean): State<Color> =
        animateColorAsState(
            targetValue = if (selected) backgroundColorSelected else backgroundColor,
            animationSpec = colorAnimation,
            label = "background_color",
        )
}

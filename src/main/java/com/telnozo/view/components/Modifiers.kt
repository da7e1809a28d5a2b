/*
 * Provides two Modifier extensions: one makes an element clickable as a button with a ripple
 * tinted by the theme's title color, and one strokes a shape's outline with a dashed line behind
 * the content. Both read theme values, so they need a composition: the first gets one through
 * composed and the second is itself a Composable.
 */
package com.telnozo.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp

import com.telnozo.view.theme.AppTheme

/**
 * Wrapping clickable in composed resolves the theme color and the remembered interaction source
 * separately for each element the modifier is applied to, and radius goes to the ripple unchanged.
 */
fun Modifier.themedClickable(
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    radius: Dp = Dp.Unspecified
): Modifier = composed {
    val color = AppTheme.colorScheme.titleColor

    clickable(
        indication = ripple(
            radius = radius,
            color = color
        ),
        interactionSource = remember { MutableInteractionSource() },
        role = Role.Button,
        enabled = enabled,
        onClick = onClick
    )
}

/**
 * The color and shape defaults are read from the theme at call time, and the dash and gap lengths
 * are raw pixels, not Dp, so a 10f dash looks shorter on denser screens.
 */
@Composable
fun Modifier.dashedBorder(
    strokeWidth: Dp,
    color: Color = AppTheme.colorScheme.aiOptionCardBorderColor,
    shape: Shape = AppTheme.shapesScheme.aiOptionCardShape,
    dashLength: Float = 10f,
    gapLength: Float = 10f
): Modifier = drawBehind {
    val strokeWidthPx = strokeWidth.toPx()

    val stroke = Stroke(
        width = strokeWidthPx,
        pathEffect = PathEffect.dashPathEffect(
            floatArrayOf(dashLength, gapLength)
        )
    )

    // The outline is rebuilt from the current draw size on every draw, so the border follows
    // resizes.
    val outline = shape.createOutline(
        size = size,
        layoutDirection = layoutDirection,
        density = this
    )

    // The stroke is centered on the outline, so half of strokeWidth falls outside the element's
    // bounds.
    drawOutline(
        outline = outline,
        color = color,
        style = stroke
    )
}

/*
 * Provides shared Compose layout helpers. Two preview containers place composables 16dp apart with
 * 4dp padding. ShadowBox layers its content under a header and an optional footer that sits on a
 * fading gradient. DelayedAnimatedVisibility fades its content in after a delay, except in
 * inspection mode. Each helper draws its children in call order, so later children paint over
 * earlier ones.
 */
package com.telnozo.view.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp
import com.telnozo.view.onboarding.defaultScreenModifier
import com.telnozo.view.theme.AppTheme

/**
 * Lays out previews in a full-width column; the lambda runs in ColumnScope, so it can use column
 * modifiers such as weight.
 */
@Composable
fun PreviewColumn(content: @Composable (ColumnScope.() -> Unit)) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        content()
    }
}

/**
 * Lays the given previews side by side, like PreviewColumn does in a column.
 */
@Composable
fun PreviewRow(vararg content: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Previews are drawn in argument order; an empty vararg gives an empty row.
        content.forEach { item -> item() }
    }
}

@Composable
fun ShadowBox(
    modifier: Modifier = defaultScreenModifier,
    title: String,
    headerSubtitle: String,
    content: @Composable () -> Unit,
    footer: (@Composable () -> Unit)? = null
) {
    // Box stacks children in the order they are called, so the header covers the top of content
    // and the footer is drawn last over both.
    Box(modifier = modifier) {
        content()
        ShadowHeader(title, headerSubtitle)
        if (footer != null) {
            // Footer sits at the bottom over a gradient that fades into the window background
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
            ) {
                // This 130dp gradient is transparent at the top and reaches the window background
                // at 0.5, about 65dp down. Content passing under the footer therefore fades out
                // before it meets the solid part.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(130.dp)
                        .align(Alignment.BottomCenter)
                        .background(
                            Brush.verticalGradient(
                                0.0f to Color.Transparent,
                                0.5f to AppTheme.colorScheme.windowBackground,
                                1.0f to AppTheme.colorScheme.windowBackground,
                            )
                        )
                )
                // Declared after the gradient so the footer paints above it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(vertical = 16.dp),
                ) {
                    footer()
                }
            }
        }
    }
}

@Composable
fun DelayedAnimatedVisibility(
    delay: Long,
    duration: Int = 300,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // Is there another way to avoid the alpha animation being present in a preview but not off device?
    val alpha = remember { Animatable(0f) }
    // The Unit key starts the animation once, on entering composition, and recompositions do not
    // restart it. The tween waits delay ms and then runs duration ms, so delay 500 with the
    // default 300 reaches full opacity at 800ms.
    LaunchedEffect(key1 = Unit) {
        alpha.animateTo(1f, animationSpec = tween(duration, delay.toInt()))
    }
    // Inspection mode skips the alpha, so previews show content fully opaque instead of at the
    // starting value of 0.
    if (LocalInspectionMode.current) {
        Box(modifier, contentAlignment = Alignment.Center) {
            content()
        }
    } else {
        // Reading alpha.value here makes each animation frame recompose this Box.
        Box(modifier.alpha(alpha.value), contentAlignment = Alignment.Center) {
            content()
        }
    }
}

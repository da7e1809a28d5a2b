/*
 * Renders onboarding title and subtitle text in the app theme's styles, with several layouts
 * around them. OnboardingTitle and OnboardingSubtitle draw the text itself, each filling the
 * available width and taking its style and color from AppTheme. The header, animated header,
 * shadow header and body composables arrange those two with fixed spacers. OnboardingHeader,
 * AnimatedHeader and OnboardingBody have no container of their own, so the caller's layout decides
 * how their pieces stack. Every one reads AppTheme values, which is why each preview wraps its
 * call in AppTheme.
 */
package com.telnozo.view.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.telnozo.view.theme.AppTheme

@Composable
fun OnboardingHeader(title: String, subtitle: String) {
    // An empty string skips both the text and its spacer, so a missing part leaves no gap.
    if (title.isNotEmpty()) {
        OnboardingTitle(text = title)
        Spacer(modifier = Modifier.height(8.dp))
    }
    if (subtitle.isNotEmpty()) {
        OnboardingSubtitle(text = subtitle)
        Spacer(modifier = Modifier.height(24.dp))
    }
    // With only a title, the 8dp above plus this 16dp give 24dp below, the same gap that follows a
    // subtitle.
    if (subtitle.isEmpty() && title.isNotEmpty()) {
        Spacer(modifier = Modifier.height(16.dp))
    }
}

@Composable
fun AnimatedHeader(title: String) {
    // The animation is keyed on the title string, so changing it fades the new title in while the
    // old one fades out, both over 300 ms.
    AnimatedContent(
        targetState = title,
        transitionSpec = {
            fadeIn(animationSpec = tween(300)) togetherWith fadeOut(
                animationSpec = tween(
                    300
                )
            )
        },
        label = "AnimatedHeaderTitle"
    ) { currentTitle ->
        OnboardingHeader(title = currentTitle, subtitle = "")
    }
    // This spacer sits outside the animation, so it stays put while titles swap; with a non-empty
    // title the gap below totals 8 + 16 + 24 = 48dp.
    Spacer(modifier = Modifier.height(24.dp))
}

@Composable
fun ShadowHeader(title: String, subtitle: String) {
    // The backdrop height is fixed rather than measured from the text: 80dp with a subtitle and
    // 60dp without.
    val height = if (subtitle.isNotEmpty()) 80.dp else 60.dp
    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // Gradient backdrop that fades the window background out behind the texts
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .background(
                    brush = Brush.verticalGradient(
                        0.0f to AppTheme.colorScheme.windowBackground,
                        0.7f to AppTheme.colorScheme.windowBackground.copy(alpha = 0.8f),
                        1.0f to Color.Transparent
                    )
                )
        )
        // The column is declared after the gradient box, so the texts draw on top of it, starting
        // at the top-left.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (title.isNotEmpty()) {
                OnboardingTitle(text = title)
            }
            if (subtitle.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                OnboardingSubtitle(text = subtitle)
            }
        }
    }
}

@Composable
fun OnboardingBody(title: String, subtitle: String) {
    // Unlike OnboardingHeader, this always emits both texts and both spacers, even for empty
    // strings, and centers the text.
    OnboardingTitle(text = title, textAlign = TextAlign.Center)
    Spacer(modifier = Modifier.height(8.dp))
    OnboardingSubtitle(text = subtitle, textAlign = TextAlign.Center)
    Spacer(modifier = Modifier.height(24.dp))
}

/**
 * The title fills the width so that the requested alignment has room to take effect.
 */
@Composable
fun OnboardingTitle(text: String, textAlign: TextAlign = TextAlign.Start) {
    val style = AppTheme.typographyScheme.title1
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            ,
        style = style,
        textAlign = textAlign,
        color = AppTheme.colorScheme.titleColor,
    )
}

/**
 * The subtitle mirrors the title but uses the body2 style and subtitleColor.
 */
@Composable
fun OnboardingSubtitle(text: String, textAlign: TextAlign = TextAlign.Start) {
    val style = AppTheme.typographyScheme.body2
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth(),
        style = style,
        textAlign = textAlign,
        color = AppTheme.colorScheme.subtitleColor,
    )
}

@Preview(showBackground = true)
@Composable
private fun OnboardingHeaderPreview() {
    AppTheme {
        OnboardingHeader(
            title = "Welcome to the app",
            subtitle = "Take control of your watch app layout and tile interactions"
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun OnboardingTitlePreview() {
    AppTheme {
        OnboardingTitle("Welcome to the app")
    }
}

@Preview(showBackground = true)
@Composable
private fun OnboardingSubtitlePreview() {
    AppTheme {
        OnboardingSubtitle("Take control of your watch app layout")
    }
}

/*
 * Renders the project-creation flow one screen type at a time and animates every change of the
 * current screen type. AnimatedNavigation reads the shared CreateProjectState to pick one of two
 * AnimatedContent wrappers: a horizontal slide that follows the navigation direction, or a fixed
 * crossfade. Both wrappers hand each displayed screen type to the caller's content lambda.
 */
package com.telnozo.view.project

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.telnozo.model.ProjectScreenType
import com.telnozo.utils.logDebug
import com.telnozo.view.components.NavigationDirection

val TAG = "CreationProjectState"

@Composable
fun AnimatedNavigation(
    state: CreateProjectState,
    content: @Composable AnimatedContentScope.(ProjectScreenType) -> Unit
) {
    // The two branches are different call sites, so toggling this flag discards the other
    // wrapper's animation state rather than carrying it over.
    if (state.useFadeAnimation) {
        CreationProjectFadeAnimatedContent(state, content)
    } else {
        CreationProjectAnimatedContent(state, content)
    }
}

@Composable
fun CreationProjectAnimatedContent(
    state: CreateProjectState,
    content: @Composable AnimatedContentScope.(ProjectScreenType) -> Unit
) {
    // Keyed on the screen type alone, so an update to current that keeps the same type does not
    // start a transition.
    AnimatedContent(
        targetState = state.current.screenType,
        modifier = Modifier
            .fillMaxSize(),
        transitionSpec = {
            when (state.direction) {
                // The new screen enters from the right while the old one leaves to the left; at a
                // width of 1080 px the incoming screen starts at x = 1080 and the outgoing one
                // ends at x = -1080.
                NavigationDirection.Forward ->
                    slideInHorizontally { fullWidth -> fullWidth } togetherWith
                            slideOutHorizontally { fullWidth -> -fullWidth }

                // Mirrors Forward: the incoming screen starts at -fullWidth and the outgoing one
                // slides off to the right.
                NavigationDirection.Backward ->
                    slideInHorizontally { fullWidth -> -fullWidth } togetherWith
                            slideOutHorizontally { fullWidth -> fullWidth }
            }
        },
        label = "project_content"
    ) { screenType ->
        logDebug("AiProjectNavigation", "Current ScreenType -> $screenType")
        // Uses the lambda's screenType rather than state.current, so the outgoing screen keeps
        // drawing its own type while it animates out.
        content(screenType)
    }
}

@Composable
fun CreationProjectFadeAnimatedContent(
    state: CreateProjectState,
    content: @Composable AnimatedContentScope.(ProjectScreenType) -> Unit
) {
    // Fade-in and fade-out run together over 1500 ms each, so the two screens crossfade instead of
    // appearing one after the other.
    AnimatedContent(
        targetState = state.current.screenType,
        modifier = Modifier
            .fillMaxSize(),
        transitionSpec = {
            fadeIn(animationSpec = tween(1500)) togetherWith
                    fadeOut(animationSpec = tween(1500))
        },
        label = "project_fade_content"
    ) { screenType ->
        logDebug("AiProjectNavigation", "Current ScreenType -> $screenType")
        content(screenType)
    }
}

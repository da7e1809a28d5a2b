/*
 * Keeps onboarding state across recompositions and animates screen changes with horizontal slides.
 * rememberOnboardingState builds the state from the navigation blocks, and
 * OnboardingAnimatedContent reads its current screen, step and direction to drive the transition
 * and pass each screen to the caller's content.
 */
package com.telnozo.view.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.imePadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.telnozo.model.Screen

@Composable
fun rememberOnboardingState(
    block: Array<NavigationBlock>,
    onFinish: () -> Unit
) = remember {
    // remember has no keys, so the first block and onFinish stay in use for as long as this call
    // remains in composition, and later values are ignored.
    OnboardingState(
        navigationBlocks = block.toList(),
        onFinish = onFinish
    )
}

@Composable
fun OnboardingAnimatedContent(
    state: OnboardingState,
    content: @Composable AnimatedContentScope.(Screen) -> Unit
) {
    // contentKey joins the screen's instance key with the step, so the same screen shown at
    // another step, for example key "k_2" then "k_3", counts as new content and animates.
    AnimatedContent(
        targetState = AnimationState(state.current, state.navigationStep),
        modifier = Modifier
            .fillMaxSize()
            .imePadding(),
        transitionSpec = {
            when (state.direction) {
                // With an offset of the full width, the new screen enters from the right and the
                // old one leaves to the left.
                NavigationDirection.Forward -> {
                    (slideInHorizontally { width -> width } togetherWith
                            slideOutHorizontally { width -> -width })
                }

                // This mirrors Forward, so the new screen enters from the left.
                NavigationDirection.Backward -> {
                    (slideInHorizontally { width -> -width } togetherWith
                            slideOutHorizontally { width -> width })
                }
            }
        },
        label = "onboarding_content",
        contentKey = { animationState ->
            "${animationState.screen.instanceKey}_${animationState.step}"
        }
    ) { animationState -> this.content(animationState.screen) }
}

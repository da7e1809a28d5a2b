/*
 * Keeps the onboarding title content for AnimatedContent as one stored lambda that takes the title
 * to show.
 */
package com.telnozo.view.components

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

internal object LabelsLambdas {

    /**
     * The String is supplied on each call, so one instance renders any title.
     */
    val animatedOnboardingTitle: @Composable (AnimatedContentScope.(String) -> Unit) = { animatedTitle ->
        OnboardingTitle(animatedTitle)
    }
}

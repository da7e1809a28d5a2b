package com.telnozo.view.components

import com.telnozo.model.Screen

/**
 * Target of OnboardingAnimatedContent: the shown screen and the navigation step it was reached at,
 * so showing the same screen again at another step still animates.
 */
data class AnimationState(
    val screen: Screen,
    val step: Int
)

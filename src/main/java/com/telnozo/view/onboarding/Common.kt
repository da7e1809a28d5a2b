/*
 * Shared layout values for onboarding screens: screen modifiers, list content paddings, alignment
 * and spacing. shadowPaddingValues picks one of four list paddings from two inputs, whether a
 * subtitle is present and whether a button is shown. rememberBlockingDelayedSelection ties a
 * BlockingDelayedSelectionState to the composition, so the same instance survives recompositions.
 */
package com.telnozo.view.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

val videoOnboardingScreenModifier = Modifier
    .fillMaxSize()
    .padding(0.dp)
val defaultOnboardingScreenModifier = Modifier
    .fillMaxSize()
    .padding(start = 16.dp, top = 80.dp, end = 16.dp, bottom = 16.dp)
val defaultScreenModifier = Modifier
    .fillMaxSize()
    .padding(start = 16.dp, top = 80.dp, end = 16.dp, bottom = 0.dp)

/**
 * A subtitle gets a 90dp top inset instead of 50dp, and button variants add extra bottom room.
 */
val listShadowPaddingValues = PaddingValues(top = 90.dp, bottom = 16.dp)
val ListShadowSmallPaddingValues = PaddingValues(top = 50.dp, bottom = 16.dp)
val ListShadowButtonPaddingValues = PaddingValues(top = 90.dp, bottom = 106.dp)
val ListShadowSmallButtonPaddingValues = PaddingValues(top = 50.dp, bottom = 130.dp)

/**
 * Example: subtitle "Pick one" with showButton true gives top 90dp, bottom 106dp. No subtitle and
 * no button falls through to top 50dp, bottom 16dp.
 */
fun shadowPaddingValues(subtitle: String = "", showButton: Boolean = false): PaddingValues {
    if (subtitle.isNotEmpty() && showButton) return ListShadowButtonPaddingValues
    if (subtitle.isNotEmpty() && !showButton) return listShadowPaddingValues
    if (subtitle.isEmpty() && showButton) return ListShadowSmallButtonPaddingValues

    return ListShadowSmallPaddingValues
}

val defaultScreenAlignment = Alignment.CenterHorizontally
val defaultOnboardingListsArrangement = Arrangement.spacedBy(8.dp)
val defaultOnboardingListsPadding = PaddingValues(top = 0.dp, bottom = 8.dp)

@Composable
fun <T> rememberBlockingDelayedSelection(
    initial: T,
    interactionDelay: Long = 500
): BlockingDelayedSelectionState<T> {
    // remember has no keys, so the state built on first composition is kept. Later initial or
    // interactionDelay arguments are ignored.
    return remember { BlockingDelayedSelectionState(initial, interactionDelay) }
}

/*
 * Composable helpers that log a screen view once on entry and log a back press before running the
 * caller's onBack.
 */
package com.telnozo.view.components

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.telnozo.managers.AnalyticsManager

@Composable
fun ScreenViewedEffect(
    action: String,
    map: Map<String, Any?> = emptyMap()
) {
    // Keyed on Unit, so later changes to action or map do not log again while the composable stays
    // in composition.
    LaunchedEffect(Unit) {
        AnalyticsManager.register(action, map)
    }
}

@Composable
fun BackHandlerTracker(
    screenName: String,
    onBack: () -> Unit
) {
    BackHandler {
        AnalyticsManager.registerBackPressed(screenName)
        onBack()
    }
}

@Composable
fun BackHandlerTracker(
    screenName: String,
    map: Map<String, Any?> = emptyMap(),
    onBack: () -> Unit
) {
    BackHandler {
        AnalyticsManager.registerBackPressed(screenName, map)
        onBack()
    }
}

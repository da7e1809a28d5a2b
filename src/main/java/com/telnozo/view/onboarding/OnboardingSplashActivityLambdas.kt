/*
 * Supplies the onboarding splash as two fixed composable values: the bare screen and the same
 * screen wrapped in the app theme.
 */
package com.telnozo.view.onboarding

import androidx.compose.runtime.Composable
import com.telnozo.view.theme.AppTheme

/**
 * Holds one reused instance of each composable lambda.
 */
internal object OnboardingSplashActivityLambdas {
    /**
     * Handed to AppTheme as its content below.
     */
    internal val splashScreen: @Composable () -> Unit = {
        OnboardingSplashScreen()
    }

    /**
     * The splash screen inside AppTheme.
     */
    internal val themedSplashScreen: @Composable () -> Unit = {
        AppTheme(splashScreen)
    }
}

package com.telnozo.view.onboarding

import androidx.compose.runtime.Composable
import com.telnozo.view.theme.AppTheme

/**
 * Holds one reused instance of each composable lambda.
 */
internal object ComposableSingletonsOnboardingSplashActivityKt {
    internal val `lambda-1`: @Composable () -> Unit = {
        OnboardingSplashScreen()
    }

    /**
     * The splash screen inside AppTheme.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        AppTheme(`lambda-1`)
    }
}

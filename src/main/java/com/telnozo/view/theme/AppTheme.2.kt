package com.telnozo.view.theme

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

@Composable
fun AppTheme(
    content: @Composable () -> Unit
) {
    // Everything composed inside this block reads appColor through LocalAppColors.
    CompositionLocalProvider(
        LocalAppColors provides appColor

    ) {
        Surface(
            color = AppTheme.colorScheme.windowBackground,
        ) {
            content()
        }
    }
}

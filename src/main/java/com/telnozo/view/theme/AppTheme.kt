/*
 * Lets composables reach the theme through getters that read static composition locals. The
 * AppTheme function provides only the colors and paints the window background, so the typography,
 * shapes and sizes getters return the instances built by each local's default factory.
 */
package com.telnozo.view.theme

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

object AppTheme {
    /**
     * Typed to the concrete class, so any value provided must be an AppFlavorTypography;
     * LocalAppShapes is the same, while LocalAppSizes takes any AppSizes.
     */
    private val LocalAppTypography =
        staticCompositionLocalOf<AppFlavorTypography> { AppFlavorTypography() }

    private val LocalAppShapes =
        staticCompositionLocalOf<AppFlavorShapes> { AppFlavorShapes() }

    private val LocalAppSizes =
        staticCompositionLocalOf<AppSizes> { AppFlavorSizes() }

    val colorScheme: AppColors
        @Composable
        get() = LocalAppColors.current

    val typographyScheme: AppTypography
        @Composable
        get() = LocalAppTypography.current

    val shapesScheme: AppShapes
        @Composable
        get() = LocalAppShapes.current

    val sizesScheme: AppSizes
        @Composable
        get() = LocalAppSizes.current
}

@Composable
fun AppTheme(
    content: @Composable () -> Unit
) {
    // Everything composed inside this block reads getAppColor() through LocalAppColors, the local
    // AppTheme.colorScheme reads.
    CompositionLocalProvider(
        LocalAppColors provides getAppColor()

    ) {
        Surface(
            color = AppTheme.colorScheme.windowBackground,
        ) {
            content()
        }
    }
}

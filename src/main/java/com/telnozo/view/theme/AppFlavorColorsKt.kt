@file:JvmName("AppFlavorColorsKt")

package com.telnozo.view.theme

import androidx.compose.ui.graphics.Color

/**
 * The Long is ARGB with alpha in the top byte, so 0xFF means fully opaque.
 */
internal val PrimaryBase = Color(0xFF000000)
internal val PrimaryLight = Color(0xFFD6DCDE)
internal val PrimaryMedium = Color(0xFFECECEC)
internal val PrimarySoft = Color(0xFFF7F7F7)
internal val SolidPrimary = Color(0xFFFFFFFF)
internal val SolidSecondary = Color(0xFF000000)
internal val Destructive = Color(0xFFFE6669)
internal val Unspecified = Color.Unspecified

/**
 * Builds a new instance on each call with no caching.
 */
fun getAppColor(): AppColors {
    return AppFlavorColors()
}

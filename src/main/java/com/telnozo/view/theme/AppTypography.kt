/*
 * Declares the named text styles a theme must supply; the interface gives no defaults, so each
 * implementation must define all fifteen.
 */
package com.telnozo.view.theme

import androidx.compose.ui.text.TextStyle

/**
 * Every member is a read-only val, so code using this type can read the styles but cannot replace
 * them.
 */
interface AppTypography {
    // titles
    val title1: TextStyle
    val title4: TextStyle

    // body text
    val body1: TextStyle
    val body2: TextStyle
    val body3: TextStyle
    val body4: TextStyle
    val paragraph2: TextStyle

    // buttons/components
    val primaryButton: TextStyle
    val secondaryButton: TextStyle
    val tertiaryButton: TextStyle
    val textButton: TextStyle
    val squareButton: TextStyle

    // detail texts
    val detail1: TextStyle
    val detail2: TextStyle

    // suggestion
    val suggestionButton: TextStyle
}

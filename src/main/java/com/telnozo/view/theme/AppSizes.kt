/*
 * Names the border widths a flavor must supply; AppFlavorSizes supplies them and
 * AppTheme.sizesScheme returns them inside composition.
 */
package com.telnozo.view.theme

import androidx.compose.ui.unit.Dp

interface AppSizes {
    val primaryChipBorderSize: Dp
    val secondaryChipBorderSize: Dp
    val premiumChipBorderSize: Dp

    val primaryTextFieldBorderSize: Dp

    val tertiaryButtonBorderSize: Dp

    val aiOptionCardBorderSize: Dp
    val aiSwitchCardBorderSize: Dp
    val aiResourceCardBorderSize: Dp
    val aiPromptCardBorderSize: Dp
    val aiVideoCardBorderSize: Dp

    val navigationIconBorderSize: Dp

    val squareButtonBorderSize: Dp
}

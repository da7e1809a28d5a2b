/*
 * Gives the border widths behind the AppSizes contract; AppTheme creates one instance as the
 * default of its sizes composition local.
 */
package com.telnozo.view.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class AppFlavorSizes : AppSizes {
    override val primaryChipBorderSize: Dp = 1.dp
    override val secondaryChipBorderSize: Dp = 1.dp
    override val premiumChipBorderSize: Dp = 1.dp

    /**
     * The two 0.dp entries, this one and the switch card, mean those components draw no visible
     * border.
     */
    override val primaryTextFieldBorderSize: Dp = 0.dp

    override val tertiaryButtonBorderSize: Dp = 1.dp

    override val aiOptionCardBorderSize: Dp = 1.dp
    override val aiSwitchCardBorderSize: Dp = 0.dp
    override val aiResourceCardBorderSize: Dp = 1.dp
    override val aiPromptCardBorderSize: Dp = 1.dp
    override val aiVideoCardBorderSize: Dp = 1.dp

    override val navigationIconBorderSize: Dp = 1.dp
    override val squareButtonBorderSize: Dp = 1.dp
}

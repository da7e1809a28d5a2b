/*
 * Names every shape slot a theme flavor must fill; AppFlavorShapes fills them and
 * AppTheme.shapesScheme hands that implementation to composables.
 */
package com.telnozo.view.theme

import androidx.compose.ui.graphics.Shape

interface AppShapes {
    val squareButtonShape: Shape

    val primaryButtonShape: Shape
    val secondaryButtonShape: Shape
    val tertiaryButtonShape: Shape

    val primaryChipShape: Shape
    val secondaryChipShape: Shape
    val premiumChipShape: Shape

    val primaryTextFieldShape: Shape

    val aiOptionCardShape: Shape
    val aiSwitchCardShape: Shape
    val aiResourceCardShape: Shape
    val aiPromptCardShape: Shape
    val aiVideoCardShape: Shape

    val popupShape: Shape

    val suggestionButtonShape: Shape

    val homeHeaderVideoShape: Shape
}

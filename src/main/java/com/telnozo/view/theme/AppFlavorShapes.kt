/*
 * Supplies the concrete Compose shapes behind the AppShapes contract, with one fixed value per
 * slot. A radius of 0.dp gives square corners, so most components here are sharp-edged. Only the
 * square button, the tertiary button, the secondary chip and the home header video have rounded
 * corners. AppTheme builds one instance as the default of its shapes composition local.
 */
package com.telnozo.view.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

class AppFlavorShapes : AppShapes {

    override val squareButtonShape: Shape = RoundedCornerShape(20.dp)
    override val primaryButtonShape: Shape = RoundedCornerShape(0.dp)
    override val secondaryButtonShape: Shape = RoundedCornerShape(0.dp)
    /**
     * At 50.dp the ends come out fully round on any component up to 100.dp tall.
     */
    override val tertiaryButtonShape: Shape = RoundedCornerShape(50.dp)


    override val primaryChipShape: Shape = RoundedCornerShape(0.dp)
    override val secondaryChipShape: Shape = RoundedCornerShape(50.dp)
    override val premiumChipShape: Shape = RoundedCornerShape(0.dp)

    override val primaryTextFieldShape: Shape = RoundedCornerShape(0.dp)

    override val aiOptionCardShape: Shape = RoundedCornerShape(0.dp)
    override val aiSwitchCardShape: Shape = RoundedCornerShape(0.dp)
    override val aiResourceCardShape: Shape = RoundedCornerShape(0.dp)
    override val aiPromptCardShape: Shape = RoundedCornerShape(0.dp)
    override val aiVideoCardShape: Shape = RoundedCornerShape(0.dp)

    override val popupShape: Shape = RoundedCornerShape(0.dp)

    override val suggestionButtonShape: Shape = RoundedCornerShape(0.dp)

    // Only the bottom corners are rounded.
    override val homeHeaderVideoShape: Shape = RoundedCornerShape(
        topStart = 0.dp,
        topEnd = 0.dp,
        bottomStart = 36.dp,
        bottomEnd = 36.dp
    )
}

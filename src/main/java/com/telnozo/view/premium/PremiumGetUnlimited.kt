/*
 * Draws the default paywall's heading block from two string resources, both centred and coloured
 * with the theme's title and subtitle colours.
 */
package com.telnozo.view.premium

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.telnozo.ai.R
import com.telnozo.view.theme.AppTheme

/**
 * Title and subtitle of the default paywall, centred above the plans.
 */
@Composable
fun PremiumGetUnlimited() {
    // Both texts fill the width and centre their own lines, so a wrapped title stays centred line
    // by line. The column's alignment alone would only centre each text's box.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.onboarding_paywall_title),
            color = AppTheme.colorScheme.titleColor,
            style = AppTheme.typographyScheme.title1,
            textAlign = TextAlign.Center,
        )
        // The 8 dp top padding is the only gap between title and subtitle.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            text = stringResource(R.string.onboarding_paywall_subtitle),
            color = AppTheme.colorScheme.subtitleColor,
            style = AppTheme.typographyScheme.body3,
            textAlign = TextAlign.Center,
        )
    }
}

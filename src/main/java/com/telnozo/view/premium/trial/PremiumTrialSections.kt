/*
 * Builds the shared pieces of the trial paywalls: a check-mark feature list driven by string
 * resource ids, plus the headline blocks for the garden and hair variants. Both named feature
 * lists pass the same private four-entry list to AppPremiumFeaturesList, so changing or reordering
 * that list changes both screens at once.
 */
package com.telnozo.view.premium.trial

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.telnozo.ai.R
import com.telnozo.view.theme.AppTheme

/**
 * The features every trial paywall lists, in order.
 */
private val defaultPremiumFeatures = listOf(
    R.string.paywall_feature_1,
    R.string.paywall_feature_2,
    R.string.paywall_feature_3,
    R.string.paywall_feature_4,
)

/**
 * One row per string resource, each with a check icon before its text.
 */
@Composable
fun AppPremiumFeaturesList(features: List<Int>) {
    // Rows are 12 dp apart, so four features give three gaps and 36 dp of spacing.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Rows follow the list order. An empty list draws an empty column, and a repeated id draws
        // the same text twice.
        features.forEach { feature ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is decorative, so it has no content description. Every row uses the
                // same tinted 24 dp check.
                Icon(
                    painter = painterResource(R.drawable.ic_check),
                    contentDescription = null,
                    tint = AppTheme.colorScheme.htwStepIconColor,
                    modifier = Modifier.size(24.dp),
                )
                // Each entry must be a valid string resource id, because stringResource resolves
                // it directly.
                Text(
                    text = stringResource(feature),
                    color = AppTheme.colorScheme.titleColor,
                    style = AppTheme.typographyScheme.body1,
                )
            }
        }
    }
}

/**
 * Headline of the garden trial paywall, shown under the video.
 */
@Composable
fun GardenSubtitle() {
    // Uses the paragraph2 style, unlike the body1 style of the feature rows.
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = stringResource(R.string.htw_paywall_body),
        color = AppTheme.colorScheme.titleColor,
        style = AppTheme.typographyScheme.paragraph2,
        textAlign = TextAlign.Center,
    )
}

@Composable
fun GardenPremiumTrialFeaturesList() {
    // Same list as HairFeatureList, so both screens show the identical four features.
    AppPremiumFeaturesList(defaultPremiumFeatures)
}

/**
 * The small headline above the larger header, both centred.
 */
@Composable
fun HairEnhancerTitleSection() {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.htw_paywall_headline),
            color = AppTheme.colorScheme.titleColor,
            style = AppTheme.typographyScheme.body4,
            textAlign = TextAlign.Center,
        )
        // The larger title4 header sits 8 dp under the body4 headline.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp),
            text = stringResource(R.string.htw_paywall_header),
            color = AppTheme.colorScheme.titleColor,
            style = AppTheme.typographyScheme.title4,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable
fun HairFeatureList() {
    AppPremiumFeaturesList(defaultPremiumFeatures)
}

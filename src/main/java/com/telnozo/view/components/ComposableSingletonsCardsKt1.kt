package com.telnozo.view.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.telnozo.ai.R
import com.telnozo.view.theme.AppTheme

internal object ComposableSingletonsCardsKt1 {
    /**
     * The ColumnScope receiver means this can only be called where a ColumnScope is in scope.
     */
    @Composable
    fun ColumnScope.invoke() {
        // Same title and subtitle throughout, so only the checked state and color differ between
        // steps.
        TrialStep(icon = R.drawable.ic_reminder, color = AppTheme.colorScheme.htwStepIconColorChecked, title = stringResource(
            R.string.htw_paywall_day_1_title
        ), subtitle = stringResource(R.string.htw_paywall_day_1_subtitle), checked = true)
        TrialStep(icon = R.drawable.ic_reminder, color = AppTheme.colorScheme.htwStepIconColor, title = stringResource(
            R.string.htw_paywall_day_1_title
        ), subtitle = stringResource(R.string.htw_paywall_day_1_subtitle), checked = false)
        TrialStep(
            icon = R.drawable.ic_pro,
            color = null,
            title = stringResource(R.string.htw_paywall_day_1_title),
            subtitle = stringResource(R.string.htw_paywall_day_1_subtitle),
            checked = false
        )
    }
}

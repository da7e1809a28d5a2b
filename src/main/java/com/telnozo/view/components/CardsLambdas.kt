/*
 * Preview content for card components: a sample trial timeline and video cards that show a still
 * frame instead of playing video. The frame is a stored lambda, so every card built here shares
 * one instance of it.
 */
package com.telnozo.view.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.telnozo.ai.R
import com.telnozo.view.theme.AppTheme

/**
 * Internal, so these samples can be reached only from within the module.
 */
internal object CardsLambdas {
    /**
     * The ColumnScope receiver means this can only be called where a ColumnScope is in scope.
     */
    @Composable
    fun ColumnScope.TrialStepSamples() {
        // Same title and subtitle throughout, so only the checked state and color differ between
        // steps.
        TrialStep(icon = R.drawable.ic_reminder, color = AppTheme.colorScheme.htwStepIconColorChecked, title = stringResource(
            R.string.htw_paywall_day_1_title
        ), subtitle = stringResource(R.string.htw_paywall_day_1_subtitle), checked = true)
        // Differs from the step above only in being unchecked and using the plain icon colour
        // instead of the checked one.
        TrialStep(icon = R.drawable.ic_reminder, color = AppTheme.colorScheme.htwStepIconColor, title = stringResource(
            R.string.htw_paywall_day_1_title
        ), subtitle = stringResource(R.string.htw_paywall_day_1_subtitle), checked = false)
        // The last step swaps in the pro icon and passes no colour, so it shows the third variant
        // of the timeline.
        TrialStep(
            icon = R.drawable.ic_pro,
            color = null,
            title = stringResource(R.string.htw_paywall_day_1_title),
            subtitle = stringResource(R.string.htw_paywall_day_1_subtitle),
            checked = false
        )
    }

    /**
     * The previewed card's content: the welcome video's first frame, cropped to fill the card.
     */
    val welcomeVideoFrame: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.video_welcome_frame),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }

    /**
     * Callable only with a ColumnScope receiver in scope.
     */
    @Composable
    fun ColumnScope.WelcomeFrameVideoCard() {
        // Passes the stored frame lambda rather than a new one, so each composition hands
        // VideoCard the same instance.
        VideoCard(welcomeVideoFrame)
    }

    /**
     * Unlike WelcomeFrameVideoCard, this can be called without a ColumnScope receiver, so it works
     * in any composable slot.
     */
    @Composable
    fun WelcomeFrameVideoCardColumn() {
        // PreviewColumn supplies the column, so no receiver is needed here.
        PreviewColumn { VideoCard(welcomeVideoFrame) }
    }
}

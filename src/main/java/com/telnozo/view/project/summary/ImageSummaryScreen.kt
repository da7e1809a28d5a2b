/*
 * Shows a project's base and reference images as a summary, with a button that starts generation.
 * The screen reads the two image paths from the project once. It draws them as stacked cards with
 * a replace icon centered over both, and pins the call-to-action to the bottom. Tapping the button
 * asks GenerateProjectManager whether a project may be created. If so, it raises the shared
 * dailyLimitCount and calls onGenerate; otherwise it calls onLimitReached.
 */
package com.telnozo.view.project.summary

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.telnozo.ai.R
import com.telnozo.managers.GenerateProjectManager
import com.telnozo.model.Project
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.ImageReferenceCard
import com.telnozo.view.components.OnboardingHeader
import com.telnozo.view.onboarding.defaultOnboardingScreenModifier
import com.telnozo.view.onboarding.defaultScreenAlignment
import com.telnozo.view.theme.AppTheme

@Composable
fun ImageSummaryScreen(project: Project, onGenerate: () -> Unit, onLimitReached: () -> Unit) {
    // With no keys, this is computed once and kept across recompositions, so a later change to the
    // project's paths is not picked up; a null path becomes an empty string.
    val projectBaseImageUrl = remember { project.baseImagePath ?: "" }
    val projectReferenceImageUrl = remember { project.referenceImagePath ?: "" }

    Column(
        modifier = defaultOnboardingScreenModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = defaultScreenAlignment,
    ) {
        OnboardingHeader(
            title = stringResource(R.string.summary_title),
            subtitle = "",
        )
        // The Box lets the icon below overlap the card column, and Alignment.Center places it
        // midway between the two cards, over the spacer.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.fillMaxWidth()
            ) {
                ImageReferenceCard(
                    imagePath = projectBaseImageUrl,
                    imageTitle = "",
                    isPortrait = project.isPortrait
                )
                Spacer(Modifier.height(16.dp))
                ImageReferenceCard(
                    imagePath = projectReferenceImageUrl,
                    imageTitle = stringResource(R.string.summary_reference_image_reference),
                    isPortrait = project.isPortrait
                )
            }

            // Replace icon drawn on top of the two cards
            Image(
                modifier = Modifier
                    .size(48.dp)
                    .align(alignment = Alignment.Center)
                    .zIndex(1f),
                painter = painterResource(R.drawable.ic_replace),
                contentDescription = "icon replace"
            )
        }
        // The weight takes all leftover height in the column, pushing the button to the bottom of
        // the screen.
        Spacer(Modifier.weight(1f))

        PrimaryButton(
            text = stringResource(R.string.summary_cta),
            modifier = Modifier
                .fillMaxWidth(),
            onClick = {
                if (GenerateProjectManager.canCreateProject()) {
                    // The shared counter is raised before onGenerate runs, so each accepted tap
                    // counts toward the limit whatever the callback then does.
                    GenerateProjectManager.dailyLimitCount += 1
                    onGenerate.invoke()
                } else {
                    onLimitReached.invoke()
                }
            }
        ) {}
    }
}


@Composable
@Preview
fun OnboardingImageSummaryScreenPreview() {
    AppTheme {

    }
}

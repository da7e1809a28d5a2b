/*
 * Draws the summary step for a project: the project's base image on top, then the chosen options
 * as removable chips, an optional add-more chip and a create button. The screen keeps its own
 * copies of the selected items and selected categories as Compose state, paired by list index, so
 * removing an item at index i also drops the category at index i. Each action first logs an
 * analytics event with the project's properties, then hands the current local lists to a caller
 * callback. The create action consults GenerateProjectManager's limit and bumps its daily counter
 * before calling onGenerate. Orientation decides which half of the screen gets the spare height.
 */
package com.telnozo.view.project.summary

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.telnozo.ai.BuildConfig
import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.GenerateProjectManager
import com.telnozo.model.Project
import com.telnozo.model.ProjectOption
import com.telnozo.view.components.OnboardingHeader
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.ScreenViewedEffect
import com.telnozo.view.components.TertiaryButton
import com.telnozo.view.onboarding.defaultOnboardingScreenModifier
import com.telnozo.view.onboarding.defaultScreenAlignment
import com.telnozo.view.onboarding.screens.generateText
import com.telnozo.view.theme.AppTheme
import java.io.File

@OptIn(ExperimentalGlideComposeApi::class, ExperimentalLayoutApi::class)
@Composable
fun SummaryScreen(
    project: Project,
    onGenerate: (selectedItems: List<ProjectOption>) -> Unit,
    onAddMore: (selectedItems: List<ProjectOption>, selectedCategories: List<ProjectOption>) -> Unit,
    onLimitReached: () -> Unit
) {
    val context = LocalContext.current
    val isPortrait = project.isPortrait
    // Remembered without keys, so the File is built once per composition; a later project with a
    // different baseImagePath would not rebuild it. A null path falls back to an empty path
    // instead of throwing.
    val file = remember { File(project.baseImagePath ?: "") }
    // Both lists start from the project but are then edited only locally; removals assign fresh
    // copies, so the project's own lists are not changed here and the edits reach the caller only
    // through onAddMore or onGenerate.
    var selectedItems by remember { mutableStateOf(project.selectedItems) }
    var selectedCategories by remember { mutableStateOf(project.selectedCategories) }

    // Logs the view event together with the project's analytics properties.
    ScreenViewedEffect(
        "Summary Screen - Viewed",
        map = AnalyticsManager.projectProperties(project, context)
    )

    Column(
        modifier = defaultOnboardingScreenModifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = defaultScreenAlignment
    ) {

        // In portrait this column takes weight(1f), so the image stretches over whatever height
        // the 290dp bottom section leaves. In landscape it only wraps its content, and the image
        // gets a fixed 240dp.
        Column(
            modifier = if (isPortrait) Modifier
                .fillMaxWidth()
                .weight(1f) else
                Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OnboardingHeader(
                title = stringResource(R.string.summary_title),
                subtitle = ""
            )

            // Keyed on isPortrait so the modifier is rebuilt only when orientation changes.
            // Calling weight here is valid because this runs inside the Column's scope. The Box
            // and the GlideImage share the same modifier, so the image gets the same width and
            // height rules as its clipped container.
            val modifier = remember(isPortrait) {
                if (isPortrait) {
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                } else {
                    Modifier
                        .fillMaxWidth()
                        .height(240.dp)
                }
            }

            Box(
                modifier = modifier
                    .clip(AppTheme.shapesScheme.aiOptionCardShape),
                contentAlignment = Alignment.TopStart
            ) {
                GlideImage(
                    model = file,
                    contentDescription = null,
                    modifier = modifier,
                    contentScale = ContentScale.Crop
                )
            }
        }

        // Mirrors the top column: a fixed 290dp in portrait, the remaining weight in landscape.
        // Both orientations use SpaceBetween.
        Column(
            modifier = if (isPortrait) Modifier
                .fillMaxWidth()
                .height(290.dp) else
                Modifier
                    .fillMaxWidth()
                    .weight(1f),
            verticalArrangement = if (isPortrait) Arrangement.SpaceBetween else Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {

            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {

                // One chip per selected option, in list order. Each chip's leading image loads
                // from the option object itself through Glide.
                selectedItems.forEach { option ->
                    val text = generateText(option.text, context)
                    // The chip body does nothing when tapped; only the trailing close icon acts.
                    val onClick = remember { {} }
                    // Not keyed on selectedItems, yet it still sees current lists because the
                    // delegated state is read when the lambda runs, not when it is created.
                    val onRemove = remember(project, context, option) {
                        {
                            AnalyticsManager.register(
                                "Summary Screen - Item Remove Button Tapped",
                                AnalyticsManager.projectProperties(project, context)
                            )
                            // The index is looked up before the item is removed so the paired
                            // category can be dropped. Example: items [A, B, C] and categories [x,
                            // y, z]; removing B gives index 1, categories [x, z] and items [A, C].
                            // If categories is shorter, e.g. [x] while removing B at index 1, the
                            // bounds check leaves categories unchanged. indexOf and remove both
                            // act on the first equal element, so they hit the same entry.
                            val indexOf = selectedItems.indexOf(option)
                            if (indexOf >= 0 && indexOf < selectedCategories.size) {
                                selectedCategories =
                                    selectedCategories.toMutableList().apply { removeAt(indexOf) }
                            }
                            // Assigning a new list, not mutating the old one, is what triggers
                            // recomposition.
                            selectedItems = selectedItems
                                .toMutableList()
                                .apply { remove(option) }
                        }
                    }

                    TertiaryButton(
                        text = text,
                        modifier = Modifier,
                        onClick = onClick,
                        leadingIcon = {
                            GlideImage(
                                model = option,
                                contentScale = ContentScale.Crop,
                                contentDescription = null,
                                modifier = Modifier
                                    .size(46.dp)
                                    .clip(CircleShape)
                            )
                        },
                        trailingIcon = {
                            Icon(
                                painter = painterResource(R.drawable.ic_close),
                                contentDescription = "Remove item",
                                modifier = Modifier
                                    .clickable(onClick = onRemove),
                                tint = AppTheme.colorScheme.tertiaryButtonIconColor
                            )
                        }
                    )
                }

                // The add-more chip appears only while the item count is under the flavor's cap.
                if (showAddMoreItems(selectedItems.size)) {
                    val onAddMoreClick = remember(project, context, onAddMore) {
                        {
                            AnalyticsManager.register(
                                AnalyticsManager.SummaryScreen.ACTION_ADD_MORE_BUTTON_TAPPED,
                                AnalyticsManager.projectProperties(project, context)
                            )
                            // Passes the locally edited lists, which may differ from the project's
                            // after removals.
                            onAddMore(selectedItems, selectedCategories)
                        }
                    }
                    TertiaryButton(
                        text = stringResource(R.string.summary_add_more),
                        modifier = Modifier,
                        onClick = onAddMoreClick,
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Default.Add,
                                contentDescription = null
                            )
                        }
                    )
                }
            }

            Spacer(modifier = Modifier.weight(1f))

            val text = stringResource(R.string.summary_cta)
            val modifier = Modifier.fillMaxWidth()
            // Create stays disabled once every item has been removed.
            val enabled = selectedItems.isNotEmpty()
            val onPrimaryClick = remember(project, context, onGenerate, onLimitReached) {
                {
                    AnalyticsManager.register(
                        "Summary Screen - Create Button Tapped",
                        AnalyticsManager.projectProperties(project, context)
                    )
                    // The daily counter is bumped on tap, before onGenerate runs. Nothing in this
                    // screen rolls it back.
                    if (GenerateProjectManager.canCreateProject()) {
                        GenerateProjectManager.dailyLimitCount++
                        onGenerate(selectedItems)
                    } else {
                        // When the limit blocks creation, the selection is not passed anywhere.
                        onLimitReached()
                    }
                }
            }
            PrimaryButton(
                text = text,
                modifier = modifier,
                enabled = enabled,
                onClick = onPrimaryClick
            ) {
                Icon(
                    imageVector = Icons.Default.ArrowForward,
                    contentDescription = null
                )
            }
        }
    }
}

// The "toys" flavor allows a single item, every other flavor up to three.
fun showAddMoreItems(selectedItems: Int): Boolean {
    // Example: in "toys", 0 items gives true and 1 gives false. In any other flavor, 2 gives true
    // and 3 gives false. This only hides the add-more chip; it does not trim a list that already
    // exceeds the cap.
    if (BuildConfig.FLAVOR == "toys") {
        return selectedItems < 1
    }

    return selectedItems < 3
}

/**
 * The preview shows an empty AppTheme; SummaryScreen itself is not drawn in it.
 */
@Preview(name = "NexusOne", device = "id:NexusOne", showBackground = true)
@Composable
fun SummaryScreenPreview() {
    AppTheme {
    }
}

/*
 * Renders a project's category options as a two-column grid inside a ShadowBox and routes taps on
 * them back to the caller. Each option is drawn by a card chosen by its id: a video card for three
 * special styles, a prompt card, a gallery-picker card for "referenceImage", and a plain option
 * card for the rest. Taps on option and prompt cards go through helpers that log an analytics
 * event, wait 200 ms and only then call the caller's callback, all on a coroutine scope tied to
 * this composable. Picking a gallery image copies it to a file and hands its absolute path to
 * onImageReferenceSelected. Analytics also records one screen view per entry and one view per
 * option id.
 */
package com.telnozo.view.project.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.model.Project
import com.telnozo.model.ProjectOption
import com.telnozo.model.ProjectScreen
import com.telnozo.model.SpecialOption
import com.telnozo.utils.GeneralUtils
import com.telnozo.view.components.OptionCard
import com.telnozo.view.components.OptionVideoCard
import com.telnozo.view.components.PromptCard
import com.telnozo.view.components.ResourceCard
import com.telnozo.view.components.ShadowBox
import com.telnozo.view.onboarding.shadowPaddingValues
import com.telnozo.view.onboarding.screens.generateText
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ProjectCategoriesScreen(
    screen: ProjectScreen,
    project: Project,
    onOptionSelected: (ProjectOption) -> Unit,
    onImageReferenceSelected: (String) -> Unit,
    onPromptSelected: () -> Unit
) {
    // Used both to resolve text through generateText and to copy the picked image's Uri into a
    // file.
    val context = LocalContext.current
    // This scope is cancelled when the screen leaves composition, so a tap whose 200 ms delay has
    // not yet run out never reaches its callback.
    val scope = rememberCoroutineScope()

    val selectedCategories = remember(project.selectedCategories) { project.selectedCategories }

    // Initialize ActivityResultLauncher for gallery selection
    val galleryLauncher: ManagedActivityResultLauncher<String, Uri?> =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent()) { uri ->
            uri?.let {
                // Reached only when the picker returns a Uri; backing out of the picker yields
                // null and nothing happens. The name depends only on the project id, so project
                // "p1" passes "reference_image_p1" on every pick.
                val fileName = "reference_image_${project.projectId}"
                val file: File = GeneralUtils.copyUriToFile(context, it, fileName)
                onImageReferenceSelected(file.absolutePath) // Pass the path string
            }
        }

    val filteredOptions = remember(screen.content.options, selectedCategories) { screen.content.options }

    // Keyed on Unit, so the event fires once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { AnalyticsManager.register("Categories Screen - Viewed") }
    // Ids whose "Category Viewed" was logged since the screen opened, so recomposing or scrolling
    // an option back into view does not log it again.
    val viewedOptions = remember { mutableSetOf<String>() }

    // A null title or subtitle becomes an empty string, and the subtitle text also decides the
    // grid's content padding.
    ShadowBox(
        title = generateText(screen.content.title ?: "", context),
        headerSubtitle = generateText(screen.content.subtitle ?: "", context),
        content = {
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                contentPadding = shadowPaddingValues(screen.content.subtitle ?: ""),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Options whose id is one of the three special styles span both columns and the
                // rest span one. For example, a special style that follows a single half-width
                // card does not fit beside it, so the grid moves it to the next row.
                itemsIndexed(
                    items = filteredOptions,
                    span = { _, option ->
                        val isFullWidth = when (option.id) {
                            SpecialOption.styleGarden.optionId,
                            SpecialOption.styleInterior.optionId,
                            SpecialOption.styleBarber.optionId -> true

                            else -> false
                        }
                        if (isFullWidth) GridItemSpan(2) else GridItemSpan(1)
                    }
                ) { optionIndex, option ->
                    if (viewedOptions.add(option.id)) AnalyticsManager.register(
                        "Categories Screen - Category Viewed",
                        mapOf(
                            "Project id" to project.projectId,
                            "Category Position" to optionIndex,
                            "Image Source" to project.imageSource,
                            "Category" to option.id
                        )
                    )
                    // The card type is chosen by option id alone. The first branch must list the
                    // same three ids as the span lambda so that video cards get the full width.
                    when (option.id) {
                        SpecialOption.styleGarden.optionId,
                        SpecialOption.styleInterior.optionId,
                        SpecialOption.styleBarber.optionId -> {
                            // Cards on this screen are never drawn as selected; a tap only reports
                            // the option through handleSelection.
                            OptionVideoCard(
                                option = option,
                                isSelected = false,
                                onOptionClick = {
                                    handleSelection(
                                        scope,
                                        project,
                                        onOptionSelected,
                                        option,
                                        optionIndex
                                    )
                                }
                            )
                        }

                        // Unlike the other cards, a prompt tap does not pass the option on; it
                        // only signals that the prompt path was chosen.
                        SpecialOption.describe.optionId -> {
                            PromptCard(
                                option = option,
                                onOptionClick = {
                                    handlePromptSelection(
                                        scope,
                                        project,
                                        onPromptSelected,
                                        optionIndex
                                    )
                                }
                            )
                        }

                        "referenceImage" -> {
                            // This card receives only the option's text and never the option
                            // itself, so tapping it opens the picker instead of reporting a
                            // selection.
                            ResourceCard(
                                textAction = generateText(option.text, context),
                                alignment = Alignment.BottomStart,
                                textAlign = TextAlign.Start,
                                iconRes = R.drawable.ic_camera,
                                onActionClick = { openGallery(galleryLauncher) }
                            )
                        }

                        else -> {
                            OptionCard(
                                option = option,
                                isSelected = false,
                                onOptionClick = {
                                    handleSelection(
                                        scope,
                                        project,
                                        onOptionSelected,
                                        option,
                                        optionIndex
                                    )
                                }
                            )
                        }
                    }
                }
            }
        }
    )
}

/**
 * Fire-and-forget: the caller returns at once while the launched coroutine logs the selection with
 * the option's grid index and then forwards the option.
 */
private fun handleSelection(
    scope: CoroutineScope,
    project: Project,
    onOptionSelected: (ProjectOption) -> Unit,
    option: ProjectOption,
    optionIndex: Int
) {
    scope.launch {
        AnalyticsManager.register(
            "Categories Screen - Selected Category",
            mapOf(
                "Project id" to project.projectId,
                "Category Position" to optionIndex,
                "Image Source" to project.imageSource,
                "Category" to option.id
            )
        )
        // The callback runs only after the analytics call returns and 200 ms pass. A second tap
        // within that window launches a second coroutine, so onOptionSelected can run twice.
        delay(200)
        onOptionSelected(option)
    }
}

/**
 * Same pattern as handleSelection, but the event carries no category id and the callback takes no
 * argument.
 */
private fun handlePromptSelection(
    scope: CoroutineScope,
    project: Project,
    onPromptSelected: () -> Unit,
    optionIndex: Int
) {
    scope.launch {
        AnalyticsManager.register(
            "Categories Screen - Prompt Button Tapped",
            mapOf(
                "Project id" to project.projectId,
                "Category Position" to optionIndex,
                "Image Source" to project.imageSource
            )
        )
        delay(200)
        onPromptSelected()
    }
}

/**
 * Asks the system picker for any image MIME type; the result comes back through the launcher's
 * callback in ProjectCategoriesScreen, not through this function.
 */
private fun openGallery(galleryLauncher: ManagedActivityResultLauncher<String, Uri?>) {
    galleryLauncher.launch("image/*")
}

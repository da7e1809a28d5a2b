/*
 * Shows a project screen's options as a two-column grid inside a ShadowBox. Options already in the
 * project's selected items are hidden, and the rest are shuffled. The filtered list is remembered
 * against the options and selected items, so the order changes only when those inputs change, not
 * on every recomposition. Each card logs a "Category Viewed" event the first time its id appears.
 * A tap on an ordinary option logs a selection, waits 200 ms, then hands the option to
 * onOptionSelected.
 */
package com.telnozo.view.project.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.model.Project
import com.telnozo.model.ProjectOption
import com.telnozo.model.ProjectScreen
import com.telnozo.model.ProjectScreenContent
import com.telnozo.view.components.OptionCard
import com.telnozo.view.components.PromptCard
import com.telnozo.view.components.ResourceCard
import com.telnozo.view.components.ShadowBox
import com.telnozo.view.onboarding.shadowPaddingValues
import com.telnozo.view.onboarding.screens.generateText
import com.telnozo.view.theme.AppTheme

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun ProjectItemsScreen(screen: ProjectScreen, project: Project, onOptionSelected: (ProjectOption) -> Unit) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the list itself, so a new selectedItems value that is not equal to the old one
    // recomputes this and, through it, the filtered list.
    val itemsSelected = remember(project.selectedItems) {
        project.selectedItems
    }
    // Options that are already selected are left out; the rest is shown in random order
    val filteredItems = remember(screen.content.options, itemsSelected) {
        screen.content.options.filterNot { itemsSelected.isItemSelected(it.id) }.shuffled()
    }

    // The Unit key runs this once each time the screen enters composition, so the "Viewed" event
    // is not repeated on recomposition.
    LaunchedEffect(Unit) {
        AnalyticsManager.register("Items Screen - Viewed")
    }
    // Ids whose "Category Viewed" was logged since the screen opened, so recomposing or scrolling
    // an item back into view does not log it again.
    val viewedItems = remember { mutableSetOf<String>() }

    // A null title or subtitle becomes an empty string before generateText, and the same fallback
    // sizes the grid's content padding.
    ShadowBox(
        title = generateText(screen.content.title ?: "", context),
        headerSubtitle = generateText(screen.content.subtitle ?: "", context),
        content = {
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.fillMaxSize(),
                contentPadding = shadowPaddingValues(subtitle = screen.content.subtitle ?: ""),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                content = {
                    itemsIndexed(filteredItems) { index, _ ->
                        if (viewedItems.add(filteredItems[index].id)) AnalyticsManager.register(
                            "Items Screen - Category Viewed",
                            mapOf(
                                "Project id" to project.projectId,
                                "Category Position" to index,
                                "Image Source" to project.imageSource,
                                "Category" to screen.id,
                                "Item" to filteredItems[index].id
                            )
                        )
                        // Two ids get dedicated cards whose click handlers are empty; every other
                        // id is a selectable OptionCard.
                        when (filteredItems[index].id) {
                            "describe" -> {
                                PromptCard(filteredItems[index]) {}
                            }

                            "referenceImage" -> {
                                ResourceCard(textAction = filteredItems[index].text, iconRes = R.drawable.ic_camera) {}
                            }

                            else -> {
                                // Looks the option's id up in the project's selected items, the
                                // same check used to build filteredItems.
                                val isSelected = itemsSelected.isItemSelected(filteredItems[index].id)
                                OptionCard(
                                    option = filteredItems[index],
                                    isSelected = isSelected
                                ) {
                                    // The index is the position in the shuffled list, so "Category
                                    // Position" records where the card appeared on screen. An
                                    // option at index 0 in screen.content.options might be logged
                                    // as position 3.
                                    handleSelection(coroutineScope, project, screen, onOptionSelected, filteredItems[index], index)
                                }
                            }
                        }
                    }
                }
            )
        }
    )
}

/**
 * This is a linear scan by id that stops at the first match. For an empty list it returns false,
 * so nothing is filtered out.
 */
private fun List<ProjectOption>.isItemSelected(itemId: String): Boolean {
    return any { it.id == itemId }
}

/**
 * The scope comes from rememberCoroutineScope, so it is cancelled when the screen leaves
 * composition. If that happens during the 200 ms delay, the analytics event has already been sent
 * but onSelected is never called. Each tap launches its own coroutine.
 */
private fun handleSelection(coroutineScope: CoroutineScope, project: Project, screen: ProjectScreen, onSelected: (ProjectOption) -> Unit, item: ProjectOption, index: Int) {
    coroutineScope.launch {
        AnalyticsManager.register(
            "Items Screen - Selected Item",
            mapOf(
                "Project id" to project.projectId,
                "Category Position" to index,
                "Image Source" to project.imageSource,
                "Category" to screen.id
            )
        )
        delay(200)
        onSelected(item)
    }
}

/**
 * Uses six sample options with ids "1" to "6". None of them matches "describe" or
 * "referenceImage", so all render as OptionCards next to a default Project().
 */
@Preview(showBackground = false)
@Composable
fun ProjectItemsScreenPreview() {
    AppTheme {
        ProjectItemsScreen(
            screen = ProjectScreen(
                id = "selectCategory",
                content = ProjectScreenContent(
                    title = "Select a Garden Category",
                    subtitle = "What would you like to add to your garden?",
                    options = listOf(
                        ProjectOption(id = "1", text = "Furniture", imageUrl = "https://picsum.photos/200/300"),
                        ProjectOption(id = "2", text = "Vegetation", imageUrl = "https://picsum.photos/200/300"),
                        ProjectOption(id = "3", text = "Facade", imageUrl = "https://picsum.photos/200/300"),
                        ProjectOption(id = "4", text = "Flooring", imageUrl = "https://picsum.photos/200/300"),
                        ProjectOption(id = "5", text = "Water Elements", imageUrl = "https://picsum.photos/200/300"),
                        ProjectOption(id = "6", text = "Lighting", imageUrl = "https://picsum.photos/200/300")
                    )
                )
            ),
            project = Project(),
            onOptionSelected = {}
        )
    }
}

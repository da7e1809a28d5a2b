/*
 * Shows a screen's options as a two-column grid in which the user can pick several entries and
 * then continue with them. The options are shuffled once per options list. Each one is then sent
 * by its id to a prompt card, a resource card or a selectable option card. The selection lives in
 * one remembered state list that the private helpers read and replace, and replacing that list is
 * what makes Compose redraw the cards and the footer button. The button passes the current
 * selection to onContinue and stays disabled while nothing is selected.
 */
package com.telnozo.view.project.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.telnozo.ai.R
import com.telnozo.model.Project
import com.telnozo.model.ProjectOption
import com.telnozo.model.ProjectScreen
import com.telnozo.model.ProjectScreenContent
import com.telnozo.view.components.OptionCard
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.PromptCard
import com.telnozo.view.components.ResourceCard
import com.telnozo.view.components.ShadowBox
import com.telnozo.view.onboarding.screens.generateText
import com.telnozo.view.onboarding.shadowPaddingValues
import com.telnozo.view.theme.AppTheme

/**
 * Requires screen.content.button to be non-null, because its title is read with a non-null
 * assertion when the footer is built. A missing title or subtitle falls back to an empty string.
 */
@Composable
fun ProjectItemsMultipleScreen(
    screen: ProjectScreen,
    project: Project,
    onContinue: (List<ProjectOption>) -> Unit,
) {
    val context = LocalContext.current
    // Keying the shuffle on options means recomposition keeps the same order, and only a different
    // options list draws a new order.
    val options = screen.content.options
    // Remember the shuffled list
    val shuffledOptions = remember(options) { options.shuffled() }
    // Starts empty and is remembered without a key, so picks survive recomposition. It holds the
    // chosen ProjectOption objects in the order they were tapped.
    val itemsSelected = remember { mutableStateOf<List<ProjectOption>>(emptyList()) }

    ShadowBox(
        title = generateText(screen.content.title ?: "", context),
        headerSubtitle = generateText(screen.content.subtitle ?: "", context),
        content = {
            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                contentPadding = shadowPaddingValues(screen.content.subtitle ?: "", true),
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(14.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                // Items are looked up by index into the shuffled list, so cards appear in shuffled
                // order, two per row with 14 dp gaps.
                items(shuffledOptions.size) { index ->
                    val option = shuffledOptions[index]

                    // Only ids other than "describe" and "referenceImage" become selectable. Those
                    // two special cards get empty click handlers, so they can never enter
                    // itemsSelected.
                    when (option.id) {
                        "describe" -> {
                            PromptCard(option = option,
                                onOptionClick = {})
                        }

                        "referenceImage" -> {
                            ResourceCard(
                                textAction = option.text,
                                iconRes = R.drawable.ic_camera,
                                onActionClick = {})
                        }

                        else -> {
                            // The selected state is worked out again from itemsSelected on every
                            // recomposition rather than kept inside the card.
                            OptionCard(
                                option = option,
                                isSelected = isItemSelected(itemsSelected, option.id),
                                onOptionClick = { handleSelection(itemsSelected, option) }
                            )
                        }
                    }
                }
            }
        },
        footer = {
            PrimaryButton(
                text = generateText(screen.content.button!!.title, context),
                modifier = Modifier.fillMaxWidth(),
                enabled = itemsSelected.value.isNotEmpty(),
                onClick = {
                    onContinue(itemsSelected.value)
                }
            )
        }
    )
}

/**
 * Scans the list by id. An empty list returns false at once, and the first match returns true from
 * the whole function because forEach is inline.
 */
private fun isItemSelected(
    itemsSelected: MutableState<List<ProjectOption>>,
    optionId: String
): Boolean {
    if (itemsSelected.value.isEmpty()) return false
    itemsSelected.value.forEach { item ->
        if (item.id == optionId) {
            return true
        }
    }
    return false
}

/**
 * Toggles by id: with [A, B] selected, tapping A leaves [B], and tapping C then gives [B, C]. Both
 * branches assign a new list, because += on a MutableState of List means value = value + option.
 */
private fun handleSelection(
    itemsSelected: MutableState<List<ProjectOption>>,
    option: ProjectOption
) {
    // Handle deselection if already selected
    if (itemsSelected.value.isNotEmpty() && itemsSelected.value.any { it.id == option.id }) {
        // Filtering builds a new list that drops every entry with that id, and assigning it to
        // value is what notifies Compose.
        itemsSelected.value = itemsSelected.value.filter { it.id != option.id }
    } else {
        // Handle selection if not already selected
        itemsSelected.value += option
    }
}

/**
 * Preview with six numbered options. None of them uses the special ids, so each one renders as a
 * selectable OptionCard, and onContinue does nothing.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun ProjectItemsMultipleScreenPreview() {
    AppTheme {
        val screen = ProjectScreen(
            id = "selectCategory",
            content = ProjectScreenContent(
                title = "Select a Garden Category",
                subtitle = "What would you like to add to your garden?",
                options = listOf(
                    ProjectOption(
                        id = "1",
                        text = "Furniture",
                        imageUrl = "https://picsum.photos/200/300"
                    ),
                    ProjectOption(
                        id = "2",
                        text = "Vegetation",
                        imageUrl = "https://picsum.photos/200/300"
                    ),
                    ProjectOption(
                        id = "3",
                        text = "Facade",
                        imageUrl = "https://picsum.photos/200/300"
                    ),
                    ProjectOption(
                        id = "4",
                        text = "Flooring",
                        imageUrl = "https://picsum.photos/200/300"
                    ),
                    ProjectOption(
                        id = "5",
                        text = "Water Elements",
                        imageUrl = "https://picsum.photos/200/300"
                    ),
                    ProjectOption(
                        id = "6",
                        text = "Lighting",
                        imageUrl = "https://picsum.photos/200/300"
                    )
                )
            ),
        )

        val project = Project()

        ProjectItemsMultipleScreen(
            screen = screen,
            project = project,
            onContinue = { }
        )
    }
}

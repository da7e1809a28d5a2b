/*
 * Shows an onboarding screen where the user can tick any number of chip options and then press a
 * button to continue. The option list is built once per options/randomize pair. Each chip toggles
 * its key in a snapshot list, which drives both the chip's checked look and the button's enabled
 * state. Pressing the button joins the selected keys with commas, logs two analytics events, and
 * passes that string to onOptionSelected.
 */
package com.telnozo.view.onboarding.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.model.Screen
import com.telnozo.view.components.ChipCheckIcon
import com.telnozo.view.components.OnboardingHeader
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.PrimaryChip
import com.telnozo.view.onboarding.defaultOnboardingScreenModifier
import com.telnozo.view.onboarding.defaultScreenAlignment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
fun OnboardingDynamicMultipleScreen(screen: Screen, onOptionSelected: (selected: String) -> Unit) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Throws if the screen has no content; the later uses of screen.content rely on this
    // smart-cast.
    val content = screen.content!!
    // Keyed on options and randomize, so the list is rebuilt only when those change, not on each
    // recomposition, and toggling a chip keeps the same list.
    val chipOptions by remember(content.options, content.randomize) {
        mutableStateOf(generateOptionsList(content.options, content.randomize, context))
    }
    // Holds selected keys in tap order with no duplicates, because handleSelection adds a key only
    // when it is absent; it is not keyed on screen.
    val selectedOptions = remember { mutableStateListOf<String>() }

    // Calculate the selection type based on the content value
    val selectionType = assignDynamicSelectionType(screen.content.button)

    // The inner column takes the leftover height via weight(1f) and scrolls, which keeps the
    // button below it in view.
    Column(
        modifier = defaultOnboardingScreenModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = defaultScreenAlignment
    ) {
        OnboardingHeader(
            generateText(screen.content.title, context),
            generateText(screen.content.subtitle, context)
        )

        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The key is tracked for selection and sent on; only the value is shown, so chips
            // sharing a key toggle together.
            chipOptions.forEach { (key, value) ->
                val isSelected = selectedOptions.contains(key)
                val text = value.removeEmojis()
                PrimaryChip(
                    text = text,
                    selected = isSelected,
                    onClick = { handleSelection(coroutineScope, selectedOptions, key) },
                    trailingIcon = {
                        ChipCheckIcon(
                            selected = isSelected,
                            selectedIconRes = R.drawable.ic_selected,
                            deselectedIconRes = R.drawable.ic_deselected,
                            modifier = Modifier.size(32.dp),
                            contentDescription = "Check"
                        )
                    }
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
        }

        // button!! throws if the content has no button. With type required the button stays
        // disabled until at least one chip is picked; for the other types it is always enabled.
        // Selecting "b" then "a" sends "b,a", and an empty selection sends "".
        PrimaryButton(
            text = generateText(screen.content.button!!.title, context),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            enabled = selectionType != DynamicSelectionType.required || selectedOptions.isNotEmpty(),
            onClick = {
                val selectedOptionsFormatted = selectedOptions.joinToString(",")
                AnalyticsManager.register(AnalyticsManager.DynamicScreen.ctaTapped(screen.eventsPrefix()))
                AnalyticsManager.register(AnalyticsManager.DynamicScreen.optionsSelected(screen.eventsPrefix()), "Option" to selectedOptionsFormatted)
                onOptionSelected(selectedOptionsFormatted)
            }
        )
    }
}

/**
 * Toggles membership: tapping a selected key removes it and tapping an unselected one appends it,
 * so the joined result follows selection order.
 */
private fun handleSelection(coroutineScope: CoroutineScope, selectedOptions: SnapshotStateList<String>, option: String) {
    // The change runs in the composition's coroutine scope, so it happens after the click callback
    // returns and is dropped if the screen leaves composition first.
    coroutineScope.launch {
        if (selectedOptions.contains(option)) {
            selectedOptions.remove(option)
        } else {
            selectedOptions.add(option)
        }
    }
}

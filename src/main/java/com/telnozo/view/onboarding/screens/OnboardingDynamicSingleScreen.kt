/*
 * Draws one onboarding question from the screen's content: a header, a scrolling list of option
 * chips and, when the content has a button, a call-to-action at the bottom. Option texts are
 * resolved as string resources or used raw, and may be shuffled with any "other" option kept last.
 * The chosen option key is held in remembered state that both the chips and the button read.
 * Without a button, a tap records analytics and submits after a short pause; with a button, taps
 * only mark a choice and the button records analytics and submits it.
 */
package com.telnozo.view.onboarding.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.telnozo.managers.AnalyticsManager
import com.telnozo.model.AiOption
import com.telnozo.model.Screen
import com.telnozo.model.ScreenButton
import com.telnozo.view.components.OnboardingHeader
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.PrimaryChip
import com.telnozo.view.onboarding.defaultOnboardingScreenModifier
import com.telnozo.view.onboarding.defaultScreenAlignment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun OnboardingDynamicSingleScreen(screen: Screen, onOptionSelected: (value: String) -> Unit) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // Content must be present; a null content throws here.
    val dynamicScreen = screen.content!!
    // Keyed on the options and the randomize flag, so the shuffle runs once per content rather
    // than on every recomposition, and a change to either builds a fresh order.
    val optionsList = remember(dynamicScreen.options, dynamicScreen.randomize) {
        mutableStateOf(generateOptionsList(dynamicScreen.options, dynamicScreen.randomize, context))
    }
    // An empty string stands for no choice yet; the chips, the button's enabled rule and
    // handleSelection all test against it.
    val selectedOption = remember { mutableStateOf("") }
    val selectionType = assignDynamicSelectionType(dynamicScreen.button)

    Column(
        modifier = defaultOnboardingScreenModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = defaultScreenAlignment
    ) {
        OnboardingHeader(
            title = generateText(dynamicScreen.title, context),
            subtitle = generateText(dynamicScreen.subtitle, context)
        )

        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            for ((key, value) in optionsList.value) {
                // Only the label loses its emoji; the key passed to handleSelection is unchanged.
                val optionCleared = value.removeEmojis()
                PrimaryChip(
                    text = optionCleared,
                    selected = selectedOption.value == key,
                    onClick = {
                        handleSelection(
                            coroutineScope = coroutineScope,
                            selectionType = selectionType,
                            screen = screen,
                            onOptionSelected = onOptionSelected,
                            selectedOption = selectedOption,
                            optionKey = key
                        )
                    }
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
        }
        dynamicScreen.button?.let {
            // The weighted spacer takes the leftover height, pushing the button to the bottom of
            // the screen.
            Spacer(modifier = Modifier.weight(1f))
            val buttonText = generateText(it.title, context)
            PrimaryButton(
                text = buttonText,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                enabled = selectionType != DynamicSelectionType.required || selectedOption.value.isNotEmpty(),
                onClick = {
                    AnalyticsManager.register(AnalyticsManager.DynamicScreen.ctaTapped(screen.eventsPrefix()))
                    AnalyticsManager.register(AnalyticsManager.DynamicScreen.optionsSelected(screen.eventsPrefix()),  "Option" to selectedOption.value)
                    onOptionSelected(selectedOption.value)
                }
            )
        }
    }
}

fun String.removeEmojis(): String {
    // The first part matches a surrogate pair from the given high and low ranges, the second a
    // single character in the 2600 to 27BF block; what remains is trimmed, so an emoji followed by
    // a space and a word leaves just the word.
    val emojiRegex = "[\\uD83C-\\uDBFF][\\uDC00-\\uDFFF]|[\\u2600-\\u27BF]".toRegex()
    return emojiRegex.replace(this, "").trim()
}

// When randomizing, the "other" option is kept at the end of the list.
fun generateOptionsList(
    options: List<AiOption>,
    randomize: Boolean,
    context: Context
): List<Pair<String, String>> {
    // Each entry pairs the option id with its resolved text, in the input order.
    val optionsMap = options.map { it.id to generateText(it.text, context) }

    return if (randomize) {
        val others = mutableListOf<Pair<String, String>>()
        val randomizable = mutableListOf<Pair<String, String>>()

        optionsMap.forEach {
            // Every entry with id "other" is held back and keeps its order, so [a, other, b]
            // becomes a shuffle of [a, b] followed by other.
            if (it.first == "other") {
                others.add(it)
            } else {
                randomizable.add(it)
            }
        }
        randomizable.shuffled() + others
    } else {
        optionsMap
    }
}

// Resolves the value as a string resource name, falling back to the raw value.
fun generateText(value: String?, context: Context): String {
    if (value.isNullOrEmpty()) return ""

    // getIdentifier returns 0 when no string resource has this name, and the raw value is then
    // returned as is.
    return context.resources.getIdentifier(value, "string", context.packageName)
        .takeIf { it != 0 }
        ?.let(context::getString)
        ?: value
}

/**
 * No button means automatic submit on tap; a button that requires a choice gives required, any
 * other button gives button.
 */
fun assignDynamicSelectionType(button: ScreenButton?): DynamicSelectionType {
    return if (button == null) {
        DynamicSelectionType.automatic
    } else {
        if (button.requiresSelection) DynamicSelectionType.required else DynamicSelectionType.button
    }
}

private fun handleSelection(
    coroutineScope: CoroutineScope,
    selectionType: DynamicSelectionType,
    screen: Screen,
    onOptionSelected: (value: String) -> Unit,
    selectedOption: MutableState<String>,
    optionKey: String
) {
    coroutineScope.launch {
        when {
            // With a button, a later tap simply replaces the earlier choice.
            selectionType != DynamicSelectionType.automatic -> {
                selectedOption.value = optionKey
            }

            // Without a button the selection is submitted after a short delay. A tap while an
            // earlier one waits to be submitted is ignored, so the screen submits once.
            else -> {
                if (selectedOption.value.isNotEmpty()) return@launch
                AnalyticsManager.register(AnalyticsManager.DynamicScreen.optionsSelected(screen.eventsPrefix()),  "Option" to optionKey)
                selectedOption.value = optionKey
                // The chosen chip shows as selected during the pause; the state is never cleared,
                // so every later tap on this screen returns early.
                delay(500)
                onOptionSelected(optionKey)
            }
        }
    }
}

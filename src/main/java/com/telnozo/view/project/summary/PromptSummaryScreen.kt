/*
 * Renders the prompt step of a project. Header, source image, suggestion chips, a text field and a
 * create button share one remembered TextFieldValue. The chips fill that value, the field edits
 * it, and the button reads it to log analytics and decide between onGenerate and onLimitReached.
 * The chip row and the button switch visibility on whether the text is empty, so only one of them
 * shows at a time.
 */
package com.telnozo.view.project.summary

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.GenerateProjectManager
import com.telnozo.model.Project
import com.telnozo.model.defaultPrompts
import com.telnozo.model.orientationToAnalytics
import com.telnozo.model.projectTypeToAnalytics
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.ImageReferenceCard
import com.telnozo.view.components.PrimaryLargeTextField
import com.telnozo.view.components.ScreenViewedEffect
import com.telnozo.view.components.SuggestionButton
import com.telnozo.view.components.OnboardingHeader
import com.telnozo.view.onboarding.defaultScreenAlignment
import com.telnozo.view.theme.AppTheme

/*
 * PromptSummaryScreen: Prompt step before generation. Shows source card + instructions + predefined prompt chips + prompt input. Calls onGenerate(prompt) if the daily quota allows it, otherwise onLimitReached.
 */
@Composable
fun PromptSummaryScreen(
    project: Project,
    onGenerate: (String) -> Unit, onLimitReached: () -> Unit
) {

    // The context is needed only to build the localized default prompt list below.
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val requester = remember { FocusRequester() }
    // This is remembered without a key, so it is computed on first composition only: a null path
    // becomes an empty string, and later recompositions with a different project keep the first
    // value.
    val baseImagePath = remember { project.baseImagePath ?: "" }
    // This is the single state that drives chip visibility, button visibility and enablement, and
    // the cursor position.
    var textFieldValue by remember { mutableStateOf(TextFieldValue("")) }
    val predefinedPrompts = remember { defaultPrompts(context) }

    // ✅ LaunchedEffect con Unit para que se ejecute solo una vez al entrar en el composable
    LaunchedEffect(Unit) {
        // This effect runs after the first composition, by which time the requester is attached to
        // the text field via focusRequester, so focus lands there on entry.
        requester.requestFocus()
    }

    // The event carries the project id, image source, and analytics forms of project type and
    // orientation, the same keys reused by the click events below.
    ScreenViewedEffect(
        "Summary Screen - Viewed",
        mapOf(
            "Project id" to project.projectId,
            "Image Source" to project.imageSource,
            "Screen Type" to project.projectType.projectTypeToAnalytics(),
            "Photo type" to project.orientationToAnalytics()
        )
    )

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = defaultScreenAlignment
    ) {
        // This inner column adds 80dp of top padding over the header and the reference card,
        // separate from the full-height outer column.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 80.dp, bottom = 16.dp, start = 16.dp, end = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OnboardingHeader(
                title = stringResource(id = R.string.summary_prompt_screen_title),
                subtitle = ""
            )

            // The card gets the remembered path and the project's portrait flag, so it can lay out
            // the image by orientation.
            ImageReferenceCard(
                imagePath = baseImagePath,
                imageTitle = "",
                isPortrait = project.isPortrait
            )
        }


        // The chips show only while the field is empty, so typing one character or tapping a chip
        // fades the row out and, through the opposite condition at the bottom, fades the button
        // in.
        AnimatedVisibility(
            visible = textFieldValue.text.isEmpty(),
            enter = fadeIn(),
            exit = fadeOut()
        ) {

            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                contentPadding = PaddingValues(horizontal = 16.dp),
            ) {

                // Each chip logs its own text with the project properties, then replaces the field
                // content with that text.
                items(predefinedPrompts) { item ->
                    SuggestionButton(
                        text = item.text,
                    ) {
                        AnalyticsManager.register(
                            action = "Summary Screen - Prompt Predefined Selected",
                            mapOf(
                                "Project id" to project.projectId,
                                "Image Source" to project.imageSource,
                                "Screen Type" to project.projectType.projectTypeToAnalytics(),
                                "Prompt Predefined" to item.text,
                                "Photo type" to project.orientationToAnalytics()
                            )
                        )
                        val textToInsert = item.text
                        // A collapsed TextRange at the text length puts the cursor after the last
                        // character; for a 12-character prompt, selection is 12..12, so further
                        // typing appends.
                        textFieldValue = TextFieldValue(
                            text = textToInsert,
                            selection = TextRange(textToInsert.length)
                        )
                    }
                }
            }
        }

        Text(
            text = stringResource(id = R.string.summary_prompt_screen_description_title),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 16.dp, top = 16.dp),
            color = AppTheme.colorScheme.titleColor,
            textAlign = TextAlign.Start,
            style = AppTheme.typographyScheme.body1
        )

        // The whole TextFieldValue is written back on change, keeping the user's selection; the
        // Done action only drops focus and does not submit.
        PrimaryLargeTextField(
            value = textFieldValue,
            onValueChange = { textFieldValue = it },
            modifier = Modifier
                .padding(16.dp)
                .focusRequester(requester),
            placeholder = stringResource(id = R.string.onboarding_category_prompt_placeholder),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                }
            ),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.Sentences,
                imeAction = ImeAction.Done
            ),
        )

        // A weighted spacer in the full-size column takes the remaining height, pinning the create
        // button to the bottom.
        Spacer(modifier = Modifier.weight(1f))

        // The button is visible from the first character but enabled only at three or more
        // characters, counting spaces: "ab" shows a disabled button, and "abc" enables it.
        AnimatedVisibility(
            visible = textFieldValue.text.isNotEmpty(),
            enter = fadeIn(),
            exit = fadeOut()
        ) {

            // Botón crear
            PrimaryButton(
                text = stringResource(id = R.string.summary_cta),
                modifier = Modifier.fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, bottom = 16.dp),
                enabled = textFieldValue.text.length >= 3,
                onClick = {
                    AnalyticsManager.register(
                        action = "Summary Screen - Create Button Tapped",
                        mapOf(
                            "Project id" to project.projectId,
                            "Image Source" to project.imageSource,
                            "Screen Type" to project.projectType.projectTypeToAnalytics(),
                            "Prompt" to textFieldValue.text,
                            "Photo type" to project.orientationToAnalytics()
                        )
                    )
                    if (GenerateProjectManager.canCreateProject()) {
                        // The analytics event above is registered before this check, so a tap is
                        // logged even when the limit path is taken. The shared daily counter is
                        // raised only on the allowed path, before the prompt is handed on.
                        GenerateProjectManager.dailyLimitCount += 1
                        // The current text is passed as is, without trimming.
                        onGenerate(textFieldValue.text)
                    } else {
                        // When creation is refused, the counter is left unchanged and the prompt
                        // is not passed on.
                        onLimitReached()
                    }
                }
            ) {}
        }
    }
}

@Preview
@Composable
fun PromptSummaryScreenPreview() {
    AppTheme {
    }
}

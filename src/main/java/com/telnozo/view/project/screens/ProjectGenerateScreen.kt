/*
 * Shows a project's base image under a looping Lottie animation while a view model generates the
 * project, then hands off to the caller on success or failure. On first composition it resets the
 * model's state and starts generation only when the project has no result image yet. It collects
 * the model's state; each new value is handled after a half-second pause: Loading does nothing,
 * Error shows a toast, logs analytics and calls onError, and Success logs analytics and calls
 * onFinished. Meanwhile three header titles advance on a timer, and a warning row sits at the
 * bottom.
 */
package com.telnozo.view.project.screens

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.bumptech.glide.integration.compose.GlideImage
import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.model.Project
import com.telnozo.utils.showToast
import com.telnozo.view.components.AnimatedHeader
import com.telnozo.view.components.BackHandlerTracker
import com.telnozo.view.components.ScreenViewedEffect
import com.telnozo.view.onboarding.defaultOnboardingScreenModifier
import com.telnozo.view.onboarding.defaultScreenAlignment
import com.telnozo.view.onboarding.screens.removeEmojis
import com.telnozo.view.theme.AppTheme
import java.io.File
import kotlinx.coroutines.delay

private const val TAG = "ProjectGenerateScreen"

@Composable
fun ProjectGenerateScreen(
    model: ProjectGenerateViewModel,
    project: Project,
    onFinished: (Project) -> Unit,
    onError: () -> Unit
) {
    val context = LocalContext.current
    val generateState by model.state.collectAsState()

    // Both values are remembered without keys, so they stay fixed at their first-composition
    // values even if a different project is passed later; a null base path becomes an empty
    // string.
    val baseImagePath = remember { project.baseImagePath ?: "" }
    val file = remember { File(baseImagePath) }

    // Held in Compose state so each increment recomposes the header with the next title.
    val titleIndex = remember { mutableIntStateOf(0) }

    // Rebuilt on every composition; list order is display order, and the timer below stops at the
    // last entry.
    val titles = listOf(
        stringResource(R.string.generating_screen_title_1),
        stringResource(R.string.generating_screen_title_2),
        stringResource(R.string.generating_screen_title_3)
    )

    val result =
        rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.lottie_generating_project))
    // Loops the composition forever; progress is read lazily in the lambda passed to
    // LottieAnimation.
    val progress by animateLottieCompositionAsState(
        result.value,
        iterations = LottieConstants.IterateForever
    )

    // Keyed on Unit, so this runs once per time the screen enters composition. The state is reset
    // before any generation starts; a project that already has a result image is not regenerated.
    LaunchedEffect(Unit) {
        model.resetState()
        if (project.resultImagePath.isNullOrEmpty()) {
            model.generateProjectFromSelection(project, context)
        }
    }

    // Advance the header title every 3 seconds until the last one is shown
    LaunchedEffect(Unit) {
        // With three titles, lastIndex is 2: index 0, wait 3 s, 1, wait 3 s, 2, then the loop ends
        // after about 6 s.
        while (titleIndex.intValue < titles.lastIndex) {
            delay(3000)
            titleIndex.intValue++
        }
    }

    // A new state cancels the coroutine handling the previous one, so a state replaced within 500
    // ms is never acted on; only the latest state triggers callbacks.
    LaunchedEffect(generateState) {
        delay(500)
        when (val state = generateState) {
            is ProjectGenerateUiState.Loading -> {}

            is ProjectGenerateUiState.Error -> {
                context.showToast(context.getString(R.string.error_creating_project), Toast.LENGTH_LONG)

                // The right-hand map of the plus wins on duplicate keys, so a project property
                // named Error would replace the message.
                AnalyticsManager.register(
                    action = "Generate Project Screen - Failed",
                    mapOf(
                        Pair("Error", state.message)
                    ) + AnalyticsManager.projectProperties(project, context)
                )

                onError()
            }

            is ProjectGenerateUiState.Success -> {
                AnalyticsManager.register(
                    action = "Generate Project Screen - Success",
                    AnalyticsManager.projectProperties(project, context)
                )

                // Passes the project carried by the success state, not the project this screen
                // received.
                onFinished(state.project)
            }
        }
    }

    ScreenViewedEffect(
        "Generate Project Screen - Viewed",
        AnalyticsManager.projectProperties(project, context)
    )

    Column(
        modifier = defaultOnboardingScreenModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = defaultScreenAlignment
    ) {

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Portrait images take the remaining weighted height of the column; others get a fixed
            // 240 dp. The same modifier sizes both the box and the image inside it.
            val modifier = remember(project.isPortrait) {
                if (project.isPortrait) {
                    Modifier
                        .fillMaxWidth()
                        .weight(1f)
                } else {
                    Modifier
                        .fillMaxWidth()
                        .height(240.dp)
                }
            }

            AnimatedHeader(title = titles[titleIndex.intValue])

            Box(modifier.clip(shape = AppTheme.shapesScheme.aiOptionCardShape)) {
                GlideImage(
                    model = file,
                    contentDescription = null,
                    modifier = modifier,
                    contentScale = ContentScale.Crop
                )
                // Fills the box and is scaled up around its centre; the clip on the box cuts off
                // the parts drawn past its edges.
                LottieAnimation(
                    composition = result.value,
                    progress = { progress },
                    modifier = Modifier
                        .matchParentSize()
                        .graphicsLayer(scaleX = 2.5f, scaleY = 2.3f)
                )
            }
        }

        // Fixed 290 dp tall with 64 dp bottom padding, with the warning aligned to the bottom of
        // what remains.
        Row(
            modifier = Modifier
                .height(290.dp)
                .padding(bottom = 64.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Bottom
        ) {
            Image(
                painter = painterResource(R.drawable.ic_warning),
                contentDescription = "warning",
                modifier = Modifier.size(24.dp)
            )
            Text(
                stringResource(R.string.generating_screen_warning).removeEmojis(),
                modifier = Modifier.padding(start = 4.dp),
                color = AppTheme.colorScheme.titleColor,
                style = AppTheme.typographyScheme.body3
            )
        }
    }

    // Registers tracking under this screen name with an empty action lambda.
    BackHandlerTracker("Generate Project Screen") {}

}

@Preview(showBackground = true)
@Composable
fun ProjectGenerateScreenPreview() {
    // The preview draws only the theme wrapper with no screen content.
    AppTheme {
    }
}

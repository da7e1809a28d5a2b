/*
 * Builds the Compose top app bars for onboarding, project creation, simple back-only screens and
 * titled screens. The onboarding and project bars take a state object and call its navigation
 * methods from their buttons. Each of their taps first logs a metric with the current step or
 * screen type, then navigates, so the metric records the screen being left. DefaultTopBar and
 * ScreenTopBar hold no navigation logic and only forward callbacks or slots given by the caller.
 */
package com.telnozo.view.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.RowScope
import com.telnozo.ai.R
import com.telnozo.managers.ProjectsManager
import com.telnozo.model.ProjectScreenType
import com.telnozo.view.onboarding.OnboardingMetrics
import com.telnozo.view.project.CreateProjectMetrics
import com.telnozo.view.project.CreateProjectState
import com.telnozo.view.theme.AppTheme

/**
 * The back button is enabled by canGoBack, and both actions of the skip button are gated by
 * canSkip. Skip is hidden with alpha 0 rather than removed, so it still takes up its layout space,
 * and enabled = false stops the hidden button from receiving taps.
 */
@Composable
fun OnboardingTopBar(
    onboardingState: OnboardingState,
    containerColor: Color = Color.Transparent,
) {
    rememberScrollState()
    // The title is empty, so the bar shows only the navigation and action slots over the given
    // container color, which is transparent by default.
    CenterAlignedTopAppBar(
        title = {},
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
        navigationIcon = {
            NavigationButton(
                onClick = {
                    OnboardingMetrics.registerBackButtonTapped(onboardingState.current)
                    onboardingState.navigateBack()
                },
                enabled = onboardingState.canGoBack
            )
        },
        actions = {
            TextButton(
                modifier = Modifier
                    .padding(horizontal = 0.dp)
                    .alpha(alpha = if (onboardingState.canSkip) 1f else 0f),
                onClick = {
                    OnboardingMetrics.registerSkipButtonTapped(onboardingState.current)
                    onboardingState.navigateNext()
                },
                enabled = onboardingState.canSkip
            ) {
                Text(
                    text = stringResource(R.string.onboarding_skip),
                    color = AppTheme.colorScheme.topBarTextActionColor,
                    style = AppTheme.typographyScheme.textButton
                )
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = containerColor,
        )
    )
}

// region Project time
@Composable
fun CreateProjectTopBar(
    projectState: CreateProjectState,
    containerColor: Color = Color.Transparent,
    onRestartCreation: () -> Unit,
    onClose: () -> Unit
) {
    rememberScrollState()
    // The navigation icon is chosen from the current screen type by the first matching branch. A
    // screen type in none of the lists gets no navigation button, and actions stay empty.
    CenterAlignedTopAppBar(
        title = {},
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
        navigationIcon = {
            if (listOf(ProjectScreenType.categorySingle).contains(projectState.current.screenType)) {
                // Back is decided by the tracked screen history: with more than one tracked screen
                // it steps back, and with exactly one it leaves the flow through onClose.
                NavigationButton(
                    onClick = {
                        CreateProjectMetrics.registerBackButtonTapped(projectState.current.screenType)
                        if (projectState.trackedScreens.size > 1) {
                            projectState.navigateBack()
                        } else {
                            onClose()
                        }
                    },
                    enabled = true
                )
            } else if (listOf(ProjectScreenType.itemsSingle, ProjectScreenType.itemsMultiple)
                    .contains(projectState.current.screenType)
            ) {
                // On the item screens back always calls navigateBack, with no check of the history
                // size.
                NavigationButton(
                    onClick = {
                        CreateProjectMetrics.registerBackButtonTapped(projectState.current.screenType)
                        projectState.navigateBack()
                    },
                    enabled = true
                )
            } else if (
                listOf(
                    ProjectScreenType.referenceImageSummary, ProjectScreenType.promptSummary,
                    ProjectScreenType.summary
                ).contains(projectState.current.screenType)
            ) {
                // On the summary screens the button shows a close icon and restarts creation
                // through the caller instead of stepping back.
                NavigationButton(
                    onClick = {
                        CreateProjectMetrics.registerBackButtonTapped(projectState.current.screenType)
                        onRestartCreation()
                    },
                    icon = R.drawable.ic_close,
                    enabled = true
                )
            } else if (
                listOf(ProjectScreenType.uploadImage).contains(projectState.current.screenType) &&
                ProjectsManager.projects.isNotEmpty()
            ) {
                // The upload screen gets a button that exits through onClose only when
                // ProjectsManager already holds projects. With zero projects the branch does not
                // match, so the screen has no navigation button.
                NavigationButton(
                    onClick = {
                        CreateProjectMetrics.registerBackButtonTapped(projectState.current.screenType)
                        onClose()
                    },
                    enabled = true
                )

            }
        },
        actions = {},
        colors = TopAppBarDefaults.topAppBarColors(containerColor = containerColor)
    )
    // endregion
}

//region other screens
@Composable
fun DefaultTopBar(
    containerColor: Color = Color.Transparent,
    onBackPressed: () -> Unit
) {
    rememberScrollState()
    // It always shows one enabled back button that passes the tap to onBackPressed unchanged, with
    // no metrics and no state checks.
    CenterAlignedTopAppBar(
        title = {},
        modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp),
        navigationIcon = {
            NavigationButton(
                onClick = onBackPressed,
                enabled = true
            )
        },
        actions = {},
        colors = TopAppBarDefaults.topAppBarColors(containerColor = containerColor)
    )
}
//endregion

@Composable
fun ScreenTopBar(
    title: String = "",
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable (RowScope.() -> Unit) = {},
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = AppTheme.colorScheme.windowBackground
    )
) {
    // The Column only adds 12 dp of padding around the app bar and holds no other children.
    Column(
        modifier = Modifier.padding(12.dp)
    ) {
        // The title is kept to a single line with an ellipsis, so a long title cannot push the
        // navigation icon or the actions out of the bar. The default colors use the theme's window
        // background.
        TopAppBar(
            title = {
                Text(
                    text = title,
                    color = AppTheme.colorScheme.titleColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTheme.typographyScheme.title1
                )
            },
            navigationIcon = navigationIcon,
            actions = actions,
            colors = colors
        )
    }
}

/*
 * Shows a finished project's result image with share, save and delete actions, plus a zoomable
 * full-screen viewer. ProjectResultsScreen collects the view model's state, starts its initial
 * transition once, and lays out a close bar, an ImageResultCard whose callbacks update the view
 * model, a row of share action cards and an optional call-to-action button. Two remembered flags,
 * showFullScreen and showDeleteDialog, control the fading FullScreenResultImage overlay and the
 * delete confirmation. Both are composed after the main Box, so they draw above it.
 * FullScreenResultImage keeps scale, offset and measured sizes in remembered state, changes them
 * from pinch and pan gestures, and applies them through a graphics layer.
 */
package com.telnozo.view.project.results

import android.content.ContextWrapper
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.telnozo.BaseActivity
import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.PopupsManager
import com.telnozo.managers.ProjectsManager
import com.telnozo.managers.ShareManager
import com.telnozo.model.Project
import com.telnozo.model.ProjectThumbs
import com.telnozo.model.ShareAction
import com.telnozo.view.components.NavigationButton
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.ImageResultCard
import com.telnozo.view.components.OnboardingHeader
import com.telnozo.view.components.BackHandlerTracker
import com.telnozo.view.components.ScreenViewedEffect
import com.telnozo.view.components.ShareActionCard
import com.telnozo.view.onboarding.defaultScreenAlignment
import com.telnozo.view.theme.AppTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProjectResultsScreen(
    viewModel: ProjectResultsViewModel,
    showCta: Boolean = false,
    onCloseClicked: () -> Unit,
    onActionClick: (Project) -> Unit
) {
    // Walks down the ContextWrapper chain from the composition's context until it reaches a
    // BaseActivity. The composition context can be a wrapper rather than the activity itself, and
    // the share and save calls below need the activity. If the chain ends without a BaseActivity,
    // composition throws IllegalStateException.
    val activity = LocalContext.current.let {
        var ctx = it
        while (ctx !is BaseActivity) {
            ctx = (ctx as? ContextWrapper)?.baseContext ?: throw IllegalStateException("No activity found")
        }
        ctx
    }
    val context = LocalContext.current
    // Recomposes whenever the view model's state flow emits. state.project can be null, for
    // example before a project is loaded, so the reads below fall back to defaults rather than
    // dereferencing it.
    val state by viewModel.state.collectAsState()
    // Plain remember rather than rememberSaveable, so this flag and the dialog flag reset to false
    // if the composable is recreated, for example on a configuration change.
    val showFullScreen = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    // The action list is built once for this composition and is not rebuilt on recomposition,
    // because remember has no keys.
    val items = remember { ShareManager.getShareActionItems(context) }

    // The viewed event is only emitted once a project is present, so its properties are always
    // built from a non-null project.
    if (state.project != null) {
        ScreenViewedEffect(
            "Project Results Screen - Viewed",
            AnalyticsManager.projectProperties(state.project!!, context)
        )
    }

    // Keyed on Unit, so the transition starts once when the screen enters composition and is not
    // restarted by recompositions.
    LaunchedEffect(Unit) { viewModel.startInitialTransition() }

    Box(modifier = Modifier.fillMaxSize()) {
        CenterAlignedTopAppBar(
            title = { },
            actions = {

            },
            navigationIcon = {
                NavigationButton({
                    // The close event is logged before control passes to the caller's handler.
                    AnalyticsManager.registerClosePressed("Project Results Screen")
                    onCloseClicked()
                }, R.drawable.ic_close, true)
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent,
            ),
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 16.dp)
        )
        // The top padding of 80.dp pushes content below the app bar, which is drawn in the same
        // Box rather than in a Scaffold slot.
        Column(
            modifier = Modifier.fillMaxSize().padding(top = 80.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = defaultScreenAlignment
        ) {
            // weight(1f) gives the image area all height left over after the bottom action column
            // has been measured, so the action row and button keep their full size.
            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The second header argument is an empty string, so only the title is supplied.
                OnboardingHeader(if(showCta) stringResource(R.string.results_title) else stringResource(R.string.results_ready_title), "")
                // When project is null, these values fall back to the original view off, not
                // portrait, ProjectThumbs.none and empty image paths.
                val showOriginalImage = state.showOriginalImage
                val isPortrait = state.project?.isPortrait ?: false
                val thumbs = state.project?.thumbs ?: ProjectThumbs.none
                val resultPath = state.project?.resultImagePath ?: ""
                val basePath = state.project?.baseImagePath ?: ""
                // onChangeImageDown logs an event and switches to the original image, and
                // onChangeImageUp switches back to the result. The zoom button and a plain image
                // tap both log their own event and then open the same full-screen overlay.
                ImageResultCard(
                    showOriginal = showOriginalImage,
                    fillHeight = isPortrait,
                    thumbs = thumbs,
                    resultImagePath = resultPath,
                    originalImagePath = basePath,
                    onChangeImageUp = { viewModel.updateShowOriginal(false) },
                    onChangeImageDown = {
                        AnalyticsManager.register(
                            "Project Results Screen - Show Original Button Tapped",
                            AnalyticsManager.projectProperties(state.project, context)
                        )
                        viewModel.updateShowOriginal(true)
                    },
                    onZoomImageClick = {
                        AnalyticsManager.register(
                            "Project Results Screen - Zoom Button Tapped",
                            AnalyticsManager.projectProperties(state.project, context)
                        )
                        showFullScreen.value = true
                    },
                    onLikeImageClick = { viewModel.updateThumbs(ProjectThumbs.up, context) },
                    onDislikeImageClick = { viewModel.updateThumbs(ProjectThumbs.down, context) },
                    onImageClick = {
                        AnalyticsManager.register(
                            "Project Results Screen - Image Tapped",
                            AnalyticsManager.projectProperties(state.project, context)
                        )
                        showFullScreen.value = true
                    }
                )
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 24.dp, bottom = 82.dp),
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Clicks are dispatched by each item's action: Download saves, Delete opens the
                    // delete dialog and every other action shares to its own target.
                    items(items.size) { i ->
                        val item = items[i]
                        // isVisible is always true here, so every action card in the list is
                        // shown.
                        ShareActionCard(
                            item = item,
                            isVisible = true,
                            onClick = {
                                when(item.action) {
                                    // These five actions share the result image to the target
                                    // named by item.action. The path is passed through even if it
                                    // is null.
                                    ShareAction.Instagram, ShareAction.TikTok, ShareAction.WhatsApp,
                                    ShareAction.Facebook, ShareAction.Native -> {
                                        AnalyticsManager.register(
                                            "Project Results Screen - Social Share Button Tapped",
                                            AnalyticsManager.projectProperties(state.project, context)
                                        )
                                        // Receives the activity found above, not the composition
                                        // context.
                                        ShareManager.shareImage(activity, state.project?.resultImagePath, item.action)
                                    }
                                    // Download saves the result image through the activity instead
                                    // of sharing it.
                                    ShareAction.Download -> {
                                        AnalyticsManager.register(
                                            "Project Results Screen - Save Button Tapped",
                                            AnalyticsManager.projectProperties(state.project, context)
                                        )
                                        ShareManager.saveImage(activity, state.project?.resultImagePath)
                                    }
                                    // Delete does not remove anything here. It only raises the
                                    // dialog flag, and removal happens in the dialog's okCallback.
                                    ShareAction.Delete -> {
                                        AnalyticsManager.register(
                                            "Project Results Screen - Delete Button Tapped",
                                            AnalyticsManager.projectProperties(state.project, context)
                                        )
                                        showDeleteDialog.value = true
                                    }

                                }

                            }
                        )
                    }
                }


                // Without the CTA, a fixed Spacer of 74.dp takes the button's place at the bottom
                // of the column.
                if(showCta) {
                    PrimaryButton(
                        text = stringResource(R.string.results_cta),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                        onClick = {
                            AnalyticsManager.register(
                                "Project Results Screen - Edit Project Button Tapped",
                                AnalyticsManager.projectProperties(state.project, context)
                            )
                            onActionClick(state.project!!)
                        },
                        trailingIcon = {
                            Icon(
                                painter = painterResource(R.drawable.ic_arrow_forward),
                                contentDescription = "Potential Project",
                                tint = AppTheme.colorScheme.textButtonTextColor
                            )
                        }
                    )
                } else {
                    Spacer(modifier = Modifier.height(74.dp))
                }
            }
        }
    }

    // Full screen overlay (if enabled)
    androidx.compose.animation.AnimatedVisibility(
        visible = showFullScreen.value,
        enter = fadeIn(animationSpec = tween(300)),
        exit = fadeOut(animationSpec = tween(300)),
    ) {

        // Uses the same null fallbacks as the card: an empty path and landscape.
        FullScreenResultImage(
            imagePath = state.project?.resultImagePath ?: "",
            isPortrait = state.project?.isPortrait ?: false,
            closeDialog = {
                showFullScreen.value = false
            }
        )
    }
    // Confirming removes the project by id (an empty string if there is no project), hides the
    // dialog, then closes the screen. Cancel and skip both just hide it.
    if(showDeleteDialog.value) {
        PopupsManager.DefaultAlertDialog(
            title = stringResource(R.string.delete_project_title),
            body = stringResource(R.string.delete_project_body),
            ctaText = stringResource(R.string.delete_project_cta),
            skipText = stringResource(R.string.delete_project_cancel),
            cancelCallback = {
                showDeleteDialog.value = false
            },
            okCallback = {
                ProjectsManager.removeProject(state.project?.projectId ?: "")
                showDeleteDialog.value = false
                onCloseClicked()
            },
            skipCallback = {
                showDeleteDialog.value = false
            }
        )
    }
    // System back behaves like the close button and calls onCloseClicked.
    BackHandlerTracker("Project Results Screen") {
        onCloseClicked()
    }
}

/**
 * Full-screen viewer with pinch zoom from 1x to 4x and panning that is clamped so a zoomed image
 * cannot be dragged past its edges. A plain tap on the overlay or the close button calls
 * closeDialog.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun FullScreenResultImage(imagePath: String, isPortrait: Boolean, closeDialog: () -> Unit) {
    // Zoom factor, kept in the range 1f to 4f by the gesture handler.
    val scale = remember { mutableStateOf(1f) }
    // Translation in pixels applied to the image layer. Its bounds depend on scale and the two
    // measured sizes below.
    val offset = remember { mutableStateOf(Offset.Zero) }
    val containerSize = remember { mutableStateOf(IntSize.Zero) }
    // Written both by the inner Box's onSizeChanged and by GlideImage's onGloballyPositioned, so
    // it holds whichever measurement arrived last.
    val imageSize = remember { mutableStateOf(IntSize.Zero) }
    val interactionSource = remember { MutableInteractionSource() }
    // indication = null means a tap closes the overlay without any ripple.
    Box(
        modifier = Modifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = closeDialog
            )
    ) {
        // The translucent backdrop measures the container and hosts the gesture detector. Gestures
        // apply to the whole overlay, not only to the image bounds.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colorScheme.windowBackground.copy(alpha = 0.8f))
                .onSizeChanged { containerSize.value = it }
                .pointerInput(Unit) {
                    // Scale is updated first so the pan bounds use the new zoom. Rotation and
                    // centroid are ignored. Example: with a 1080x2000 container and image, zooming
                    // to 2x gives imgWidth 2160 and maxOffsetX (2160-1080)/2 = 540, so x is
                    // clamped to ±540. At 1x both bounds are 0, so panning does nothing, and
                    // zooming out pulls an existing offset back inside the smaller bounds.
                    detectTransformGestures { _, pan, zoom, _ ->
                        scale.value = (scale.value * zoom).coerceIn(1f, 4f)
                        val imgWidth = imageSize.value.width * scale.value
                        val imgHeight = imageSize.value.height * scale.value
                        val maxOffsetX = ((imgWidth - containerSize.value.width) / 2).coerceAtLeast(0f)
                        val maxOffsetY = ((imgHeight - containerSize.value.height) / 2).coerceAtLeast(0f)
                        offset.value = Offset(
                            x = (offset.value.x + pan.x).coerceIn(-maxOffsetX, maxOffsetX),
                            y = (offset.value.y + pan.y).coerceIn(-maxOffsetY, maxOffsetY)
                        )
                    }
                },
            contentAlignment = Alignment.Center
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .onSizeChanged { imageSize.value = it }
                    .graphicsLayer {
                        // Scale and translation are read inside the graphicsLayer block, so
                        // gesture updates redraw the layer without re-measuring. The default
                        // transform origin is the centre, so zoom pivots around the middle of the
                        // box.
                        scaleX = scale.value
                        scaleY = scale.value
                        translationX = offset.value.x
                        translationY = offset.value.y
                    }
            ) {
                // The image fills the width and is centred vertically. Its on-screen size is
                // written back into imageSize for the pan bounds.
                GlideImage(
                    model = imagePath,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center).onGloballyPositioned {
                        imageSize.value = it.size
                    },
                    contentScale = ContentScale.FillWidth
                )
                // The watermark sits inside the scaled and translated box, so it zooms and pans
                // together with the image, anchored to the bottom-start corner.
                Text(
                    text = stringResource(R.string.watermark),
                    modifier = Modifier.align(Alignment.BottomStart).padding(12.dp),
                    color = AppTheme.colorScheme.aiOptionCardTextColor.copy(0.6f),
                    textAlign = TextAlign.Start,
                    style = AppTheme.typographyScheme.body1,
                )
            }

        }
        // The close button is composed after the gesture box, so it draws on top and is not
        // affected by zoom or pan.
        Box(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 27.dp)
        ) {
            NavigationButton(closeDialog, R.drawable.ic_close, true)
        }

    }
}

/**
 * The preview composes only AppTheme, with no screen content inside it.
 */
@Preview(showSystemUi = true, device = "id:pixel_6a")
@Composable
fun ProjectResultsScreenPreview() {
    AppTheme {
    }
}

/**
 * Like the preview above, it renders an empty AppTheme and never calls FullScreenResultImage.
 */
@Preview(showSystemUi = true, device = "id:pixel_6a")
@Composable
fun FullScreenResultImagePreview() {
    AppTheme {
    }
}

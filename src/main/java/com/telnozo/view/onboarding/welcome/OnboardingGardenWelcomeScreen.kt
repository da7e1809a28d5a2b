/*
 * Shows a welcome screen in which a muted, looping bundled video plays behind a still image, and
 * the image fades out once the player reports it is ready. Over the video sit a title, a subtitle,
 * a pager of style chips that advances on its own, dot indicators and a call-to-action button. One
 * remembered ExoPlayer is given the raw resource URI in an effect, watched by a listener that
 * flips the ready flag, and released on dispose. Tapping the button fades the content out and
 * calls onFinished after a delay. Analytics events record the view, each page change and the tap.
 */
package com.telnozo.view.onboarding.welcome

import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.model.OnboardingStyles
import com.telnozo.view.components.ChipLeadingIcon
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.TertiaryButton
import com.telnozo.view.theme.AppTheme
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun OnboardingGardenWelcomeScreen(
    onFinished: () -> Unit
) {
    val context = LocalContext.current

    // Drives the AnimatedVisibility below; only the CTA tap sets it to false, which starts the
    // 1000 ms fade-out.
    var isVisible by remember { mutableStateOf(true) }

    // Keys the exit effect; kept apart from isVisible so the wait before onFinished is timed from
    // the tap, not from the end of the fade.
    var hasStartedExit by remember { mutableStateOf(false) }

    // Built once per composition with the first context, so the six strings are read a single time
    // and the page count never changes.
    val styles = remember { onboardingStyles(context) }
    // Page count comes from the style list, so it is six and the last page index is 5.
    val pagerState = rememberPagerState { styles.size }

    val itemWidth = 200.dp
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    // Side padding that centres one 200 dp page; on a 360 dp screen it is (360 - 200) / 2 = 80 dp
    // per side, so neighbours peek in. It is recomputed when the screen width changes.
    val horizontalPadding = remember<Dp>(screenWidth) { (screenWidth - itemWidth) / 2 }

    // Points at the raw resource video_welcome in the app's own package; remembered so the effect
    // keyed on it runs once.
    val videoUri = remember<Uri> {
        Uri.parse(
            "android.resource://${context.packageName}/raw/video_welcome"
        )
    }

    // A single player lives for the whole composition and is shared by the listener, the loading
    // effect and the PlayerView.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build()
    }

    // Releases the player when the screen leaves composition; after that the player cannot be used
    // again.
    DisposableEffect(Unit) {
        onDispose { exoPlayer.release() }
    }

    // Restarts when hasStartedExit flips to true and calls onFinished after 800 ms, which is
    // before the 1000 ms fade has ended. If the screen leaves composition first, the delay is
    // cancelled and onFinished is never called.
    LaunchedEffect(hasStartedExit) {
        if (hasStartedExit) {
            delay(800)
            onFinished()
        }
    }

    LaunchedEffect(Unit) {
        // The waits add up to page changes at 800, 2000, 3600, 5500 and 7700 ms; with the last
        // pause, the pager returns to page 0 at 10000 ms and the cycle repeats.
        val delays = listOf(800L, 1200L, 1600L, 1900L, 2200L)
        val lastDelayAfterLast = 2300L

        // Loops until the effect leaves composition; the pending delay is cancelled then. A user
        // swipe or hold cancels only the step it meets, and the cycle goes on.
        while (true) {
            for ((index, delayMs) in delays.withIndex()) {
                delay(delayMs)
                // move to the next page (1,2,3,4,5)
                try {
                    // index runs from 0 to 4, so the targets are pages 1 to 5, which ends on the
                    // last of the six styles.
                    pagerState.animateScrollToPage(index + 1)
                } catch (e: CancellationException) {
                    // Rethrows only if this effect itself is cancelled; if a user drag interrupted
                    // the scroll, the loop stays active and moves on to the next step.
                    ensureActive()
                }
            }
            delay(lastDelayAfterLast)
            try {
                // Jumps back without animation instead of sliding backwards across every page.
                pagerState.scrollToPage(0)
            } catch (e: CancellationException) {
                ensureActive()
            }
        }
    }

    // True while the player is in STATE_READY and false while it is buffering; it controls the
    // alpha of the cover image.
    var isReady by remember { mutableStateOf(false) }

    // Alpha 1 shows the still frame over the video and 0 reveals the video. The 50 ms tween makes
    // the swap almost instant, and buffering brings the frame back to hide the stall.
    val imageAlpha by animateFloatAsState(
        targetValue = if (isReady) 0f else 1f,
        animationSpec = tween(durationMillis = 50),
        label = "imageAlpha"
    )

    // Keyed on the player, so the listener is attached once and removed when the screen is
    // disposed.
    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) {
                    isReady = true
                }

                if (state == Player.STATE_BUFFERING) {
                    isReady = false
                }
            }
        }
        exoPlayer.addListener(listener)
        onDispose { exoPlayer.removeListener(listener) }
    }

    // Loads the item, lets playback start as soon as the player is ready, loops the single item
    // with REPEAT_MODE_ALL, and calls prepare last to begin loading.
    LaunchedEffect(videoUri) {
        exoPlayer.setMediaItem(MediaItem.fromUri(videoUri))
        exoPlayer.playWhenReady = true
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        exoPlayer.prepare()
    }

    // Only the exit is animated; the content appears at once when the screen is first composed.
    AnimatedVisibility(
        visible = isVisible,
        exit = fadeOut(
            animationSpec = tween(durationMillis = 1000)
        )
    ) {
        Scaffold (
            containerColor = AppTheme.colorScheme.windowBackground,
            contentWindowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp),
        ) { innerPadding ->

            LaunchedEffect(key1 = Unit) {
                // Logged once each time this content enters composition.
                AnalyticsManager.register(
                    action = "Onboarding Welcome Screen - Viewed")
            }

            LaunchedEffect(pagerState) {
                // snapshotFlow emits the first page and then every change, and
                // distinctUntilChanged drops repeats. Pages reached by auto-advance are logged as
                // well as those reached by swipes.
                snapshotFlow { pagerState.currentPage }
                    .distinctUntilChanged()
                    .collect { pagerPosition ->
                        AnalyticsManager.register(
                            action = "Onboarding Welcome Screen - Styles Pager Scrolled",
                            params = mapOf(
                                "Pager Position" to pagerPosition
                            ))
                    }
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
            ) {
                // The factory creates the PlayerView once; update runs at least once after
                // creation and mutes the player.
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            player = exoPlayer
                            // ZOOM crops the video to fill the view, matching ContentScale.Crop on
                            // the cover image so the two line up during the swap.
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            // Hides playback controls so touches do not bring up a controller over
                            // the onboarding content.
                            useController = false
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        exoPlayer.volume = 0f
                    }
                )

                // Drawn after the PlayerView, so it covers the video until imageAlpha drops to 0.
                Image(
                    painter = painterResource(id = R.drawable.video_welcome_frame),
                    contentDescription = "firstFrame",
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = imageAlpha },
                    contentScale = ContentScale.Crop
                )

                // Anchored to the bottom of the Box, so the text, pager and button stack upward
                // from the bottom edge.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier.align(Alignment.BottomCenter),
                ) {

                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_ai),
                            contentDescription = "ai icon",
                            modifier = Modifier.height(26.dp)
                        )
                        Text(
                            text = stringResource(R.string.app_name),
                            modifier = Modifier.padding(start = 8.dp),
                            color = AppTheme.colorScheme.titleColor,
                            style = AppTheme.typographyScheme.title1
                        )
                    }
                    Text(
                        text = stringResource(R.string.onboarding_welcome_subtitle),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 36.dp),
                        color = AppTheme.colorScheme.titleColor,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typographyScheme.body3,
                    )

                    // With the computed contentPadding, the current 200 dp chip stays centred and
                    // its neighbours sit 20 dp away. The chips' onClick is empty, so tapping one
                    // does nothing.
                    HorizontalPager(
                        state = pagerState,
                        contentPadding = PaddingValues(horizontal = horizontalPadding),
                        pageSpacing = 20.dp
                    ) { page ->
                        TertiaryButton(
                            text = styles[page].text,
                            modifier = Modifier
                                .width(itemWidth)
                                .height(70.dp)
                                .padding(horizontal = 12.dp),
                            onClick = {},
                            leadingIcon = {
                                ChipLeadingIcon(
                                    iconRes = styles[page].image,
                                    modifier = Modifier
                                        .size(46.dp)
                                        .clip(CircleShape),
                                    contentDescription = "Icon"
                                )
                            },
                            trailingIcon = {}
                        )
                    }

                    Row(
                        Modifier
                            .fillMaxWidth()
                            .padding(top = 24.dp, bottom = 16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // One dot per style. Reading currentPage makes the dots recompose on each
                        // page change, and the selected dot grows from 8 dp to 10 dp.
                        for (iteration in styles.indices) {
                            val isSelected = pagerState.currentPage == iteration
                            Box(
                                modifier = Modifier
                                    .padding(horizontal = 4.dp)
                                    .size(if (isSelected) 10.dp else 8.dp)
                                    .background(
                                        if (isSelected) {
                                            AppTheme.colorScheme.pagerIndicatorSelectedColor
                                        } else {
                                            AppTheme.colorScheme.pagerIndicatorColor
                                        },
                                        CircleShape
                                    )
                            )
                        }
                    }

                    // Logs the tap, starts the fade-out and sets hasStartedExit, which starts the
                    // 800 ms wait before onFinished.
                    PrimaryButton(
                        text = stringResource(R.string.onboarding_welcome_cta),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        onClick = {
                            AnalyticsManager.register(
                                action = "Onboarding Welcome Screen - Cta Button Tapped")
                            isVisible = false
                            hasStartedExit = true
                        }
                    )
                }
            }
        }
    }
}

/**
 * Pairs each style string with its drawable. List order is the page order, and the six entries
 * give the five auto-advance steps their pages 1 to 5.
 */
fun onboardingStyles(context: Context) = listOf(
    OnboardingStyles(
        text = context.getString(R.string.onboarding_welcome_style_1),
        image = R.drawable.ic_style_modern_minimalist
    ),
    OnboardingStyles(
        text = context.getString(R.string.onboarding_welcome_style_2),
        image = R.drawable.ic_style_boho_chic
    ),
    OnboardingStyles(
        text = context.getString(R.string.onboarding_welcome_style_3),
        image = R.drawable.ic_style_scandinavian
    ),
    OnboardingStyles(
        text = context.getString(R.string.onboarding_welcome_style_4),
        image = R.drawable.ic_style_mediterranean
    ),
    OnboardingStyles(
        text = context.getString(R.string.onboarding_welcome_style_5),
        image = R.drawable.ic_style_tropical_paradise
    ),
    OnboardingStyles(
        text = context.getString(R.string.onboarding_welcome_style_6),
        image = R.drawable.ic_style_desert_vibes
    )
)

/**
 * Renders the screen inside AppTheme with a no-op onFinished.
 */
@Preview
@Composable
fun OnboardingGardenWelcomeScreenPreview() {
    AppTheme {
        OnboardingGardenWelcomeScreen({})
    }
}

/*
 * Plays a muted, looping bundled video behind the app name, a subtitle and a call-to-action
 * button, then fades the screen out and calls onFinished. A single ExoPlayer is built and
 * remembered, given a raw-resource URI, and released when the screen leaves composition. A
 * listener on that player sets isReady, which fades out a still image that covers the video until
 * playback can start. Tapping the button logs an analytics event, hides the content through
 * AnimatedVisibility and sets hasStartedExit, which starts a delayed call to onFinished.
 */
package com.telnozo.view.onboarding.welcome

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.telnozo.ai.R
import com.telnozo.managers.AnalyticsManager
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.theme.AppTheme
import kotlinx.coroutines.delay

/**
 * onFinished is called from a coroutine 800 ms after the button tap, not when the fade animation
 * ends.
 */
@Composable
fun OnboardingBarberWelcomeScreen(onFinished: () -> Unit) {

    val context = LocalContext.current
    // Drives AnimatedVisibility below; it starts true and is only set false by the button tap.
    var isVisible by remember { mutableStateOf(true) }
    // Kept apart from isVisible so the delayed callback effect can use it as its own key. It only
    // ever turns true, so the effect body runs its branch once.
    var hasStartedExit by remember { mutableStateOf(false) }

    // Builds a URI for the raw resource video_welcome in the app's own package. Because it is
    // remembered, the LaunchedEffect keyed on it does not restart on recomposition.
    val uri = remember {
        Uri.parse("android.resource://${context.packageName}/raw/video_welcome")
    }

    // Remembering the player means every recomposition reuses one instance. Without it, each pass
    // would build a player that is never released.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build()
    }

    // Keyed on Unit, so release runs only when the screen leaves composition. The player cannot be
    // used after that.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }

    // Give the fade-out animation time to finish before leaving the screen
    LaunchedEffect(hasStartedExit) {
        if (hasStartedExit) {
            delay(800)
            onFinished()
        }
    }

    // True once the player reports STATE_READY, and false again whenever it goes back to
    // buffering.
    var isReady by remember { mutableStateOf(false) }
    // Animates the still image between opaque (1) and invisible (0) over 50 ms. For example, ready
    // hides the frame and buffering shows it again.
    val imageAlpha by animateFloatAsState(
        targetValue = if (isReady) 0f else 1f,
        animationSpec = tween(50),
        label = "imageAlpha"
    )

    // Keyed on the player instance, so the listener is attached once and removed on dispose. It
    // does not outlive the screen.
    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            // Any other state, such as idle or ended, leaves isReady unchanged.
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    isReady = true
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    isReady = false
                }
            }
        }
        exoPlayer.addListener(listener)
        onDispose {
            exoPlayer.removeListener(listener)
        }
    }

    // Sets the media item, autoplay and looping before prepare(), so playback starts on its own as
    // soon as loading finishes.
    LaunchedEffect(uri) {
        val mediaItem = MediaItem.fromUri(uri)
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.playWhenReady = true
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        exoPlayer.prepare()
    }

    // The exit fade lasts 1000 ms and starts when isVisible turns false.
    AnimatedVisibility(
        visible = isVisible,
        exit = fadeOut(tween(1000))
    ) {
        // Zero content insets keep system bar insets out of paddingValues, so the video can fill
        // the whole window.
        Scaffold(
            containerColor = AppTheme.colorScheme.windowBackground,
            contentWindowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp),
        ) { paddingValues ->
            LaunchedEffect(Unit) {
                // Keyed on Unit inside the visible content, so the view event is logged once each
                // time this content enters composition.
                AnalyticsManager.register("Onboarding Welcome Screen - Viewed")
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues),
                contentAlignment = Alignment.TopStart,
            ) {
                // The factory runs once to create a PlayerView bound to the shared player. The
                // update block runs on each update pass and keeps the volume at 0, so the video
                // stays muted.
                AndroidView(
                    factory = { context ->
                        PlayerView(context).apply {
                            player = exoPlayer
                            // Zoom fills the view by cropping the video instead of letterboxing
                            // it.
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            // Hides the playback controls so the video acts as a plain background.
                            useController = false
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        exoPlayer.volume = 0f
                    }
                )
                // Still frame shown until the video is ready to play
                Image(
                    painter = painterResource(id = R.drawable.video_welcome_frame),
                    contentDescription = "firstFrame",
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = imageAlpha },
                    contentScale = ContentScale.Crop,
                )
                // Drawn after the video and the still frame, so the title, subtitle and button sit
                // on top of them at the bottom.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_ai),
                            contentDescription = "ai icon",
                            modifier = Modifier.height(26.dp),
                        )
                        Text(
                            text = stringResource(id = R.string.app_name),
                            modifier = Modifier.padding(start = 8.dp),
                            color = AppTheme.colorScheme.titleColor,
                            style = AppTheme.typographyScheme.title1,
                        )
                    }
                    Text(
                        text = stringResource(id = R.string.onboarding_welcome_subtitle),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 36.dp),
                        color = AppTheme.colorScheme.titleColor,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typographyScheme.body3,
                    )
                    // On click it first logs the event, then starts the 1000 ms fade and the 800
                    // ms delayed callback together.
                    PrimaryButton(
                        text = stringResource(id = R.string.onboarding_welcome_cta),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        onClick = {
                            AnalyticsManager.register("Onboarding Welcome Screen - Cta Button Tapped")
                            isVisible = false
                            hasStartedExit = true
                        },
                    )
                }
            }
        }
    }
}

@Preview(
    showBackground = true,
)
@Composable
fun OnboardingBarberWelcomeScreenPreview() {
    // The theme wraps no content, so the preview shows only the background.
    AppTheme {
    }
}

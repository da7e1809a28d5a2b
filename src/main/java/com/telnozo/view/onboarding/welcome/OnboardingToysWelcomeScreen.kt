/*
 * Plays a muted, looping welcome video from the app's raw resources behind the app name, a
 * subtitle and a call-to-action button, then returns control through onFinished after the user
 * taps. One remembered ExoPlayer is shared by the setup effect, the state listener and the
 * PlayerView, and is released when the screen leaves composition. A first-frame image covers the
 * player until playback reports ready, so no blank surface shows while the video loads. Tapping
 * the button starts a one-second fade-out and calls onFinished 800 ms after the tap.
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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

@Composable
fun OnboardingToysWelcomeScreen(
    onFinished: () -> Unit
) {
    val context = LocalContext.current
    // Drives AnimatedVisibility below; setting it to false starts the fade-out of the whole
    // screen.
    var isVisible by remember { mutableStateOf(true) }
    // Keys the delayed-callback effect, so the effect restarts when this flips from false to true
    // on tap.
    var hasStartedExit by remember { mutableStateOf(false) }
    // Remembered so the URI object stays the same across recompositions and the media-setup effect
    // keyed on it runs only once.
    val videoUri = remember { Uri.parse("android.resource://${context.packageName}/raw/video_welcome") }
    // Remembered so every recomposition reuses this one player.
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }

    // Keyed on Unit, so release happens only when the screen leaves composition, not on
    // recomposition.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }

    // The first run sees false and does nothing. If the screen leaves composition during the
    // delay, the coroutine is cancelled and onFinished is not called.
    LaunchedEffect(hasStartedExit) {
        if (hasStartedExit) {
            delay(800)
            onFinished()
        }
    }

    // True only while the player is in STATE_READY, and false again whenever it re-enters
    // buffering.
    var isReady by remember { mutableStateOf(false) }
    // The image is opaque (1) while the video is not ready and fades to 0 over 50 ms once it is.
    // For example, buffering mid-loop sets isReady to false and brings the frame back.
    val imageAlpha by animateFloatAsState(
        targetValue = if (isReady) 0f else 1f,
        animationSpec = tween(50),
        label = "imageAlpha"
    )

    // Keyed on the player so the listener is attached once and removed with it.
    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Idle and ended states leave isReady unchanged.
                if (playbackState == Player.STATE_READY) isReady = true
                if (playbackState == Player.STATE_BUFFERING) isReady = false
            }
        }
        exoPlayer.addListener(listener)

        onDispose {
            exoPlayer.removeListener(listener)
        }
    }

    // The media item must be set before prepare(). playWhenReady starts playback as soon as it
    // can, and REPEAT_MODE_ALL replays the single item.
    LaunchedEffect(videoUri) {
        exoPlayer.setMediaItem(MediaItem.fromUri(videoUri))
        exoPlayer.playWhenReady = true
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        exoPlayer.prepare()
    }

    AnimatedVisibility(
        visible = isVisible,
        exit = fadeOut(animationSpec = tween(1000))
    ) {
        // Zero content insets stop the Scaffold from padding the content for system bars.
        Scaffold(
            containerColor = AppTheme.colorScheme.windowBackground,
            contentWindowInsets = WindowInsets(left = 0.dp, top = 0.dp, right = 0.dp, bottom = 0.dp)
        ) { paddingValues ->
            LaunchedEffect(Unit) {
                // Runs once each time this content enters composition.
                AnalyticsManager.register("Onboarding Welcome Screen - Viewed")
            }
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues))
            {
                // The factory runs once and binds the view to the shared player. The update block
                // runs on recompositions and keeps the volume at 0.
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            // Playback controls are hidden, and zoom fills the box by cropping
                            // instead of letterboxing.
                            player = exoPlayer
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            useController = false
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        exoPlayer.volume = 0f
                    }
                )

                // Declared after the player, so it draws on top of it. Crop scaling is used here
                // to line up with the zoomed video.
                Image(
                    painter = painterResource(id = R.drawable.video_welcome_frame),
                    contentDescription = "firstFrame",
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = imageAlpha },
                    contentScale = ContentScale.Crop
                )

                // Pinned to the bottom of the Box, over both the video and the frame image.
                Column(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_ai),
                            contentDescription = "ai icon",
                            modifier = Modifier.size(48.dp)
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
                        style = AppTheme.typographyScheme.body3,
                        textAlign = TextAlign.Center
                    )
                    // The click logs the tap, starts the fade, then triggers the delayed
                    // onFinished.
                    PrimaryButton(
                        text = stringResource(R.string.onboarding_welcome_cta),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        onClick = {
                            AnalyticsManager.register("Onboarding Welcome Screen - Cta Button Tapped")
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
 * Renders the screen in the theme with a no-op finish callback.
 */
@Preview(showBackground = true)
@Composable
fun OnboardingToysWelcomeScreenPreview() {
    AppTheme {
        OnboardingToysWelcomeScreen {}
    }
}

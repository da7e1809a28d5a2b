/*
 * Shows the onboarding welcome screen: a muted, looping welcome video from the app's raw resources
 * plays behind a still frame, with a title, subtitle and call-to-action button at the bottom. One
 * ExoPlayer lives for as long as the composable is composed and is released on dispose. A player
 * listener sets isReady, and that flag fades the still frame out. Tapping the button logs an
 * analytics event, starts a 1000 ms fade of the content and sets hasStartedExit, which calls
 * onFinished 800 ms later, while the fade is still running.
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

@Composable
fun OnboardingInteriorWelcomeScreen(
    onFinished: () -> Unit,
) {
    val context = LocalContext.current
    // Drives AnimatedVisibility. Only the button sets it, and only to false, so the content never
    // reappears once hidden.
    var isVisible by remember { mutableStateOf(true) }
    var hasStartedExit by remember { mutableStateOf(false) }

    // Remembered so the URI stays the same object across recompositions, which keeps
    // LaunchedEffect(uri) from restarting.
    val uri = remember {
        Uri.parse("android.resource://${context.packageName}/raw/video_welcome")
    }
    // Created once per composition lifetime and shared by the listener, the setup effect and the
    // PlayerView; the DisposableEffect below releases it.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build()
    }
    DisposableEffect(Unit) {
        onDispose { exoPlayer.release() }
    }

    // Keyed on the flag, so it reruns when the flag flips. The first run with false does nothing.
    // The run with true waits 800 ms and then calls onFinished. If the screen leaves composition
    // during the delay, the coroutine is cancelled and onFinished is not called.
    LaunchedEffect(hasStartedExit) {
        if (hasStartedExit) {
            delay(800)
            onFinished()
        }
    }

    // Becomes true on STATE_READY and false on STATE_BUFFERING. IDLE and ENDED leave it unchanged.
    var isReady by remember { mutableStateOf(false) }

    // Moves the still frame's alpha from 1 to 0 over 50 ms when the player is ready. It goes back
    // to 1 if the player buffers again.
    val imageAlpha by animateFloatAsState(
        targetValue = if (isReady) 0f else 1f,
        animationSpec = tween(50),
        label = "imageAlpha"
    )

    // Keyed on the player, so the listener is attached to the same instance the view renders and
    // is removed when the effect leaves.
    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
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

    // Sets the item, autoplay and repeat-all before prepare(). Because playWhenReady is already
    // true, playback starts as soon as loading reaches READY, and looping avoids an ENDED state.
    LaunchedEffect(uri) {
        val mediaItem = MediaItem.fromUri(uri)
        exoPlayer.setMediaItem(mediaItem)
        exoPlayer.playWhenReady = true
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        exoPlayer.prepare()
    }

    // When isVisible becomes false, the whole scaffold fades out over 1000 ms.
    AnimatedVisibility(
        visible = isVisible,
        exit = fadeOut(animationSpec = tween(1000))
    ) {

        // Zero content insets let the video draw edge to edge. Only the scaffold's own padding is
        // applied.
        Scaffold(
            containerColor = AppTheme.colorScheme.windowBackground,
            contentWindowInsets = WindowInsets(0.dp)
        ) { scaffoldPadding ->
            LaunchedEffect(Unit) {
                AnalyticsManager.register("Onboarding Welcome Screen - Viewed")
            }
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(scaffoldPadding)
            ) {
                // The factory runs once to build a PlayerView bound to the shared player, using
                // zoom mode to crop the video so it fills the box and hiding playback controls.
                // The update block runs on recomposition and keeps the volume at 0.
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            player = exoPlayer
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            useController = false
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = { exoPlayer.volume = 0f }
                )
                // Still frame shown until the video is ready to play
                Image(
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = imageAlpha },
                    painter = painterResource(id = R.drawable.video_welcome_frame),
                    contentDescription = "firstFrame",
                    contentScale = ContentScale.Crop,
                )
                // Aligned to the bottom centre of the Box, so it draws over both the video and the
                // still frame.
                Column(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_ai),
                            "ai icon",
                            modifier = Modifier.height(26.dp)
                        )
                        // The title is a literal string, not a string resource.
                        Text(
                            "House", modifier = Modifier.padding(start = 8.dp),
                            color = AppTheme.colorScheme.titleColor,
                            style = AppTheme.typographyScheme.title1
                        )
                    }
                    Text(
                        text = stringResource(R.string.onboarding_welcome_subtitle),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 36.dp),
                        style = AppTheme.typographyScheme.body3,
                        textAlign = TextAlign.Center,
                        color = AppTheme.colorScheme.titleColor
                    )
                    // Logs the tap first, then hides the content and triggers the delayed
                    // onFinished. Both flags change in the same click.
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

@Preview
@Composable
fun OnboardingInteriorWelcomeScreenPreview() {
    AppTheme {
    }
}

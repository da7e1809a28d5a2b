/*
 * Plays a bundled raw video, muted and looping, behind a branded welcome panel, and returns
 * control through onFinished after the user taps the call-to-action. One ExoPlayer is kept for the
 * life of the composition and is released when it is disposed. A player listener toggles isReady,
 * so a still first-frame image covers the video until playback reaches STATE_READY and covers it
 * again while buffering. Tapping the button logs an event and sets isVisible to false, which
 * starts a one-second fade. It also sets hasStartedExit, which runs an 800 ms delay and then calls
 * onFinished.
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
fun OnboardingClothesWelcomeScreen(
    onFinished: () -> Unit
) {
    // The context supplies the package name for the resource URI and is also used to build the
    // player.
    val context = LocalContext.current
    // isVisible drives the AnimatedVisibility fade, and hasStartedExit keys the delayed-exit
    // effect; the button's onClick sets both together.
    var isVisible by remember { mutableStateOf(true) }
    var hasStartedExit by remember { mutableStateOf(false) }

    // Remembered so the URI stays the same object, because it keys the LaunchedEffect below, which
    // sets and prepares the media only once per composition.
    val uri = remember {
        Uri.parse("android.resource://${context.packageName}/raw/video_welcome")
    }

    // remember keeps a single player across recompositions; the Unit-keyed dispose effect captures
    // this instance, so it is the one released.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build()
    }

    // Keyed on Unit, so release runs only when the screen leaves composition, not on
    // recomposition.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }

    // The first run, with false, does nothing. After the tap it waits 800 ms while the 1000 ms
    // fade runs, so onFinished is called with about 200 ms of fade left. If the screen leaves
    // composition first, the coroutine is cancelled and onFinished is not called.
    LaunchedEffect(hasStartedExit) {
        if (hasStartedExit) {
            delay(800)
            onFinished()
        }
    }

    // Written from the player callback; it only selects the cover image's target alpha.
    var isReady by remember { mutableStateOf(false) }

    // For example, STATE_READY sets the target to 0, so the cover fades from 1 to 0 over 50 ms and
    // reveals the video; STATE_BUFFERING sets it back to 1.
    val imageAlpha by animateFloatAsState(
        targetValue = if (isReady) 0f else 1f,
        animationSpec = tween(durationMillis = 50),
        label = "imageAlpha"
    )

    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // Other states, such as IDLE or ENDED, leave isReady at its current value.
                if (playbackState == Player.STATE_READY) {
                    isReady = true
                }

                if (playbackState == Player.STATE_BUFFERING) {
                    isReady = false
                }
            }
        }
        exoPlayer.addListener(listener)
        onDispose { exoPlayer.removeListener(listener) }
    }

    // prepare starts loading; the buffering and ready callbacks it triggers drive the cover image,
    // and playWhenReady starts playback as soon as it reaches ready.
    LaunchedEffect(uri) {
        exoPlayer.setMediaItem(MediaItem.fromUri(uri))
        exoPlayer.playWhenReady = true
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        exoPlayer.prepare()
    }

    // When isVisible turns false, the whole scaffold fades to transparent over 1000 ms and is then
    // removed.
    AnimatedVisibility(
        visible = isVisible,
        exit = fadeOut(animationSpec = tween(1000), targetAlpha = 0f)
    ) {
        Scaffold(
            containerColor = AppTheme.colorScheme.windowBackground,
            contentWindowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp),
        ) { paddingValues ->
            LaunchedEffect(Unit) {
                // Logged once each time this content enters composition.
                AnalyticsManager.register("Onboarding Welcome Screen - Viewed")
            }

            // Children stack in order: the video, then the cover image above it, then the text and
            // button column on top.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
            ) {
                // 1. Vídeo em Loop
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            player = exoPlayer
                            // Ajustado para preencher a tela cortando as bordas se necessário
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            // Hides the playback controls; the update block also sets the volume
                            // to 0, so the loop plays silently.
                            useController = false
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        exoPlayer.volume = 0f
                    }
                )

                // Crop scaling, like the zoom resize mode, fills the screen by trimming edges, so
                // the still frame lines up with the video it covers.
                Image(
                    painter = painterResource(id = R.drawable.video_welcome_frame),
                    contentDescription = "firstFrame",
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = imageAlpha },
                    contentScale = ContentScale.Crop,
                )

                // Anchored to the bottom, so the branding, subtitle and button sit over the lower
                // part of the video.
                Column(
                    modifier = Modifier.align(alignment = Alignment.BottomCenter),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier.padding(
                            horizontal = 16.dp,
                            vertical = 8.dp
                        ),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_ai),
                            contentDescription = "ai icon",
                            modifier = Modifier.height(26.dp)
                        )

                        Text(
                            text = stringResource(id = R.string.app_name),
                            modifier = Modifier.padding(start = 8.dp),
                            color = AppTheme.colorScheme.titleColor,
                            style = AppTheme.typographyScheme.title1
                        )
                    }

                    Text(
                        text = stringResource(id = R.string.onboarding_welcome_subtitle),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp),
                        color = AppTheme.colorScheme.titleColor,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typographyScheme.body3
                    )

                    // The event is logged before the state changes; setting both flags starts the
                    // fade and the delayed onFinished at the same time.
                    PrimaryButton(
                        text = stringResource(id = R.string.onboarding_welcome_cta),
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
fun OnboardingClothesWelcomeScreenPreview() {
    // The preview passes a no-op onFinished, so tapping the button only fades the screen out.
    AppTheme {
        OnboardingClothesWelcomeScreen(
            onFinished = {}
        )
    }
}

/*
 * Plays a muted, endlessly looping video from the app's raw resources in the top 65% of an
 * onboarding page, with the bottom 35% holding a title, subtitle and a button that calls
 * onContinue. One ExoPlayer is kept across recompositions. A launched effect loads the video into
 * it, a listener turns its playback state into the videoPlaying flag, and a disposable effect
 * releases it when the screen leaves composition. A still image covers the video, and its alpha
 * follows videoPlaying, so the image hides the player until the first frame is ready and returns
 * while buffering.
 */
package com.telnozo.view.onboarding.screens

import android.net.Uri
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.telnozo.ai.R
import com.telnozo.view.components.OnboardingBody
import com.telnozo.view.components.OnboardingScreensIndex
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.onboarding.defaultScreenAlignment
import com.telnozo.view.onboarding.videoOnboardingScreenModifier
import com.telnozo.view.theme.AppTheme

@Composable
fun OnboardingFullVideoScreen(
    screenIndex: OnboardingScreensIndex,
    videoName: String,
    imageRes: Int,
    textTitle: String,
    textSubtitle: String,
    textCta: String,
    onContinue: () -> Unit
) {
    val context = LocalContext.current
    // Built once per composition and reused by every effect below; after the release in onDispose
    // the player must not be touched again.
    val videoPlayer = remember { ExoPlayer.Builder(context).build() }

    DisposableEffect(Unit) {
        onDispose {
            videoPlayer.release()
        }
    }

    // Points at res/raw/<videoName> in this package, so videoName is a resource name without
    // extension, for example "auth_video". With no remember key, a later videoName is ignored.
    val videoUri = remember {
        Uri.parse("android.resource://${context.packageName}/raw/$videoName")
    }

    // Becomes true on STATE_READY and false on STATE_BUFFERING; IDLE and ENDED leave it as it was.
    var videoPlaying by remember { mutableStateOf(false) }

    // A 50 ms fade, so the cover image drops almost at once when the video is ready and reappears
    // if playback stalls.
    val imageAlpha by animateFloatAsState(
        targetValue = if (videoPlaying) 0f else 1f,
        animationSpec = tween(50),
        label = "imageAlpha"
    )

    // Keyed on the player, so the listener is added once and removed before the player is
    // released.
    DisposableEffect(videoPlayer) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    videoPlaying = true
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    videoPlaying = false
                }
            }
        }

        videoPlayer.addListener(listener)

        onDispose {
            videoPlayer.removeListener(listener)
        }
    }

    // playWhenReady is set before prepare(), so playback starts as soon as loading finishes
    // without another call. REPEAT_MODE_ALL loops the single item.
    LaunchedEffect(videoUri) {
        val mediaItem = MediaItem.fromUri(videoUri)
        videoPlayer.apply {
            setMediaItem(mediaItem)
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_ALL
            prepare()
        }
    }

    Column(
        modifier = videoOnboardingScreenModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = defaultScreenAlignment
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.65f),
            contentAlignment = Alignment.TopStart
        ) {
            // The factory runs once and binds the view to the shared player with its controls
            // hidden. The update block runs on recomposition and keeps the volume at 0.
            AndroidView(
                factory = { ctx ->
                    PlayerView(ctx).apply {
                        player = videoPlayer
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        useController = false
                    }
                },
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colorScheme.windowBackground),
                update = {
                    videoPlayer.volume = 0f
                }
            )

            // Declared after the video, so it is drawn on top. Crop scaling mirrors the player's
            // zoom mode, so the still image covers the same area.
            Image(
                painter = painterResource(id = imageRes),
                contentDescription = "firstFrame",
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = imageAlpha },
                contentScale = ContentScale.Crop
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .weight(0.35f)
                .padding(16.dp),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            OnboardingBody(textTitle, textSubtitle)
            PrimaryButton(
                text = textCta, modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp), onClick = {
                    onContinue()
                }
            )
        }
    }
}

/**
 * Preview with sample texts and an empty continue action.
 */
@Preview()
@Composable
fun OnboardingFullVideoScreenPreview() {
    AppTheme {
        OnboardingFullVideoScreen(
            screenIndex = OnboardingScreensIndex.valueProp1,
            videoName = "auth_video",
            imageRes = R.drawable.onboarding_one,
            textTitle = "TEST1",
            textSubtitle = "TEST1",
            textCta = "CONTINUE",
            onContinue = {

            })
    }
}

/*
 * Shows a welcome screen that loops a muted, bundled video behind a still frame, with the app
 * name, a subtitle and a call-to-action button laid over both. One ExoPlayer is created when the
 * screen first composes, given the raw video URI and released when the screen leaves composition.
 * A player listener sets isReady, which fades the still image out once playback is ready and
 * brings it back while buffering. Tapping the button logs an event, starts a 1000 ms fade-out and,
 * through hasStartedExit, calls onFinished 800 ms later.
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
import com.telnozo.fcm.scheduleFinishTrialReminder
import com.telnozo.managers.AnalyticsManager
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.theme.AppTheme
import kotlinx.coroutines.delay

@Composable
fun OnboardingHairWelcomeScreen(onFinished: () -> Unit) {
    val context = LocalContext.current
    // isVisible drives the AnimatedVisibility fade, while hasStartedExit is the key of the
    // LaunchedEffect below, so the delayed onFinished runs only after a tap turns it true.
    var isVisible by remember { mutableStateOf(true) }
    var hasStartedExit by remember { mutableStateOf(false) }
     val videoUri = remember {
        // The URI points at the raw resource named video_welcome in this app's package and is
        // remembered, so LaunchedEffect(videoUri) sees a stable key and sets up the player only
        // once.
        Uri.parse("android.resource://${context.packageName}/raw/video_welcome")
    }

    // Inicializar ExoPlayer
    val exoPlayer = remember {
        // Remembering the player keeps one instance across recompositions, which lets the listener
        // and the PlayerView share the same object.
        ExoPlayer.Builder(context).build()
    }

    // The Unit key means this release runs only when the screen leaves composition, not on
    // recomposition.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }

    LaunchedEffect(hasStartedExit) {
        if (hasStartedExit) {
            // onFinished is called 800 ms after the tap, while the 1000 ms fade-out started by
            // isVisible = false is still running.
            delay(800) // Wait for the exit animation before finishing
            onFinished()
        }
    }

    // This call sits directly in the composable body, so it runs on the first composition and
    // again on each recomposition of this function, for example when isReady or isVisible change.
    scheduleFinishTrialReminder(context)

    var isReady by remember { mutableStateOf(false) }
    // The target alpha is 0 when the video is ready and 1 otherwise. The 50 ms tween makes the
    // still frame vanish almost at once on STATE_READY and reappear on STATE_BUFFERING.
    val imageAlpha by animateFloatAsState(
        targetValue = if (isReady) 0f else 1f,
        animationSpec = tween(50),
        label = "imageAlpha"
    )

    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    isReady = true // El contenido ya está listo para mostrarse
                }
                // Other states, such as idle or ended, leave isReady unchanged.
                if (playbackState == Player.STATE_BUFFERING) {
                    isReady = false
                    // Opcional: mantener icono visible mientras carga
                }
            }
        }
        exoPlayer.addListener(listener)
        // The player is remembered, so the key stays the same and the listener is removed only
        // when the screen is disposed.
        onDispose {
            exoPlayer.removeListener(listener)
        }
    }

    // setMediaItem must come before prepare. With playWhenReady set to true, playback starts as
    // soon as preparation finishes, and REPEAT_MODE_ALL loops the single item.
    LaunchedEffect(videoUri) {
        // Configurar el video
        val mediaItem = MediaItem.fromUri(videoUri)
        exoPlayer.apply {
            setMediaItem(mediaItem)
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_ALL
            prepare()
        }
    }

    AnimatedVisibility(
        visible = isVisible,
        exit = fadeOut(
            animationSpec = tween(1000)
        )
    ) {
        Scaffold(
            containerColor = AppTheme.colorScheme.windowBackground,
            contentWindowInsets = WindowInsets(0.dp, 0.dp, 0.dp, 0.dp)
        ) { innerPadding ->
            LaunchedEffect(Unit) {
                // LaunchedEffect(Unit) inside the Scaffold content logs the view once each time
                // this content enters composition.
                AnalyticsManager.register(
                    "Onboarding Welcome Screen - Viewed",
                )
            }
            Box(modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)) {

                // Video de fondo
                AndroidView(
                    factory = { ctx ->
                        PlayerView(ctx).apply {
                            // The factory runs once, when the view is created, so the player is
                            // attached a single time. The update block sets the volume to 0 on
                            // each update pass.
                            player = exoPlayer
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                            useController = false
                        }
                    },
                    modifier = Modifier.fillMaxSize(),
                    update = {
                        exoPlayer.volume = 0f // Sonido silenciado
                    }
                )

                // Image drawn on top of the video until the video is ready
                Image(
                    painter = painterResource(R.drawable.video_welcome_frame),
                    contentDescription = "firstFrame",
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer { alpha = imageAlpha },
                    contentScale = ContentScale.Crop
                )

                // The Column is declared after the video and the still image, so it draws over
                // both and is pinned to the bottom center of the Box.
                Column(
                    modifier = Modifier.align(Alignment.BottomCenter),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            modifier = Modifier
                                .height(26.dp),
                            painter = painterResource(id = R.drawable.ic_ai),
                            contentDescription = "ai icon"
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
                        style = AppTheme.typographyScheme.body3
                    )

                    // Setting isVisible to false starts the fade-out, and setting hasStartedExit
                    // to true starts the delayed onFinished. Both are set in the same click.
                    PrimaryButton(
                        stringResource(R.string.onboarding_welcome_cta),
                        Modifier
                            .fillMaxWidth()
                            .padding(24.dp),
                        onClick = {
                            AnalyticsManager.register(
                                "Onboarding Welcome Screen - Cta Button Tapped",
                            )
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
fun OnboardingHairWelcomeScreenPreview() {
    // The preview wraps empty content in AppTheme, so none of this screen is rendered in it.
    AppTheme {

    }
}

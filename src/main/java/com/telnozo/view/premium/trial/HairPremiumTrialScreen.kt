/*
 * Renders a paywall in Compose: a muted, looping video from a raw resource fills the top 45% of
 * the screen, covered by a still first-frame image that fades out when the player reports ready
 * and returns while it buffers. A bottom-aligned scrollable column reveals the title, feature
 * list, reminder toggle, purchase button, price text and restore/terms/privacy links one after
 * another, and the close icon appears last. Each button or link tap first registers an analytics
 * event from the set chosen by paywallSource, then hands off to the view model, RouterManager or
 * the callbacks. One ExoPlayer is remembered for the composition, configured in a LaunchedEffect,
 * observed by a listener and released on dispose.
 */
package com.telnozo.view.premium.trial

import android.content.Context
import android.content.ContextWrapper
import android.net.Uri
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.telnozo.BaseActivity
import com.telnozo.ai.R
import com.telnozo.billing.PremiumSelected
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.RouterManager
import com.telnozo.utils.privacyPolicyUrl
import com.telnozo.utils.termsAndConditionsUrl
import com.telnozo.view.components.ClickableText
import com.telnozo.view.components.DelayedAnimatedVisibility
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.SwitchCard
import com.telnozo.view.components.themedClickable
import com.telnozo.view.premium.AppPremiumState
import com.telnozo.view.premium.AppPremiumViewModel
import com.telnozo.view.premium.PremiumPaywallSource
import com.telnozo.view.theme.AppTheme

@Composable
fun HairPremiumTrialScreen(
    appPremiumViewModel: AppPremiumViewModel,
    appPremiumState: AppPremiumState,
    onClose: () -> Unit,
    onShowRestoreDialog: () -> Unit,
    paywallSource: PremiumPaywallSource
) {

    // Walks the ContextWrapper chain through baseContext until it reaches a BaseActivity, and
    // throws IllegalStateException via error() if it meets a context that is neither, so this
    // screen only works when hosted in a BaseActivity.
    fun Context.findActivity(): BaseActivity {
        var context = this
        while (context !is BaseActivity) {
            if (context is ContextWrapper) {
                context = context.baseContext
            } else {
                error("No activity found")
            }
        }
        return context
    }
    val context = LocalContext.current
    // The activity is needed by purchase and openUrl below, and it is looked up again on every
    // recomposition.
    val activity = LocalContext.current.findActivity()

    // Reminder toggle state starts off and is passed to purchase; remember keeps it across
    // recompositions but not across configuration changes.
    val rememberReminderChecked = remember { mutableStateOf(false) }

    // Definimos los eventos de analytics en función de la pantalla usada
    val events = when (paywallSource) {
        // The when is used as an expression, so it must cover every PremiumPaywallSource value,
        // and a new source will not compile until it is mapped to an event set here.
        PremiumPaywallSource.ONBOARDING -> AnalyticsManager.OnboardingPremiumScreen
        PremiumPaywallSource.POST_ONBOARDING -> AnalyticsManager.PremiumScreen
    }

    // 1.1 Creamos el player ExoPlayer
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }

    // 1.2 Liberamos al salir
    DisposableEffect(Unit) {
        // Releasing on dispose frees the player's resources when the screen leaves composition;
        // the player must not be used afterwards.
        onDispose { exoPlayer.release() }
    }

    // 2. Preparamos la URI de tu vídeo raw
    val videoUri = remember {
        // The android.resource scheme addresses the raw resource by type and name inside this
        // package, and remembering the Uri keeps the LaunchedEffect keyed on it from restarting.
        Uri.parse("android.resource://${context.packageName}/raw/video_paywall_htw")
    }

    // 1️⃣ Estado que controla la transición
    val isReady = remember { mutableStateOf(false) }

    // 2️⃣ Animación de alpha para la imagen
    val imageAlpha by animateFloatAsState(
        targetValue = if (isReady.value) 0f else 1f,
        animationSpec = tween(durationMillis = 50),
        label = "imageAlpha"
    )

    // 4️⃣ Listener de estado de reproducción
    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // STATE_READY drives imageAlpha to 0 over 50 ms, revealing the video, and
                // STATE_BUFFERING brings the cover image back; STATE_IDLE and STATE_ENDED leave
                // the current value unchanged.
                if (playbackState == Player.STATE_READY) {
                    isReady.value = true
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    isReady.value = false     // lo volvemos a ocultar
                }
            }
        }
        exoPlayer.addListener(listener)
        // The key exoPlayer never changes, so the listener is added once and removed only when the
        // screen is disposed.
        onDispose {
            exoPlayer.removeListener(listener)
        }
    }

    // 3. Arrancamos el ExoPlayer con la URI
    LaunchedEffect(videoUri) {
        // The media item and playWhenReady are set before prepare(), so playback starts on its own
        // once the player is ready, with no separate play() call.
        exoPlayer.setMediaItem(MediaItem.fromUri(videoUri))
        exoPlayer.playWhenReady = true
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        exoPlayer.prepare()
    }

    // Box draws its children in declaration order: video, then the cover image over it, then the
    // content column, then the close icon on top.
    Box(modifier = Modifier.fillMaxSize()) {
        // --- 1. VIDEO EN LA MITAD SUPERIOR ---
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    player = exoPlayer
                    // ZOOM crops the video to fill the 45% area, matching ContentScale.Crop on the
                    // cover image so the still frame lines up with the video; the update block
                    // sets volume to 0 on every view update, so the video stays muted.
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    useController = false
                }
            },
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.45f),
            update = {
                exoPlayer.volume = 0f
            }
        )

        Image(
            painter = painterResource(id = R.drawable.video_paywall_htw_frame),
            contentDescription = "firstFrame",
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.45f)
                .graphicsLayer {
                    // Reading imageAlpha inside the graphicsLayer block defers the read to
                    // drawing, so the fade only redraws the layer instead of recomposing the
                    // image.
                    alpha = imageAlpha
                },
            contentScale = ContentScale.Crop
        )


        // Contenido desplazable desde el texto hasta el botón
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The leading values rise by 300 per section, from 300 here to 1800 for the links,
            // with 3000 for the close icon, so the sections come in from top to bottom.
            DelayedAnimatedVisibility(300L) { HairEnhancerTitleSection() }

            DelayedAnimatedVisibility(600L, modifier = Modifier.padding(top = 32.dp)) { HairFeatureList() }
            DelayedAnimatedVisibility(900L, modifier = Modifier.padding(top = 36.dp)) {
                SwitchCard(
                    stringResource(id = R.string.htw_paywall_toggle),
                    rememberReminderChecked.value,
                    onCheckedChange = { rememberReminderChecked.value = it }
                )
            }

            DelayedAnimatedVisibility(1200L, modifier = Modifier.padding(top = 16.dp)) {
                // The event records the product held in appPremiumState.selected at tap time, and
                // purchase receives the resolved activity together with the current reminder
                // toggle value.
                PrimaryButton(
                    text = stringResource(R.string.htw_onboarding_paywall_cta),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager.register(
                            events.ACTION_PURCHASE_TOUCHED,
                            mapOf("Product Selected" to appPremiumState.selected)
                        )
                        appPremiumViewModel.purchase(
                            activity = activity,
                            rememberReminder = rememberReminderChecked.value
                        )
                    }
                )
            }

            DelayedAnimatedVisibility(1500L, modifier = Modifier.padding(top = 16.dp)) {
                // The price line always shows the annual product, formatting its price and the
                // monthly figure derived from it, whatever product is currently selected.
                Text(
                    text = stringResource(
                        id = R.string.htw_paywall_price,
                        appPremiumState.annual.price,
                        appPremiumViewModel.getMonthlyPriceFromProduct(PremiumSelected.anual)
                    ),
                    style = AppTheme.typographyScheme.body4,
                    color = AppTheme.colorScheme.titleColor,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            DelayedAnimatedVisibility(
                1800L,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
            ) {
                Row(horizontalArrangement = Arrangement.Center) {
                    // The restore dialog is shown before restore() is called, so it is already
                    // visible while the restore runs.
                    ClickableText(
                        stringResource(R.string.paywall_restore),
                        Modifier.weight(1f),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_RESTORE_TAPPED)
                            onShowRestoreDialog()
                            appPremiumViewModel.restore()
                        })
                    // Terms and privacy both open their URL through RouterManager using the
                    // resolved activity, with the URL built from the composable's context.
                    ClickableText(
                        stringResource(R.string.paywall_terms),
                        Modifier.weight(1f),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_TERMS_TOUCHED)
                            RouterManager.openUrl(activity, termsAndConditionsUrl(context))
                        })
                    ClickableText(
                        stringResource(R.string.paywall_privacy),
                        Modifier.weight(1f),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_PRIVACY_TOUCHED)
                            RouterManager.openUrl(activity, privacyPolicyUrl(context))
                        })
                }
            }
        }

        // Without an explicit alignment the icon sits at the Box's top-start corner over the
        // video, and because it comes last it is drawn above everything else.
        DelayedAnimatedVisibility(3000L, content = {
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "back",
                tint = AppTheme.colorScheme.topBarActionColor,
                modifier = Modifier
                    .padding(16.dp)
                    .height(48.dp)
                    .themedClickable(onClick = {
                        AnalyticsManager.register(events.ACTION_CLOSE_TOUCHED)
                        onClose()
                    }),
            )
        })
    }
}

/**
 * Renders only a placeholder Text inside AppTheme, not the paywall itself, so it needs no view
 * model or state.
 */
@Composable
fun HairPremiumTrialScreenPreview(){
    AppTheme {
        Text("Paywall de premium")
    }
}

/*
 * Shows a paywall with a looping, muted video across the top 45% of the screen. A still frame sits
 * over the video and fades out once playback is ready. Below it, a bottom-anchored column reveals
 * the body text, a reminder toggle, the purchase button, a price line and the restore, terms and
 * privacy links one after another, and a close icon appears last. A single remembered ExoPlayer is
 * set up in a LaunchedEffect and watched by a listener that drives the frame's alpha; it is
 * released when the screen leaves composition. Each button or link tap first registers an
 * analytics event from the set chosen by the paywall source, then calls the view model, the router
 * or a callback.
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
import androidx.compose.ui.tooling.preview.Preview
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
import kotlin.collections.mapOf

/**
 * appPremiumState supplies the selected product for the purchase event and the annual price shown.
 * paywallSource only picks which analytics event set is used. onShowRestoreDialog is called just
 * before the restore request starts.
 */
@Composable
fun ClothesPremiumTrialScreen(
    appPremiumViewModel: AppPremiumViewModel,
    appPremiumState: AppPremiumState,
    onClose: () -> Unit,
    onShowRestoreDialog: () -> Unit,
    paywallSource: PremiumPaywallSource
) {

    // Used to build the player, the raw-resource URI and the terms and privacy URLs.
    val context = LocalContext.current
    // Walk up the context wrappers to the hosting activity
    val activity = run {
        var current: Context = LocalContext.current
        while (current is ContextWrapper) {
            // return@run exits the run block with the first BaseActivity found; purchase and
            // openUrl both take this activity.
            if (current is BaseActivity) return@run current
            current = current.baseContext
        }
        // Reached when no BaseActivity is in the wrapper chain, so composing this screen outside
        // such an activity throws.
        throw IllegalStateException("No activity found")
    }

    // Held only with remember, so the toggle resets to false whenever this composition is
    // recreated; it is read only when the purchase button is tapped.
    val reminderChecked = remember { mutableStateOf(false) }

    // This when is an expression with no else branch, so it compiles only while these are the only
    // two sources; a new source needs its own event set here.
    val events: AnalyticsManager.PremiumPaywallEvents = when (paywallSource) {
        PremiumPaywallSource.ONBOARDING -> AnalyticsManager.OnboardingPremiumScreen
        PremiumPaywallSource.POST_ONBOARDING -> AnalyticsManager.PremiumScreen
    }
    // Remembered so that recompositions reuse one player instead of building a new one each pass.
    val player = remember {
        ExoPlayer.Builder(context).build()
    }
    // Keyed on Unit, so the effect runs once; the player is released only when the screen leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }
    // Points at a raw resource by name inside this app's package; because it is remembered, the
    // LaunchedEffect keyed on it runs once.
    val uri = remember {
        Uri.parse("android.resource://${context.packageName}/raw/video_paywall_htw")
    }
    // Starts false so the frame is fully opaque until the first STATE_READY; the 50 ms tween makes
    // the swap almost instant.
    val imageReady = remember { mutableStateOf(false) }
    // The still first frame fades out once the video is playing
    val imageAlpha by animateFloatAsState(
        targetValue = if (imageReady.value) 0f else 1f,
        animationSpec = tween(50),
        label = "imageAlpha",
    )

    DisposableEffect(player) {
        val listener = object : Player.Listener {
            // READY hides the frame, and BUFFERING shows it again so a stall shows the still image
            // instead of a frozen or black view. Other states leave the current value as it is.
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    imageReady.value = true
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    imageReady.value = false
                }
            }
        }
        player.addListener(listener)
        // The key never changes, so the listener is attached once and removed on disposal.
        onDispose {
            player.removeListener(listener)
        }
    }


    // prepare is called last, after the item, auto-play and looping are set, so playback starts as
    // soon as the player reaches READY and repeats without further calls.
    LaunchedEffect(uri) {
        player.setMediaItem(MediaItem.fromUri(uri))
        player.playWhenReady = true
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.prepare()
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The factory runs once and attaches the shared player; update runs on each update pass
        // and keeps the volume at zero.
        AndroidView(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.45f),
            factory = { ctx ->
                PlayerView(ctx).apply {
                    // RESIZE_MODE_ZOOM fills the 45% area by cropping, and hiding the controller
                    // leaves no playback UI over the video.
                    this.player = player
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    useController = false
                }
            },
            update = {
                player.volume = 0f
            }
        )

        // Declared after the video in the same Box, so it draws on top. It uses the same size,
        // alignment and crop scaling, so it lines up with the video until it fades.
        Image(
            painter = painterResource(R.drawable.video_paywall_htw_frame),
            contentDescription = "firstFrame",
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.45f)
                .graphicsLayer { alpha = imageAlpha },
            contentScale = ContentScale.Crop,
        )
        // Anchored to the bottom and made scrollable, so on short screens the content can overlap
        // the video area and still be reached.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            DelayedAnimatedVisibility(
                300L,
            ) {
            }

            // The delays step up by 300 ms, so each row fades in after the one above it.
            DelayedAnimatedVisibility(
                600L,
                modifier = Modifier.padding(top = 32.dp)
            ) {
                Text(
                    text = stringResource(R.string.htw_paywall_body),
                    style = AppTheme.typographyScheme.paragraph2,
                    color = AppTheme.colorScheme.titleColor,
                    textAlign = TextAlign.Center
                )
            }

            DelayedAnimatedVisibility(
                900L,
                modifier = Modifier.padding(top = 36.dp)
            ) {
                // Changing the toggle only updates local state; nothing is sent until purchase is
                // tapped.
                SwitchCard(
                    stringResource(R.string.htw_paywall_toggle),
                    checked = reminderChecked.value,
                    onCheckedChange = { reminderChecked.value = it }
                )
            }

            DelayedAnimatedVisibility(
                1200L,
                modifier = Modifier.padding(top = 16.dp)
            ) {
                // The tap is logged with the selected product before the purchase starts; the
                // toggle state is passed as rememberReminder.
                PrimaryButton(
                    stringResource(R.string.htw_onboarding_paywall_cta),
                    onClick = {
                        AnalyticsManager.register(
                            events.ACTION_PURCHASE_TOUCHED,
                            mapOf(
                                "Product Selected" to appPremiumState.selected,
                            )
                        )

                        appPremiumViewModel.purchase(
                            activity = activity,
                            rememberReminder = reminderChecked.value,
                        )

                    },
                    modifier = Modifier.fillMaxWidth()
                )
            }

            DelayedAnimatedVisibility(
                1500L,
                modifier = Modifier.padding(top = 16.dp)
            ) {
                // The format arguments are the annual product's price and the monthly equivalent
                // that the view model computes from the anual product.
                Text(
                    text = stringResource(
                        R.string.htw_paywall_price,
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
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The order is analytics event, then the dialog callback, then the restore
                    // call, so the dialog is up before the restore begins.
                    ClickableText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.paywall_restore),
                        onClick = {
                            AnalyticsManager.register(
                                events.ACTION_RESTORE_TAPPED,
                            )
                            onShowRestoreDialog()
                            appPremiumViewModel.restore()
                        }
                    )
                    // Both links open through RouterManager with the hosting activity; the URLs
                    // are resolved from the context on each tap.
                    ClickableText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.paywall_terms),
                        onClick = {
                            AnalyticsManager.register(
                                events.ACTION_TERMS_TOUCHED,
                            )
                            RouterManager.openUrl(activity, termsAndConditionsUrl(context))
                        }
                    )
                    ClickableText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.paywall_privacy),
                        onClick = {
                            AnalyticsManager.register(
                                events.ACTION_PRIVACY_TOUCHED,
                            )
                            RouterManager.openUrl(activity, privacyPolicyUrl(context))
                        }
                    )
                }
            }
        }
        // Declared last in the Box, so it draws above the video at the Box's default top-start
        // position. At 3000 ms it appears after every other element.
        DelayedAnimatedVisibility(
            3000L,
        ) {
            Icon(
                painter = painterResource(R.drawable.ic_close),
                contentDescription = "back",
                modifier = Modifier
                    .padding(16.dp)
                    .height(48.dp)
                    .themedClickable(
                        onClick = {
                            AnalyticsManager.register(
                                events.ACTION_CLOSE_TOUCHED,
                            )
                            onClose()
                        }
                    ),
                tint = AppTheme.colorScheme.topBarActionColor
            )

        }
    }

}

/**
 * Only the theme wrapper is rendered, with no screen content inside it.
 */
@Preview
@Composable
fun ClothesPremiumTrialScreenPreview() {
    AppTheme {
    }
}

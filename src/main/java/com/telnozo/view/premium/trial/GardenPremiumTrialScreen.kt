/*
 * Shows a premium trial paywall. A muted bundled video loops across the top 45% of the screen,
 * covered by a still image until the player reports it is ready. A scrollable column anchored to
 * the bottom holds the offer, and its items appear after increasing delays. The composable finds
 * the hosting BaseActivity, because the purchase call and link opening take it as an argument. One
 * remembered player is configured in a LaunchedEffect and released on dispose, and a listener
 * flips a readiness flag that drives the cover image's alpha. Each tap logs an event from the set
 * chosen by the paywall source, then hands off to the view model, RouterManager or the caller's
 * callbacks.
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
import androidx.lifecycle.SavedStateHandle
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
fun GardenPremiumTrialScreen(
    appPremiumViewModel: AppPremiumViewModel,
    appPremiumState: AppPremiumState,
    onClose: () -> Unit,
    onShowRestoreDialog: () -> Unit,
    paywallSource: PremiumPaywallSource
) {
    // LocalContext may be a ContextWrapper around the activity rather than the activity itself, so
    // it is unwrapped step by step below.
    var activityContext: Context = LocalContext.current
    // Walks the context wrappers up to the hosting activity
    while (activityContext !is BaseActivity) {
        // A context that is neither a BaseActivity nor a wrapper ends the walk with an exception,
        // so this screen must be composed inside a BaseActivity.
        if (activityContext !is ContextWrapper) throw IllegalStateException("No activity found")
        activityContext = activityContext.baseContext
    }
    // The loop only exits on a BaseActivity.
    val activity = activityContext
    // Plain remember, not rememberSaveable, so the toggle starts unchecked whenever the screen
    // enters composition again; its value is passed to purchase.
    val reminderChecked = remember { androidx.compose.runtime.mutableStateOf(false) }

    // The when covers both shown sources and picks which analytics event set every tap below
    // reports to, so one screen logs under onboarding or regular paywall names.
    val events: AnalyticsManager.PremiumPaywallEvents = when(paywallSource) {
        PremiumPaywallSource.ONBOARDING -> AnalyticsManager.OnboardingPremiumScreen
        PremiumPaywallSource.POST_ONBOARDING -> AnalyticsManager.PremiumScreen
    }

    val context = LocalContext.current
    // Built once per composition and shared by the view, the listener and the setup effect; the
    // Unit-keyed DisposableEffect releases it when the screen leaves composition.
    val player = remember { ExoPlayer.Builder(context).build() }
    DisposableEffect(Unit) { onDispose { player.release() } }
    // Remembered so that the LaunchedEffect keyed on it sets up the media only once rather than on
    // every recomposition.
    val uri = remember {
        Uri.parse(
            "android.resource://${context.packageName}/raw/video_paywall_htw"
        )
    }
    // Starts false, so the still image fully covers the video area until the first STATE_READY
    // arrives.
    var isReady by remember { mutableStateOf(false) }

    // Tracks whether the video can be shown instead of its first-frame image
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) {
                    isReady = true
                }
                // A return to buffering, such as a stall, shows the image again; any other state
                // leaves the flag unchanged.
                if (state == Player.STATE_BUFFERING) {
                    isReady = false
                }
            }
        }
        player.addListener(listener)
        // Only the listener is detached here; the player itself is released by the earlier effect.
        onDispose { player.removeListener(listener) }
    }

    // Target is 0 when ready and 1 otherwise, reached in 50 ms, so the cover disappears almost at
    // once when the video can play.
    val imageAlpha by animateFloatAsState(
        targetValue = if (isReady) 0f else 1f,
        animationSpec = tween(durationMillis = 50),
        label = "imageAlpha"
    )

    // The item, autoplay flag and repeat mode are set before prepare, so playback starts by itself
    // once ready and the single item loops without ending.
    LaunchedEffect(uri) {
        player.setMediaItem(MediaItem.fromUri(uri))
        player.playWhenReady = true
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.prepare()
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // The factory runs once and binds the shared player with controls hidden; zoom mode fills
        // the area and crops. The update block keeps the volume at zero.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    this.player = player
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    useController = false
                }
            },
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.45f),
            update = {
                player.volume = 0f
            }
        )

        // Declared after the video in the same Box, so it draws on top with identical bounds and
        // crop scaling, matching the video's first frame while hidden playback warms up.
        Image(
            painter = painterResource(R.drawable.video_paywall_htw_frame),
            contentDescription = "firstFrame",
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.45f)
                .graphicsLayer { alpha = imageAlpha },
            contentScale = ContentScale.Crop
        )

        // Bottom-aligned and scrollable, so the content stays at the bottom of the screen and can
        // still be scrolled into view when it is taller than the space.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Bottom,
        ) {
            // Delays rise by 300 ms per item, from 300 to 1800, so the items appear from top to
            // bottom; the close icon waits longest.
            DelayedAnimatedVisibility(delay = 300) {
                GardenSubtitle()
            }
            DelayedAnimatedVisibility(delay = 600, modifier = Modifier.padding(top = 32.dp)) {
                GardenPremiumTrialFeaturesList()
            }
            DelayedAnimatedVisibility(delay = 900, modifier = Modifier.padding(top = 36.dp)) {
                SwitchCard(
                    stringResource(R.string.htw_paywall_toggle),
                    checked = reminderChecked.value
                ) { value ->
                    reminderChecked.value = value
                }

            }
            DelayedAnimatedVisibility(delay = 1200, modifier = Modifier.padding(top = 16.dp)) {
                // Logs the tap with the product currently selected in state, then starts the
                // purchase with the activity and the reminder toggle's value.
                PrimaryButton(
                    stringResource(R.string.htw_onboarding_paywall_cta),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager.register(
                            events.ACTION_PURCHASE_TOUCHED,
                            mapOf("Product Selected" to appPremiumState.selected),
                        )
                        appPremiumViewModel.purchase(activity, reminderChecked.value)
                    }
                )
            }

            DelayedAnimatedVisibility(delay = 1500, modifier = Modifier.padding(top = 16.dp)) {
                // Combines the annual price from state with a monthly figure the view model
                // derives from the annual product.
                Text(
                    stringResource(
                        R.string.htw_paywall_price,
                        appPremiumState.annual.price,
                        appPremiumViewModel.getMonthlyPriceFromProduct(PremiumSelected.anual)
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colorScheme.titleColor,
                    style = AppTheme.typographyScheme.body4,
                    textAlign = TextAlign.Center
                )
            }

            DelayedAnimatedVisibility(delay = 1800, modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)) {
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                    // Logs the tap, shows the restore dialog through the caller, then asks the
                    // view model to restore.
                    ClickableText(
                        stringResource(R.string.paywall_restore),
                        modifier = Modifier.weight(1f),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_RESTORE_TAPPED)
                            onShowRestoreDialog()
                            appPremiumViewModel.restore()
                        }
                    )

                    // Terms and privacy links build their URL from the context and open it through
                    // RouterManager with the activity.
                    ClickableText(
                        stringResource(R.string.paywall_terms),
                        modifier = Modifier.weight(1f),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_TERMS_TOUCHED)
                            RouterManager.openUrl(activity, termsAndConditionsUrl(context))
                        }
                    )

                    ClickableText(
                        stringResource(R.string.paywall_privacy),
                        modifier = Modifier.weight(1f),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_PRIVACY_TOUCHED)
                            RouterManager.openUrl(activity, privacyPolicyUrl(context))
                        }
                    )
                }
            }


        }
        // Appears last, at 3000 ms, at the Box's default top-start position above the video and
        // image, and logs before calling onClose.
        DelayedAnimatedVisibility(3000) {
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "back",
                modifier = Modifier
                    .padding(16.dp)
                    .height(48.dp)
                    .themedClickable(
                        onClick = {
                            AnalyticsManager.register(events.ACTION_CLOSE_TOUCHED)
                            onClose()
                        }
                    ),
                tint = AppTheme.colorScheme.topBarActionColor
            )
        }
    }

}

/**
 * Composes the screen with a fresh view model, default state, no-op callbacks and the
 * post-onboarding source.
 */
@Composable
@Preview
fun GardenPremiumTrialScreenPreview() {
    AppTheme {
        GardenPremiumTrialScreen(
            appPremiumViewModel = AppPremiumViewModel(SavedStateHandle()),
            appPremiumState = AppPremiumState(),
            onClose = {},
            onShowRestoreDialog = {},
            paywallSource = PremiumPaywallSource.POST_ONBOARDING
        )
    }
}

/*
 * Shows a purchase screen with a muted, looping video across the top 45% of the screen and the
 * offer content stacked at the bottom. The still image over the video fades out once the player
 * reports it is ready and comes back while it buffers, so the area is never blank. The sections
 * appear one after another, and the close icon appears last. Every tap first records an analytics
 * event, picked by the paywall source, and then acts through the view model, the router or the
 * caller's callbacks. The player is built once, its listener is paired with its removal, and it is
 * released when the screen leaves composition.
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
import com.telnozo.view.components.AnimatedHeader
import com.telnozo.view.components.ClickableText
import com.telnozo.view.components.DelayedAnimatedVisibility
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.SwitchCard
import com.telnozo.view.components.themedClickable
import com.telnozo.view.premium.AppPremiumState
import com.telnozo.view.premium.AppPremiumViewModel
import com.telnozo.view.premium.PremiumPaywallSource
import com.telnozo.view.theme.AppTheme

/**
 * The caller owns navigation. onClose and onShowRestoreDialog are only invoked here, while
 * purchase and restore are sent to appPremiumViewModel together with the hosting activity.
 */
@Composable
fun InteriorPremiumTrialScreen(
    appPremiumViewModel: AppPremiumViewModel,
    appPremiumState: AppPremiumState,
    onClose: () -> Unit,
    onShowRestoreDialog: () -> Unit,
    paywallSource: PremiumPaywallSource,
) {
    val context = LocalContext.current

    // Walk the context wrappers up to the hosting activity.
    var activityContext: Context = context
    // Unwraps ContextWrapper layers until a BaseActivity is found. For example, a theme wrapper
    // around the activity takes one step. If the chain reaches a context that is not a wrapper, or
    // a null base, it throws instead of looping forever.
    while (activityContext !is BaseActivity) {
        activityContext = (activityContext as? ContextWrapper)?.baseContext
            ?: throw IllegalStateException("No activity found")
    }
    val activity = activityContext

    // The reminder choice starts unchecked and is passed to purchase as it stands when the button
    // is tapped.
    var rememberReminderChecked by remember { mutableStateOf(false) }

    // Used as an expression, so the when must cover every PremiumPaywallSource value. Adding a
    // source means adding its event set here, or the code will not compile.
    val events = when (paywallSource) {
        PremiumPaywallSource.ONBOARDING -> AnalyticsManager.OnboardingPremiumScreen
        PremiumPaywallSource.POST_ONBOARDING -> AnalyticsManager.PremiumScreen
    }

    // remember keeps a single player across recompositions, built with the context from the first
    // composition.
    val exoPlayer = remember { ExoPlayer.Builder(context).build() }

    // Keyed on Unit, so release runs only when the screen leaves composition. After release, the
    // player must not be used again.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }


    // Points at the bundled raw video by resource name in this app's package. It is remembered, so
    // the LaunchedEffect below runs once.
    val uri = remember {
        Uri.parse("android.resource://${context.packageName}/raw/video_paywall_htw")
    }

    var imageReady by remember { mutableStateOf(false) }
    // Reversed on purpose: the image is fully opaque (1) until the player is ready, then drops to
    // 0 within a 50 ms tween so the video shows through.
    val imageAlpha by animateFloatAsState(if (imageReady) 0f else 1f, animationSpec = tween(50), label = "imageAlpha")

    // The listener is added and removed in one effect, so a new player instance would never keep a
    // stale listener attached.
    DisposableEffect(exoPlayer) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) {
                    imageReady = true
                }
                // Buffering brings the image back, for instance while the looped video reloads, so
                // a frozen or black frame is hidden.
                if (state == Player.STATE_BUFFERING) {
                    imageReady = false
                }
            }
        }
        exoPlayer.addListener(listener)
        onDispose {
            exoPlayer.removeListener(listener)
        }
    }

    // The item and the playback flags are set before prepare, so playback starts as soon as the
    // player is ready. REPEAT_MODE_ALL loops the single item.
    LaunchedEffect(uri) {
        exoPlayer.setMediaItem(MediaItem.fromUri(uri))
        exoPlayer.playWhenReady = true
        exoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        exoPlayer.prepare()
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The factory runs once and attaches the shared player without controls. The update block
        // mutes it after creation.
        AndroidView(
            factory = { ctx ->
                PlayerView(ctx).apply {
                    this.player = exoPlayer
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    useController = false
                }
            },
            update = {
                exoPlayer.volume = 0f
            },
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.45f)

        )

        // Uses the same alignment and 0.45 height as the video so the image exactly covers it.
        // Reading imageAlpha inside graphicsLayer defers the read to the layer phase, so the fade
        // redraws without recomposing.
        Image(
            painter = painterResource(id = R.drawable.video_paywall_htw_frame),
            contentDescription = "firstFrame",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.45f)
                .graphicsLayer {
                    alpha = imageAlpha
                }
        )

        // Declared after the video and image, so it draws over them. The scroll lets the content
        // stay reachable when it is taller than the screen.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Bottom,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState())
        ) {

            // Delays grow in steps of 300, which makes each section appear after the one above it.
            DelayedAnimatedVisibility(delay = 300) {
                AnimatedHeader(stringResource(R.string.htw_paywall_header))
            }

            DelayedAnimatedVisibility(delay = 600, modifier = Modifier.padding(top = 32.dp)) {
                AppPremiumFeaturesList(listOf(
                    R.string.paywall_feature_1,
                    R.string.paywall_feature_2,
                    R.string.paywall_feature_3,
                    R.string.paywall_feature_4,
                ))
            }

            DelayedAnimatedVisibility(delay = 900, modifier = Modifier.padding(top = 36.dp)) {
                SwitchCard(
                    text = stringResource(R.string.htw_paywall_toggle),
                    checked = rememberReminderChecked,
                    onCheckedChange = {
                        rememberReminderChecked = it
                    }
                )
            }

            DelayedAnimatedVisibility(delay = 1200, modifier = Modifier.padding(top = 16.dp)) {
                // The event records the currently selected product before purchase starts. The
                // reminder flag goes along with the request.
                PrimaryButton(
                    text = stringResource(R.string.htw_onboarding_paywall_cta),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager.register(
                            events.ACTION_PURCHASE_TOUCHED,
                            mapOf("Product Selected" to appPremiumState.selected)
                        )

                        appPremiumViewModel.purchase(activity = activity, rememberReminderChecked)
                    }
                )
            }

            DelayedAnimatedVisibility(delay = 1500, modifier = Modifier.padding(top = 16.dp)) {
                // Fills the price template with the annual price and the monthly figure the view
                // model derives from the annual product.
                Text(
                    text = stringResource(
                        R.string.htw_paywall_price,
                        appPremiumState.annual.price,
                        appPremiumViewModel.getMonthlyPriceFromProduct(PremiumSelected.anual)
                    ),
                    style = AppTheme.typographyScheme.body4,
                    modifier = Modifier.fillMaxWidth(),
                    color = AppTheme.colorScheme.titleColor,
                    textAlign = TextAlign.Center
                )
            }

            DelayedAnimatedVisibility(delay = 1800, modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)) {
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The three links share the row width equally through weight(1f).
                    ClickableText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.paywall_restore),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_RESTORE_TAPPED)

                            onShowRestoreDialog()
                            appPremiumViewModel.restore()
                        }
                    )
                    // The terms and privacy links open their URLs through the router using the
                    // resolved activity, not the raw composition context.
                    ClickableText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.paywall_terms),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_TERMS_TOUCHED)
                            RouterManager.openUrl(activity = activity, termsAndConditionsUrl(context))
                        }
                    )

                    ClickableText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.paywall_privacy),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_PRIVACY_TOUCHED)
                            RouterManager.openUrl(activity = activity, privacyPolicyUrl(context))
                        }
                    )
                }
            }

        }

        // Declared last in the Box, so it draws above the column. Its delay of 3000 is the
        // longest, making close the final control to appear.
        DelayedAnimatedVisibility(delay = 3000) {
            Icon(
                modifier = Modifier
                    .padding(16.dp)
                    .height(48.dp)
                    .themedClickable({
                        AnalyticsManager.register(events.ACTION_CLOSE_TOUCHED)

                        onClose()
                    }),
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = "back",
                tint = AppTheme.colorScheme.topBarActionColor
            )
        }
    }

}



/**
 * Renders only an empty theme, because the screen needs a live view model and state to draw
 * anything.
 */
@Preview
@Composable
fun InteriorPremiumTrialScreenPreview() {
    AppTheme {
    }
}

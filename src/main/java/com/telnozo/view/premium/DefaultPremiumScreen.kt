/*
 * Shows a paywall with a muted, looping video over the top three quarters of the screen, a plan
 * picker, a purchase button, restore, terms and privacy links, and a close icon. A still frame
 * image covers the video until the player reports ready. The ExoPlayer is built once, gets the raw
 * video in a LaunchedEffect, and is watched by a listener that sets isReady. It is released when
 * the screen leaves composition. Plan selection, purchase and restore go through
 * AppPremiumViewModel, prices come from AppPremiumState, and button, link and close taps log
 * analytics events from the set chosen by paywallSource.
 */
package com.telnozo.view.premium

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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.graphics.graphicsLayer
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
import com.telnozo.view.components.PremiumChip
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.themedClickable
import com.telnozo.view.theme.AppTheme

@Composable
fun DefaultPremiumScreen(
    appPremiumViewModel: AppPremiumViewModel,
    appPremiumState: AppPremiumState,
    onContinue: () -> Unit,
    onClose: () -> Unit,
    onShowRestoreDialog: () -> Unit,
    paywallSource: PremiumPaywallSource,
) {
    val context = LocalContext.current
    // This is resolved on every recomposition, and findBaseActivity throws when the context chain
    // holds no BaseActivity, so the screen must be hosted inside one. Purchase and URL opening
    // both need this activity.
    val baseActivity = LocalContext.current.findBaseActivity()
    // The ONBOARDING source uses the onboarding event names, and any other source uses the regular
    // premium screen names.
    val events: AnalyticsManager.PremiumPaywallEvents =
        if (paywallSource == PremiumPaywallSource.ONBOARDING) AnalyticsManager.OnboardingPremiumScreen else AnalyticsManager.PremiumScreen

    // remember keeps a single player across recompositions; without it every recomposition would
    // build a new, unreleased player.
    val player = remember {
        ExoPlayer.Builder(context).build()
    }


    // Keyed on Unit, so this runs once and releases the player only when the screen leaves
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }

    // The URI is built from this app's package name, so it resolves to the video_paywall file in
    // this app's raw resources.
    val uri = remember {
        Uri.parse("android.resource://${context.packageName}/raw/video_paywall")
    }

    var isReady by remember { mutableStateOf(false) }

    // The frame image's alpha is 1 while the video is not ready and fades to 0 over 50 ms once it
    // is. It returns to 1 whenever the player starts buffering again.
    val imageAlpha by animateFloatAsState(
        targetValue = if (isReady) 0f else 1f,
        animationSpec = tween(50),
        label = "imageAlpha"
    )

    // The listener is tied to this player instance and removed on dispose, so it stops writing
    // isReady after the screen is gone.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    isReady = true
                }
                // Other states, such as IDLE and ENDED, leave isReady unchanged.
                if (playbackState == Player.STATE_BUFFERING) {
                    isReady = false
                }
            }
        }
        player.addListener(listener)

        onDispose {
            player.removeListener(listener)
        }
    }


    // uri is remembered, so this effect runs once. playWhenReady is set before prepare, so
    // playback starts as soon as the media is ready and then loops.
    LaunchedEffect(uri) {
        player.setMediaItem(MediaItem.fromUri(uri))
        player.playWhenReady = true
        player.repeatMode = Player.REPEAT_MODE_ALL // loop
        player.prepare()
    }

    Box(
        modifier = Modifier.fillMaxSize()
    ) {
        // factory builds the PlayerView once, with no on-screen controls and zoom scaling so the
        // video fills the area. update runs again on recomposition and re-applies volume 0.
        AndroidView(
            factory = {
                PlayerView(it).apply {
                    this.player = player
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    useController = false
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.75f)
                .align(Alignment.TopCenter),
            update = {
                player.volume = 0f // mute
            },
        )

        // This is declared after the AndroidView in the same Box, so it is drawn on top of the
        // video and hides it until imageAlpha reaches 0.
        Image(
            modifier = Modifier.fillMaxWidth().fillMaxHeight(0.75f).align(Alignment.TopCenter).graphicsLayer { this.alpha = imageAlpha },
            contentScale = ContentScale.Crop,
            contentDescription = "firstFrame",
            painter = painterResource(R.drawable.video_paywall_frame),
        )

        // The column sits at the bottom of the Box and scrolls vertically, so the plans and links
        // stay reachable when they are taller than the space left.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 0.dp)
                .verticalScroll(
                    state = rememberScrollState(),
                    reverseScrolling = false
                ),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Bottom
        ) {

            // The first arguments passed to DelayedAnimatedVisibility grow in steps of 300 from
            // top to bottom: 300, 600, 900, 1200, 1500, then 3000 for the close icon.
            DelayedAnimatedVisibility(300) {
                PremiumGetUnlimited()
            }

            DelayedAnimatedVisibility(600, modifier = Modifier.padding(top = 24.dp)) {
                // Micro prices arrive as strings; a value that does not parse becomes 0L before
                // going to calculateDiscountPercentage. The percentage is then shown as text in
                // the label string.
                PremiumChip(
                    modifier = Modifier.fillMaxWidth(),
                    period = stringResource(R.string.onboarding_paywall_price_yearly),
                    price = appPremiumState.annual.price,
                    pricePeriod = stringResource(
                        R.string.onboarding_paywall_price_yearly_weekly_equivalent,
                        appPremiumViewModel.getWeeklyPriceFromProduct(PremiumSelected.anual)
                    ),
                    discount = stringResource(
                        R.string.onboarding_paywall_label, appPremiumViewModel.calculateDiscountPercentage(
                            annualMicroPrice = appPremiumState.annual.microPrice.toLongOrNull() ?: 0L,
                            weeklyMicroPrice = appPremiumState.weekly.microPrice.toLongOrNull() ?: 0L,
                        ).toString()
                    ),
                    selected = appPremiumState.selected == PremiumSelected.anual,
                    onClick = {
                        appPremiumViewModel.changeSelection(PremiumSelected.anual)
                    },
                )
            }

            DelayedAnimatedVisibility(900, modifier = Modifier.padding(top = 8.dp)) {
                // The weekly chip reuses the weekly-equivalent string, filled with the weekly
                // price itself, and has no discount label.
                PremiumChip(
                    modifier = Modifier.fillMaxWidth(),
                    period = stringResource(R.string.onboarding_paywall_price_weekly),
                    price = appPremiumState.weekly.price,
                    pricePeriod = stringResource(
                        R.string.onboarding_paywall_price_yearly_weekly_equivalent,
                        appPremiumState.weekly.price
                    ),
                    selected = appPremiumState.selected == PremiumSelected.weekly,
                    onClick = {
                        appPremiumViewModel.changeSelection(PremiumSelected.weekly)
                    },
                )
            }

            DelayedAnimatedVisibility(1200, modifier = Modifier.padding(top = 24.dp)) {
                // The event records the currently selected plan before purchase starts with the
                // hosting activity.
                PrimaryButton(
                    text = stringResource(R.string.onboarding_paywall_cta),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager.register(
                            events.ACTION_PURCHASE_TOUCHED,
                            mapOf("Product Selected" to appPremiumState.selected)
                        )
                        appPremiumViewModel.purchase(baseActivity)
                    }
                )
            }

            DelayedAnimatedVisibility(1500) {
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
                    ClickableText(
                        (stringResource(R.string.paywall_restore)),
                        Modifier.weight(1f)
                    ) {
                        // The restore dialog is shown before restore is started on the view model.
                        AnalyticsManager.register(events.ACTION_RESTORE_TAPPED)
                        onShowRestoreDialog()
                        appPremiumViewModel.restore()
                    }
                    ClickableText(
                        (stringResource(R.string.paywall_terms)),
                        Modifier.weight(1f)
                    ) {
                        AnalyticsManager.register(events.ACTION_TERMS_TOUCHED)
                        // The terms URL is built from the context and opened through the hosting
                        // activity.
                        RouterManager.openUrl(baseActivity, termsAndConditionsUrl(context))
                    }
                    ClickableText(
                        (stringResource(R.string.paywall_privacy)),
                        Modifier.weight(1f)
                    ) {
                        AnalyticsManager.register(events.ACTION_PRIVACY_TOUCHED)
                        RouterManager.openUrl(baseActivity, privacyPolicyUrl(context))
                    }
                }
            }
        }
        // The icon sits outside the Column, at the Box's default top-start position over the
        // video. Its tap logs the close event before calling onClose.
        DelayedAnimatedVisibility(3000) {
            Icon(
                painter = (painterResource(R.drawable.ic_close)),
                contentDescription = "back",
                tint = AppTheme.colorScheme.topBarActionColor,
                modifier = Modifier
                    .padding(16.dp)
                    .height(48.dp)
                    .themedClickable(onClick = { AnalyticsManager.register(events.ACTION_CLOSE_TOUCHED); onClose() })
            )
        }
    }
}

/**
 * Each ContextWrapper in the chain is checked and then unwrapped through baseContext. The first
 * BaseActivity found is returned, and reaching a context that is not a wrapper raises an
 * IllegalStateException.
 */
private fun Context.findBaseActivity(): BaseActivity {
    var context = this
    while (context is ContextWrapper) {
        if (context is BaseActivity) return context
        context = context.baseContext
    }
    error("No activity found")
}

@Preview()
@Composable
fun DefaultPremiumScreenPreview() {
    // The preview renders only an empty AppTheme.
    AppTheme {
    }
}

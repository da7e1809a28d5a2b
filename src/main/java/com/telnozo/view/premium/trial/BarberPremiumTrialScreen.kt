/*
 * Shows a full-screen premium trial paywall: a muted, looping video fills the top 45% of the
 * screen, and content slides in from the bottom in a timed sequence. The content is a headline, a
 * header, a trial toggle, a purchase button, a price line, restore/terms/privacy links, and
 * finally a close icon. A still frame image sits over the video until the player reports it is
 * ready, then fades out. It comes back whenever the player starts buffering. Each tap logs an
 * analytics event under a paywall chosen from the source before calling the view model, the router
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
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.PreviewLightDark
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

/**
 * appPremiumState supplies the selected product (logged on purchase) and the annual price shown.
 * onClose and onShowRestoreDialog are called after their taps are logged.
 */
@Composable
fun BarberPremiumTrialScreen(
    appPremiumViewModel: AppPremiumViewModel,
    appPremiumState: AppPremiumState,
    onClose: () -> Unit,
    onShowRestoreDialog: () -> Unit,
    paywallSource: PremiumPaywallSource,
) {
    // Plain composition context, used to build the player, resolve the package name for the video
    // URI and build the terms and privacy URLs.
    val context = LocalContext.current

    // Walk the wrapper chain up to the hosting activity
    var currentContext: Context = LocalContext.current
    while (currentContext !is BaseActivity) {
        // Reaching a context that is neither a BaseActivity nor a wrapper ends the walk with an
        // exception, so this screen fails to compose outside a BaseActivity.
        if (currentContext !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        // Each pass unwraps one layer, so nested wrappers such as themed contexts are stepped
        // through one by one.
        currentContext = currentContext.baseContext
    }
    // The loop only exits once the context is a BaseActivity. Purchase and URL opening both need
    // this activity.
    val activity = currentContext

    // Toggle state starts off on every new composition and is passed unchanged as the second
    // argument to purchase.
    var isChecked by remember { mutableStateOf(false) }

    // As an expression this when must cover every source, and the chosen object provides the event
    // names used by every tap handler below.
    val analyticsPaywall = when (paywallSource) {
        PremiumPaywallSource.ONBOARDING -> AnalyticsManager.OnboardingPremiumScreen
        PremiumPaywallSource.POST_ONBOARDING -> AnalyticsManager.PremiumScreen
    }

    // --- VIDEO ---
    val player = remember {
        // remember keeps a single player across recompositions, so playback is not restarted each
        // time state such as isChecked changes.
        ExoPlayer.Builder(context).build()
    }
    // Keyed on Unit, so release runs only when the screen leaves composition; the player cannot be
    // used after that.
    DisposableEffect(key1 = Unit) {
        onDispose {
            player.release()
        }
    }

    val uri = remember {
        // Points at a raw resource inside this app's own package; being remembered, it stays
        // equal, so the LaunchedEffect keyed on it runs once.
        Uri.parse("android.resource://${context.packageName}/raw/video_paywall_htw")
    }

    // Starts false, so the image's alpha begins at 1 and hides the video surface before the first
    // frame is rendered.
    var isReady by remember { mutableStateOf(false) }
    // Goes to 0 over 50 ms when ready and back to 1 when isReady turns false again.
    val imageAlpha by animateFloatAsState(
        targetValue = if (isReady) 0f else 1f,
        animationSpec = tween(50),
        label = "imageAlpha"
    )

    // The listener is removed on dispose, so it cannot write to isReady after the screen is gone.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                // Only READY and BUFFERING change isReady; IDLE and ENDED leave the last value in
                // place.
                if (state == Player.STATE_READY) {
                    isReady = true
                }

                if (state == Player.STATE_BUFFERING) {
                    isReady = false
                }
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
        }
    }

    // playWhenReady is set before prepare, so playback starts on its own once preparation reaches
    // READY. REPEAT_MODE_ALL loops the single item.
    LaunchedEffect(uri) {
        player.setMediaItem(MediaItem.fromUri(uri))
        player.playWhenReady = true
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.prepare()
    }
    // --- END: VIDEO ---

    Box(
        modifier = Modifier.fillMaxSize()
    ) {

        // 1. VIDEO
        AndroidView(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.45f),
            factory = { ctx ->
                PlayerView(ctx).apply {
                    // Attaches the shared remembered player. ZOOM crops to fill the 45% area, and
                    // the controller is hidden. The update block sets volume to 0, and runs after
                    // creation and on recompositions.
                    this.player = player
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    useController = false
                }
            },
            update = {
                player.volume = 0f
            }
        )

        // Declared after the video with identical bounds, so it draws on top. Crop scaling keeps
        // it lined up with the zoomed video while it covers it.
        Image(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.45f)
                .graphicsLayer {
                    // Reading the animated alpha inside the graphicsLayer block means each frame
                    // of the fade only redraws the layer rather than recomposing the image.
                    alpha = imageAlpha
                },
            painter = painterResource(id = R.drawable.video_paywall_htw_frame),
            contentDescription = "firstFrame",
            contentScale = ContentScale.Crop,
        )

        // 2. CONTENIDO PRINCIPAL
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Bottom,
        ) {
            // Delays step by 300 ms from 300 to 1800, so the items appear top to bottom. For
            // example, the header appears at 600 ms and the links row at 1800 ms.
            DelayedAnimatedVisibility(
                delay = 300L,
                content = {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colorScheme.titleColor,
                        style = AppTheme.typographyScheme.body4,
                        text = stringResource(R.string.htw_paywall_headline),
                        textAlign = TextAlign.Center,
                    )
                }
            )

            DelayedAnimatedVisibility(
                delay = 600L,
                modifier = Modifier.padding(top = 32.dp),
                content = {
                    Text(
                        modifier = Modifier.fillMaxWidth(),
                        color = AppTheme.colorScheme.titleColor,
                        style = AppTheme.typographyScheme.title4,
                        text = stringResource(R.string.htw_paywall_header),
                        textAlign = TextAlign.Center,
                    )
                }
            )

            // Checking the card writes isChecked, which recomposes the card with the new value and
            // changes what the purchase button sends.
            DelayedAnimatedVisibility(
                delay = 900L,
                modifier = Modifier.padding(top = 36.dp),
                content = {
                    SwitchCard(
                        text = stringResource(R.string.htw_paywall_toggle),
                        checked = isChecked,
                        onCheckedChange = {
                            isChecked = it
                        }
                    )
                }
            )

            // The event is logged with the product currently selected in state before purchase is
            // called with the resolved activity and the toggle value.
            DelayedAnimatedVisibility(
                delay = 1200L,
                modifier = Modifier.padding(top = 16.dp),
                content = {
                    PrimaryButton(
                        text = stringResource(R.string.htw_onboarding_paywall_cta),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            AnalyticsManager.register(
                                analyticsPaywall.ACTION_PURCHASE_TOUCHED,
                                mapOf("Product Selected" to appPremiumState.selected)
                            )
                            appPremiumViewModel.purchase(
                                activity,
                                isChecked
                            )
                        })
                }
            )

            // Fills the price string with the annual product's price and a monthly figure the view
            // model derives from that same annual product.
            DelayedAnimatedVisibility(
                delay = 1500L,
                modifier = Modifier.padding(top = 16.dp),
                content = {
                    Text(
                        color = AppTheme.colorScheme.titleColor,
                        style = AppTheme.typographyScheme.body4,
                        text = stringResource(
                            R.string.htw_paywall_price,
                            appPremiumState.annual.price,
                            appPremiumViewModel.getMonthlyPriceFromProduct(PremiumSelected.anual)
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                    )
                }
            )

            // Each of the three links has weight 1f, so they split the row width into equal
            // thirds.
            DelayedAnimatedVisibility(
                delay = 1800L,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                content = {
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Logs the event, shows the restore dialog through the callback, then
                        // starts the restore, in that order.
                        ClickableText(
                            text = stringResource(R.string.paywall_restore),
                            modifier = Modifier.weight(1f),
                            onClick = {
                                AnalyticsManager.register(analyticsPaywall.ACTION_RESTORE_TAPPED)
                                onShowRestoreDialog()
                                appPremiumViewModel.restore()
                            }
                        )
                        // Opens the terms URL through the router using the hosting activity; the
                        // URL itself is built from the composition context.
                        ClickableText(
                            text = stringResource(R.string.paywall_terms),
                            modifier = Modifier.weight(1f),
                            onClick = {
                                AnalyticsManager.register(analyticsPaywall.ACTION_TERMS_TOUCHED)
                                RouterManager.openUrl(
                                    activity,
                                    termsAndConditionsUrl(context)
                                )
                            },

                            )
                        // Same flow as terms, with the privacy event and the privacy URL.
                        ClickableText(
                            text = stringResource(R.string.paywall_privacy),
                            modifier = Modifier.weight(1f),
                            onClick = {
                                AnalyticsManager.register(analyticsPaywall.ACTION_PRIVACY_TOUCHED)
                                RouterManager.openUrl(
                                    activity,
                                    privacyPolicyUrl(context)
                                )
                            },
                        )
                    }
                }
            )
        }

        // Has no align modifier, so it sits at the Box's top start. Being declared after the
        // Column, it draws above the video and content once its 3000 ms delay passes.
        DelayedAnimatedVisibility(
            delay = 3000L,
            content = {
                Icon(
                    modifier = Modifier
                        .padding(all = 16.dp)
                        .height(48.dp)
                        .themedClickable(
                            onClick = {
                                AnalyticsManager.register(analyticsPaywall.ACTION_CLOSE_TOUCHED)
                                onClose()
                            }
                        ),
                    painter = painterResource(id = R.drawable.ic_close),
                    contentDescription = "back",
                    tint = AppTheme.colorScheme.topBarActionColor
                )
            }
        )
    }
}

/**
 * Previews light and dark themes, wrapping empty content in AppTheme.
 */
@PreviewLightDark
@Composable
fun BarberPremiumTrialScreenPreview() {
    AppTheme(content = {
    })
}

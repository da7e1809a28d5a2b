/*
 * Shows the trial paywall: a muted ExoPlayer video loops in the top 45% of the screen under a
 * still frame that fades out once playback is ready, and the trial sections sit at the bottom. The
 * player is created once per composition and gets its media in a LaunchedEffect. It reports
 * readiness through a listener that drives the frame's alpha, and it is released on dispose.
 * Button and link taps log an event from the set chosen by paywallSource, then call the view
 * model, the router or the callbacks, using the BaseActivity found by walking the context.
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
import com.telnozo.view.components.ClickableText
import com.telnozo.view.components.DelayedAnimatedVisibility
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.SwitchCard
import com.telnozo.view.components.TrialStep
import com.telnozo.view.components.themedClickable
import com.telnozo.view.premium.AppPremiumState
import com.telnozo.view.premium.AppPremiumViewModel
import com.telnozo.view.premium.PremiumPaywallSource
import com.telnozo.view.theme.AppTheme

/**
 * Trial paywall with a looping muted video header and the three steps of the free trial (today,
 * reminder, trial end), then the reminder toggle, purchase button, price and links. The close
 * icon appears last.
 */
@Composable
fun ToysPremiumTrialScreen(
    appPremiumViewModel: AppPremiumViewModel,
    appPremiumState: AppPremiumState,
    onClose: () -> Unit,
    onShowRestoreDialog: () -> Unit,
    paywallSource: PremiumPaywallSource,
) {
    val context = LocalContext.current

    // Walk the context wrappers up to the hosting activity; purchase and URL opening need it.
    var activityContext: Context = context
    while (activityContext !is BaseActivity) {
        // A context that is not a ContextWrapper, or a chain that ends without a BaseActivity,
        // throws here instead of leaving the activity null.
        activityContext = (activityContext as? ContextWrapper)?.baseContext
            ?: throw IllegalStateException("No activity found")
    }
    // After the loop activityContext can only be a BaseActivity, so activity has that type.
    val activity = activityContext

    // Reminder toggle state, off at first. It lives only while this composition stays and is read
    // when the purchase button is tapped.
    var rememberReminderChecked by remember { mutableStateOf(false) }

    // As an expression the when must cover every paywall source, so a new source needs its own
    // event set here before this compiles.
    val events = when (paywallSource) {
        PremiumPaywallSource.ONBOARDING -> AnalyticsManager.OnboardingPremiumScreen
        PremiumPaywallSource.POST_ONBOARDING -> AnalyticsManager.PremiumScreen
    }

    // One player per composition, released when the screen leaves composition.
    val player = remember { ExoPlayer.Builder(context).build() }
    // Keyed on Unit, so the release runs only when the screen leaves composition, not on
    // recomposition.
    DisposableEffect(Unit) {
        onDispose {
            player.release()
        }
    }
    val uri = remember {
        // Points at the bundled raw resource video_paywall_htw of this package. Remembering it
        // keeps the LaunchedEffect key stable.
        Uri.parse("android.resource://${context.packageName}/raw/video_paywall_htw")
    }

    // The still first frame covers the player until it is ready and again while it buffers.
    var imageReady by remember { mutableStateOf(false) }
    // Alpha targets 0 once ready and 1 otherwise, animating over 50 ms. For example, on
    // STATE_READY the frame goes from 1 to 0 in 50 ms, and on a later buffering it returns to 1.
    val imageAlpha by animateFloatAsState(if (imageReady) 0f else 1f, animationSpec = tween(50), label = "imageAlpha")

    // Keyed on player, which never changes, so one listener is added here and removed on dispose.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            // Only READY and BUFFERING change imageReady; IDLE and ENDED leave it as it was.
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_READY) {
                    imageReady = true
                }
                if (playbackState == Player.STATE_BUFFERING) {
                    imageReady = false
                }
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
        }
    }

    // Runs once for the remembered uri. playWhenReady is set before prepare, so playback starts as
    // soon as the player is ready, and repeat-all loops the single item.
    LaunchedEffect(uri) {
        player.setMediaItem(MediaItem.fromUri(uri))
        player.playWhenReady = true
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.prepare()
    }

    // The Box stacks video, frame, sections and close icon in that order, so later children draw
    // over earlier ones.
    Box(modifier = Modifier.fillMaxSize()) {
        // The factory builds one PlayerView bound to the shared player, with no on-screen controls
        // and zoom resizing that fills the box and crops the overflow. Each run of update mutes
        // the player.
        AndroidView(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .fillMaxHeight(0.45f),
            factory = { ctx ->
                PlayerView(ctx).apply {
                    this.player = player
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    useController = false
                }
            },
            update = {
                player.volume = 0f
            }
        )

        // Declared after the AndroidView, so the frame draws over the video at the same bounds.
        // Crop matches the player's zoom.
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

        // The sections column sits at the bottom of the Box and scrolls when it is taller than the
        // screen. Its 16 dp side padding applies to every section.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Sections appear one after another in 300 ms steps, from 300 ms up to 1800 ms.
            DelayedAnimatedVisibility(300L) {
                Text(
                    text = stringResource(R.string.htw_onboarding_paywall_title),
                    style = AppTheme.typographyScheme.title4,
                    color = AppTheme.colorScheme.titleColor,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            // Today is the step already reached, so only it is checked.
            DelayedAnimatedVisibility(600L, modifier = Modifier.padding(top = 32.dp)) {
                // The three steps are 16 dp apart. The first uses the checked icon colour and the
                // other two the plain one.
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    TrialStep(
                        icon = R.drawable.ic_unlock,
                        color = AppTheme.colorScheme.htwStepIconColorChecked,
                        title = stringResource(R.string.htw_paywall_day_1_title),
                        subtitle = stringResource(R.string.htw_paywall_day_1_subtitle),
                        checked = true
                    )
                    // The reminder and trial-end steps pass no checked argument.
                    TrialStep(
                        icon = R.drawable.ic_reminder,
                        color = AppTheme.colorScheme.htwStepIconColor,
                        title = stringResource(R.string.htw_paywall_day_2_title),
                        subtitle = stringResource(R.string.htw_paywall_day_2_subtitle),
                    )
                    TrialStep(
                        icon = R.drawable.ic_pro,
                        color = AppTheme.colorScheme.htwStepIconColor,
                        title = stringResource(R.string.htw_paywall_day_3_title),
                        subtitle = stringResource(R.string.htw_paywall_day_3_subtitle),
                    )
                }
            }

            DelayedAnimatedVisibility(900L, modifier = Modifier.padding(top = 36.dp)) {
                // Flipping the switch only updates rememberReminderChecked; nothing is sent until
                // the purchase tap reads it.
                SwitchCard(
                    stringResource(R.string.htw_paywall_toggle),
                    checked = rememberReminderChecked,
                    onCheckedChange = { rememberReminderChecked = it }
                )
            }

            // The purchase uses the toggle value at tap time and the BaseActivity found above.
            DelayedAnimatedVisibility(1200L, modifier = Modifier.padding(top = 16.dp)) {
                // The tap is logged with the selected product before the purchase starts.
                PrimaryButton(
                    text = stringResource(R.string.htw_onboarding_paywall_cta),
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        AnalyticsManager.register(
                            events.ACTION_PURCHASE_TOUCHED,
                            mapOf("Product Selected" to appPremiumState.selected)
                        )
                        appPremiumViewModel.purchase(activity, rememberReminderChecked)
                    }
                )
            }

            DelayedAnimatedVisibility(1500L, modifier = Modifier.padding(top = 16.dp)) {
                // Fills the price string with the annual product's price and the monthly figure
                // the view model derives for PremiumSelected.anual.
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

            // This padding adds to the column's, so the links sit 32 dp from each screen edge.
            DelayedAnimatedVisibility(
                1800L,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp)
            ) {
                // Each link has weight 1, so the three split the row's width equally, about a
                // third each.
                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // The dialog is shown before restore is called.
                    ClickableText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.paywall_restore),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_RESTORE_TAPPED)
                            onShowRestoreDialog()
                            appPremiumViewModel.restore()
                        }
                    )
                    // Terms and privacy both log first, then open the URL through the hosting
                    // activity. The URL itself is built from the plain context.
                    ClickableText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.paywall_terms),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_TERMS_TOUCHED)
                            RouterManager.openUrl(activity, termsAndConditionsUrl(context))
                        }
                    )
                    ClickableText(
                        modifier = Modifier.weight(1f),
                        text = stringResource(R.string.paywall_privacy),
                        onClick = {
                            AnalyticsManager.register(events.ACTION_PRIVACY_TOUCHED)
                            RouterManager.openUrl(activity, privacyPolicyUrl(context))
                        }
                    )
                }
            }
        }

        // Drawn last, above the video; it appears only after 3000 ms.
        DelayedAnimatedVisibility(3000L) {
            // The close icon is 48 dp high inside 16 dp padding. A tap logs the close event before
            // onClose runs.
            Icon(
                painter = painterResource(R.drawable.ic_close),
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

@Preview
@Composable
fun ToysPremiumTrialScreenPreview() {
    AppTheme {
    }
}

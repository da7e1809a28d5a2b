/*
 * Shows the main paywall and reacts to its purchase and restore results. The view model is built
 * with a saved state that carries the analytics screen name and origin for this source. On first
 * composition the screen logs a view and asks the model to load plans. One-shot actions in the
 * model's state then drive toasts, navigation and clearing. Once the weekly or annual product has
 * loaded, it draws either the plain layout or a flavor-specific trial layout, and a local flag
 * overlays a restore dialog that any layout can open.
 */
package com.telnozo.view.premium

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telnozo.ai.BuildConfig
import com.telnozo.ai.R
import com.telnozo.billing.PremiumUiActions
import com.telnozo.billing.mainPaywallProductsBucket
import com.telnozo.managers.AnalyticsManager
import com.telnozo.managers.PopupsManager
import com.telnozo.utils.Constants
import com.telnozo.utils.showToast
import com.telnozo.view.premium.trial.BarberPremiumTrialScreen
import com.telnozo.view.premium.trial.ClothesPremiumTrialScreen
import com.telnozo.view.premium.trial.GardenPremiumTrialScreen
import com.telnozo.view.premium.trial.HairPremiumTrialScreen
import com.telnozo.view.premium.trial.InteriorPremiumTrialScreen
import com.telnozo.view.premium.trial.ToysPremiumTrialScreen
import com.telnozo.view.theme.AppTheme
import kotlinx.coroutines.delay

@Composable
fun PaywallPrimaryScreen(
    source: PremiumPaywallSource = PremiumPaywallSource.ONBOARDING,
    // The view model reads its tracking info from its SavedStateHandle, so source is written there.
    model: AppPremiumViewModel = viewModel {
        // This initializer runs only when no model exists yet for the current owner, so a later
        // change of source does not rewrite the saved handle.
        AppPremiumViewModel(createSavedStateHandle().apply {
            set(Constants.EXTRA_PREMIUM_ACTION, when (source) {
                PremiumPaywallSource.ONBOARDING -> AnalyticsManager.OnboardingPremiumScreen
                PremiumPaywallSource.POST_ONBOARDING -> AnalyticsManager.PremiumScreen
            }.SCREEN_NAME)
            set(Constants.EXTRA_ORIGIN, source.name)
        })
    },
    onContinue: () -> Unit,
    onClose: () -> Unit
) {
    val appPremiumState by model.state.collectAsState()
    val context = LocalContext.current
    // Plain remember: the dialog flag starts false again whenever this composable leaves
    // composition and returns.
    val showRestoreDialog = remember { mutableStateOf(false) }
    // Keyed on Unit, this runs once per entry into composition, so recompositions do not log the
    // view again.
    LaunchedEffect(Unit) {
        val events = when (source) {
            PremiumPaywallSource.ONBOARDING -> AnalyticsManager.OnboardingPremiumScreen
            PremiumPaywallSource.POST_ONBOARDING -> AnalyticsManager.PremiumScreen
        }
        AnalyticsManager.register(events.ACTION_SCREEN_VIEWED)
    }

    LaunchedEffect(Unit) {
        // Loading is started once. The paywall below stays empty until the model fills in at least
        // one product.
        model.initializePlans(mainPaywallProductsBucket(context))
    }

    // Keyed on the action itself, so a new action cancels any block still running here and starts
    // this one over. A null action falls through to the empty branch.
    LaunchedEffect(appPremiumState.uiAction) {
        when (appPremiumState.uiAction?.value) {
            is PremiumUiActions.Restored -> {
                context.showToast(context.getString(R.string.premium_restored), Toast.LENGTH_LONG)
                // The one-second pause lets the toast show before leaving through onContinue.
                delay(1000)
                onContinue.invoke()
                // Consumed last: clearing the action earlier would cancel this effect in its delay.
                model.consumeAction()
            }

            is PremiumUiActions.RestoreError -> {
                context.showToast(context.getString(R.string.store_manager_error_restoring_subscription), Toast.LENGTH_LONG)
                // A failed restore closes the dialog, so the user is back on the paywall with the
                // error toast.
                showRestoreDialog.value = false
                model.consumeAction()
            }

            is PremiumUiActions.Purchased -> {
                context.showToast(context.getString(R.string.premium_purchased), Toast.LENGTH_LONG)
                // As with restore, the screen waits one second before onContinue. This branch does
                // not consume the action.
                delay(1000)
                onContinue.invoke()
            }

            is PremiumUiActions.PurchaseError -> {
                // A purchase error is only cleared here; this screen shows no message for it.
                model.consumeAction()
            }

            else -> {}
        }
    }

    // Until a product arrives, nothing but the restore dialog can be drawn.
    if ((appPremiumState.weekly.product != null || appPremiumState.annual.product != null)) {
        // The trial layout is used when either plan offers a trial. For example, weekly 0 days and
        // annual 3 days selects the trial layout, while 0 and 0 selects the plain one.
        if (appPremiumState.weekly.trialDays == 0 && appPremiumState.annual.trialDays == 0) {
            DefaultPremiumScreen(
                appPremiumViewModel = model,
                appPremiumState = appPremiumState,
                onContinue = onContinue,
                onClose = onClose,
                onShowRestoreDialog = { showRestoreDialog.value = true },
                paywallSource = source
            )
        } else {
            // Trial paywall layout for the current app variant
            when (BuildConfig.FLAVOR) {
                "barber" -> BarberPremiumTrialScreen(
                    appPremiumViewModel = model,
                    appPremiumState = appPremiumState,
                    onClose = onClose,
                    onShowRestoreDialog = { showRestoreDialog.value = true },
                    paywallSource = source
                )

                "garden" -> GardenPremiumTrialScreen(
                    appPremiumViewModel = model,
                    appPremiumState = appPremiumState,
                    onClose = onClose,
                    onShowRestoreDialog = { showRestoreDialog.value = true },
                    paywallSource = source
                )

                "hair" -> HairPremiumTrialScreen(
                    appPremiumViewModel = model,
                    appPremiumState = appPremiumState,
                    onClose = onClose,
                    onShowRestoreDialog = { showRestoreDialog.value = true },
                    paywallSource = source
                )

                "toys" -> ToysPremiumTrialScreen(
                    appPremiumViewModel = model,
                    appPremiumState = appPremiumState,
                    onClose = onClose,
                    onShowRestoreDialog = { showRestoreDialog.value = true },
                    paywallSource = source
                )

                "interior" -> InteriorPremiumTrialScreen(
                    appPremiumViewModel = model,
                    appPremiumState = appPremiumState,
                    onClose = onClose,
                    onShowRestoreDialog = { showRestoreDialog.value = true },
                    paywallSource = source
                )

                "clothes" -> ClothesPremiumTrialScreen(
                    appPremiumViewModel = model,
                    appPremiumState = appPremiumState,
                    onClose = onClose,
                    onShowRestoreDialog = { showRestoreDialog.value = true },
                    paywallSource = source
                )
            }
        }
    }

    // The dialog is composed after the paywall. Its callback clears the same flag that the
    // layouts' restore buttons set.
    if (showRestoreDialog.value) {
        PopupsManager.RestorePurchaseDialog {
            showRestoreDialog.value = false
        }
    }
}

@Preview(
    showSystemUi = true,
    locale = "en"
)
@Composable
fun PaywallPrimaryScreenPreview() {
    AppTheme {
        // The defaults apply here, so the preview uses the onboarding source and builds its own
        // view model.
        PaywallPrimaryScreen(
            onContinue = {},
            onClose = {},
        )
    }
}

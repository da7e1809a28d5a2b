/*
 * Shows an onboarding screen that asks once more for notification permission, with a title-only
 * header and two buttons at the bottom. The primary button asks PermissionsManager whether a
 * request is needed. If it is, the button opens the system permission dialog and calls onContinue
 * from the launcher's result callback. Otherwise it calls onContinue at once. The secondary button
 * calls onContinue without any permission check. onContinue takes no argument, so the caller
 * cannot learn the grant result from it.
 */
package com.telnozo.view.onboarding.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.telnozo.ai.R
import com.telnozo.managers.PermissionsManager
import com.telnozo.view.components.OnboardingHeader
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.components.SecondaryButton
import com.telnozo.view.onboarding.defaultOnboardingScreenModifier
import com.telnozo.view.onboarding.defaultScreenAlignment
import com.telnozo.view.theme.AppTheme

@Composable
fun OnboardingPushPermissionsFallbackScreen(onContinue: () -> Unit) {
    val context = LocalContext.current
    // The launcher has to be registered during composition rather than inside the click handler,
    // and its callback runs only after the system dialog returns a result.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // Continue whether or not the permission was granted
        onContinue()
    }

    Column(
        modifier = defaultOnboardingScreenModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = defaultScreenAlignment
    ) {
        OnboardingHeader(
            title = stringResource(R.string.onboarding_reminders_catchback_title),
            subtitle = "",
        )
        // The weighted spacer takes the free height, so both buttons sit at the bottom of the
        // column below the header.
        Spacer(Modifier.weight(1f))
        PrimaryButton(
            text = stringResource(R.string.onboarding_reminders_catchback_cta),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                if (PermissionsManager.shouldRequestNotificationPermission(context)) {
                    // onContinue is not called here, because it is deferred to the launcher
                    // callback above.
                    launcher.launch(PermissionsManager.notificationsPermission)
                } else {
                    // No dialog is needed, so the flow moves on straight away.
                    onContinue()
                }
            }
        )
        // Skips the request entirely, and the permission state is not checked.
        SecondaryButton(
            text = stringResource(R.string.onboarding_reminders_catchback_secondary_cta),
            modifier = Modifier.fillMaxWidth(),
            onClick = { onContinue() }
        )
    }
}

@Preview
@Composable
fun OnboardingPushPermissionsFallbackScreenPreview() {
    AppTheme {
        // The no-op lambda lets the preview render without navigation.
        OnboardingPushPermissionsFallbackScreen({})
    }
}

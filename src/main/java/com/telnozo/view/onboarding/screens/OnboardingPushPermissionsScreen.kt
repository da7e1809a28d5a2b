/*
 * Shows the main onboarding screen for notification permission, with a header, an example push
 * image and a single button. When PermissionsManager says a request is needed, the button launches
 * the system dialog through a launcher that is remembered across recompositions. Otherwise it
 * reports the current permission state directly. Either way onContinue receives exactly one
 * Boolean per completed path. Unlike the fallback screen, there is no skip button, so the button
 * is the only way forward.
 */
package com.telnozo.view.onboarding.screens

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.telnozo.ai.R
import com.telnozo.managers.PermissionType
import com.telnozo.managers.PermissionsManager
import com.telnozo.view.components.OnboardingHeader
import com.telnozo.view.components.PrimaryButton
import com.telnozo.view.onboarding.defaultOnboardingScreenModifier
import com.telnozo.view.onboarding.defaultScreenAlignment
import com.telnozo.view.theme.AppTheme

/**
 * The Boolean given to onContinue tells whether notifications are granted: on the dialog path the
 * result reported by RequestPermission, otherwise the current permission state.
 */
@Composable
fun OnboardingPushPermissionsScreen(onContinue: (Boolean) -> Unit) {
    val context = LocalContext.current
    // The callback receives the granted flag from RequestPermission and forwards it unchanged.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        onContinue(it)
    }

    Column(
        modifier = defaultOnboardingScreenModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = defaultScreenAlignment
    ) {
        OnboardingHeader(
            title = stringResource(R.string.onboarding_reminders_title),
            subtitle = stringResource(R.string.onboarding_reminders_subtitle),
        )
        // The weighted spacer pushes the image and the button to the bottom of the column.
        Spacer(Modifier.weight(1f))
        // The 48dp bottom padding separates the example image from the button below it.
        Image(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 48.dp),
            painter = painterResource(R.drawable.ic_push_example),
            contentDescription = "push_example"
        )
        PrimaryButton(
            text = stringResource(R.string.onboarding_reminders_cta),
            modifier = Modifier.fillMaxWidth(),
            onClick = {
                if (PermissionsManager.shouldRequestNotificationPermission(context)) {
                    // The Boolean result arrives later through the launcher callback, so nothing
                    // is reported here.
                    launcher.launch(PermissionsManager.notificationsPermission)
                } else {
                    // Without a dialog, the current state is read from hasPermission, so the
                    // caller still gets true if notifications are already granted and false
                    // otherwise.
                    onContinue(PermissionsManager.hasPermission(context, PermissionType.NOTIFICATIONS))
                }
            }
        )
    }
}

@Preview
@Composable
fun OnboardingPushPermissionsScreenPreview() {
    AppTheme {
        // The lambda ignores its Boolean through the implicit it, so the preview runs with no
        // navigation.
        OnboardingPushPermissionsScreen({})
    }
}

/*
 * Two stateless Compose dialogs styled from AppTheme. One is a progress row for purchase restores
 * that a tap outside cannot close; the other is a generic alert with one or two buttons. Neither
 * shows or hides itself. The caller keeps a dialog in composition while it should be visible and
 * removes it from the callbacks.
 */
package com.telnozo.managers

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telnozo.ai.R
import com.telnozo.view.theme.AppTheme

/**
 * The app's dialogs, drawn in the theme's dialog colours and popup shape.
 */
object PopupsManager {

    /**
     * Progress shown while a restore runs. The paywall starts the restore itself
     * (AppPremiumViewModel.restore) when it opens this dialog, and closes it on a restore error.
     * A tap outside does not close it; back calls onDismiss.
     */
    @Composable
    fun RestorePurchaseDialog(onDismiss: () -> Unit) {
        // Dialog provides only a window for its content, so the Row below has to supply the
        // background, the popup shape and the padding itself.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(dismissOnClickOutside = false)
        ) {
            // The row's background carries the dialog look, so the spinner and the text sit on the
            // dialog colour.
            Row(
                modifier = Modifier
                    .background(
                        color = AppTheme.colorScheme.dialogBackgroundColor,
                        shape = AppTheme.shapesScheme.popupShape
                    )
                    .padding(24.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The spinner takes the primary button text colour rather than the body text
                // colour used by the label beside it.
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp),
                    color = AppTheme.colorScheme.dialogPrimaryButtonTextColor,
                    strokeWidth = 2.dp
                )
                // The label is a string resource, so it follows the app's locale, unlike the
                // caller-supplied strings of DefaultAlertDialog.
                Text(
                    text = stringResource(R.string.restoring),
                    color = AppTheme.colorScheme.dialogTextColor,
                    style = AppTheme.typographyScheme.body1
                )
            }
        }
    }

    /**
     * A title, a body and a confirm button; the second button shows only when skipText is given.
     * cancelCallback runs when the dialog is dismissed by back or a tap outside.
     */
    @Composable
    fun DefaultAlertDialog(
        title: String,
        body: String,
        ctaText: String,
        skipText: String? = null,
        cancelCallback: () -> Unit,
        okCallback: () -> Unit,
        skipCallback: () -> Unit
    ) {
        // None of the three callbacks closes the dialog; the caller must stop composing it.
        // cancelCallback and skipCallback are kept apart, so a dismissal by back or a tap outside
        // can be told apart from a tap on the second button.
        AlertDialog(
            onDismissRequest = cancelCallback,
            confirmButton = {
                TextButton(onClick = okCallback) {
                    // The confirm button uses the primary button colour and body2, and the skip
                    // button the secondary colour with the same style, so only the colour marks
                    // which action is the main one.
                    Text(
                        text = ctaText,
                        color = AppTheme.colorScheme.dialogPrimaryButtonTextColor,
                        style = AppTheme.typographyScheme.body2
                    )
                }
            },
            dismissButton = skipText?.let { text ->
                {
                    // skipText?.let gives null when no text is passed, and a null dismissButton
                    // makes AlertDialog show the confirm button alone; skipCallback is then never
                    // reachable.
                    TextButton(onClick = skipCallback) {
                        Text(
                            text = text,
                            color = AppTheme.colorScheme.dialogSecondaryButtonTextColor,
                            style = AppTheme.typographyScheme.body2
                        )
                    }
                }
            },
            title = {
                Text(
                    text = title,
                    color = AppTheme.colorScheme.dialogTextColor,
                    style = AppTheme.typographyScheme.body1
                )
            },
            text = {
                Text(
                    text = body,
                    color = AppTheme.colorScheme.dialogTextColor,
                    style = AppTheme.typographyScheme.body3
                )
            },
            shape = AppTheme.shapesScheme.popupShape,
            containerColor = AppTheme.colorScheme.dialogBackgroundColor
        )
    }
}

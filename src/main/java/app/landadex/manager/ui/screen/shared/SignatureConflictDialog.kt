/*
 * Shows the dialog for a signature conflict and picks its buttons from which optional callbacks
 * are non-null. When ignoring the signature is offered, the actions are stacked vertically and a
 * centred note below the description explains that choice. Otherwise it shows an uninstall and
 * cancel pair, or a lone OK when uninstalling is not offered either. Every cancel or OK button,
 * and any dismiss request, calls onDismiss.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import app.landadex.manager.R

@Composable
fun DialogHostScope.SignatureConflictDialog(
    title: String,
    description: String,
    /** Null when uninstalling is not offered. */
    onUninstall: (() -> Unit)?,
    onDismiss: () -> Unit,
    onInstallIgnoreSignature: (() -> Unit)? = null
) {
    AppDialog(
        onDismissRequest = onDismiss,
        title = title,
        description = description,
        buttons = {
            if (onInstallIgnoreSignature != null) {
                // listOfNotNull drops the uninstall entry when onUninstall is null, so the stack
                // holds two or three actions; a null onUninstall leaves only
                // install-ignoring-signature and cancel.
                AppDialogActions(
                    actions = listOfNotNull(
                        onUninstall?.let { uninstall ->
                            DialogAction(
                                text = stringResource(R.string.uninstall),
                                onClick = uninstall,
                                isDestructive = true
                            )
                        },
                        DialogAction(
                            text = stringResource(R.string.install_ignore_signature),
                            onClick = onInstallIgnoreSignature
                        ),
                        DialogAction(
                            text = stringResource(android.R.string.cancel),
                            onClick = onDismiss
                        )
                    ),
                    layout = DialogButtonLayout.Vertical
                )
            } else if (onUninstall != null) {
                // Reached only when ignoring the signature is not offered, so uninstall is the
                // primary action and is styled as destructive.
                AppDialogButtonRow(
                    primaryText = stringResource(R.string.uninstall),
                    onPrimaryClick = onUninstall,
                    secondaryText = stringResource(android.R.string.cancel),
                    onSecondaryClick = onDismiss,
                    isPrimaryDestructive = true
                )
            } else {
                // Neither uninstall nor ignore-signature is offered, so the dialog only informs
                // and OK just dismisses it.
                AppDialogButtonRow(
                    primaryText = stringResource(android.R.string.ok),
                    onPrimaryClick = onDismiss
                )
            }
        }
    ) {
        // The explanatory note appears only with its button, after a large spacer that separates
        // it from the description.
        if (onInstallIgnoreSignature != null) {
            Spacer(modifier = Modifier.height(Defaults.spaceLarge))
            Text(
                text = stringResource(R.string.install_ignore_signature_description),
                modifier = Modifier.fillMaxWidth(),
                color = dialogSecondaryTextColor(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

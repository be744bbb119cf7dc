/*
 * Renders one dialog footer control chosen by an integer code, and every variant, including the
 * fallback, routes its click to the caller's onDismiss callback. The function keeps no state, so
 * the caller decides what a click means and when the dialog closes. Codes differ in control type
 * (filled button, outlined button, button row, icon button or settings row), in text and in icon.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.BugReport
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.pelbetix.manager.ui.component.settings.BaseSettingsItem
import app.pelbetix.manager.util.LandadexDialogButton
import app.pelbetix.manager.util.LandadexDialogButtonRow
import app.pelbetix.manager.util.LandadexDialogOutlinedButton
import app.pelbetix.manager.util.getOpenInNew

/**
 * Dialog footer content shared by several dialogs; [classId] selects which footer is shown
 * and [onDismiss] is invoked when its button is clicked.
 */
@Composable
fun WrongPackageDialog(
    classId: Int,
    onDismiss: () -> Unit
) {
    // Any code outside 0 to 13, including negatives, reaches the else branch. For example, 14 or
    // -1 draws an outlined full-width OK button rather than the filled one.
    when (classId) {
        // Codes 0, 2, 4, 11 and 13 all produce the same filled full-width OK button.
        0 -> LandadexDialogButton(
            text = stringResource(android.R.string.ok),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth()
        )

        // This is the only icon-only variant. It has no text and no fillMaxWidth, so it takes just
        // the icon button's own size.
        1 -> IconButton(onClick = onDismiss) {
            Icon(Icons.Default.Close, contentDescription = null)
        }

        2 -> LandadexDialogButton(
            text = stringResource(android.R.string.ok),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth()
        )

        // The open-in-new icon suggests leaving the app, but the click only invokes onDismiss. Any
        // navigation has to happen inside the callback the caller supplies.
        3 -> LandadexDialogButton(
            text = stringResource(R.string.home_download_instructions_continue),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth(),
            icon = getOpenInNew()
        )

        4 -> LandadexDialogButton(
            text = stringResource(android.R.string.ok),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth()
        )

        // Codes 5 and 6 pass the OK text and callback positionally to the row helper and apply no
        // modifier.
        5 -> LandadexDialogButtonRow(stringResource(android.R.string.ok), onDismiss)

        6 -> LandadexDialogButtonRow(stringResource(android.R.string.ok), onDismiss)

        // This settings-style row for exporting debug logs does nothing beyond calling onDismiss,
        // so the export itself depends on the callback.
        7 -> BaseSettingsItem(
            onClick = onDismiss,
            leadingContent = { Icon(Icons.Outlined.BugReport, contentDescription = null) },
            title = stringResource(R.string.settings_system_export_debug_logs),
            description = stringResource(R.string.settings_system_export_debug_logs_description)
        )

        // The outlined variants differ only in text. Codes 10 and 12 are identical Close buttons.
        8 -> LandadexDialogOutlinedButton(
            text = stringResource(R.string.save),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth()
        )

        9 -> LandadexDialogOutlinedButton(
            text = stringResource(android.R.string.cancel),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth()
        )

        10 -> LandadexDialogOutlinedButton(
            text = stringResource(R.string.close),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth()
        )

        11 -> LandadexDialogButton(
            text = stringResource(android.R.string.ok),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth()
        )

        12 -> LandadexDialogOutlinedButton(
            text = stringResource(R.string.close),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth()
        )

        // This is the last explicit code; the next higher value falls through to the outlined
        // fallback.
        13 -> LandadexDialogButton(
            text = stringResource(android.R.string.ok),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth()
        )

        else -> LandadexDialogOutlinedButton(
            text = stringResource(android.R.string.ok),
            onClick = onDismiss,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

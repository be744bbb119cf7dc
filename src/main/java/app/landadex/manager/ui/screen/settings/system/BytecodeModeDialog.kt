/*
 * Shows a dialog listing every BytecodeMode as a radio card, with the card equal to currentMode
 * marked. Tapping a card only reports that mode through onModeSelected. The dialog does not close
 * by itself, and the mark moves only when the caller passes a new currentMode. Both the Done
 * button and an outside dismissal call onDismiss.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.RadioSelectionCard
import app.landadex.patcher.dex.BytecodeMode

/** Picks how the patched APK's dex files are written; a pick is handed on at once. */
@Composable
fun BytecodeModeDialog(
    currentMode: BytecodeMode,
    onDismiss: () -> Unit,
    onModeSelected: (BytecodeMode) -> Unit,
) {
    // visible is always true, so the caller shows or hides this dialog by composing it or not.
    DialogHost(visible = true, onDismissRequest = onDismiss) {
        AppDialog(
            onDismissRequest = onDismiss,
            title = stringResource(R.string.settings_advanced_bytecode_mode),
            buttons = {
                AppDialogButtonRow(primaryText = stringResource(R.string.done), onPrimaryClick = onDismiss)
            },
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall)) {
                BytecodeMode.entries.forEach { mode ->
                    RadioSelectionCard(
                        selected = mode == currentMode,
                        onClick = { onModeSelected(mode) },
                        title = stringResource(mode.labelRes()),
                    )
                }
            }
        }
    }
}

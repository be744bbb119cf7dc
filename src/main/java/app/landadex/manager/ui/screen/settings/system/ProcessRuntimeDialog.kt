/*
 * Shows a dialog with a toggle for the separate patcher process and a slider for its memory limit.
 * Toggle changes go to onEnabledChange immediately, and the slider hands its rounded value to
 * onMemoryLimitChange only when a drag ends. The slider's local value is re-seeded whenever the
 * caller passes a different currentMemoryLimit, so a stored change shows up even mid-session.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.ToggleRow
import app.landadex.manager.ui.screen.shared.dialogTextColor
import kotlin.math.roundToInt

/** The memory limits the patcher process can be given, in MB. */
private val MemoryLimitRange = 256f..4096f

/**
 * Turns the separate patcher process on or off and sets its memory limit. Each change is handed
 * on at once; the dialog closes through [onDismiss].
 */
@Composable
fun ProcessRuntimeDialog(
    enabled: Boolean,
    currentMemoryLimit: Int,
    onDismiss: () -> Unit,
    onEnabledChange: (Boolean) -> Unit,
    onMemoryLimitChange: (Int) -> Unit,
) {
    // The slider moves freely; the limit is stored when the drag ends.
    var limit by remember(currentMemoryLimit) { mutableFloatStateOf(currentMemoryLimit.toFloat()) }
    // visible is fixed to true, so the dialog shows whenever this function is composed; the caller
    // hides it by no longer composing it.
    DialogHost(visible = true, onDismissRequest = onDismiss) {
        AppDialog(
            onDismissRequest = onDismiss,
            title = stringResource(R.string.settings_system_process_runtime),
            buttons = {
                AppDialogButtonRow(primaryText = stringResource(R.string.done), onPrimaryClick = onDismiss)
            },
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium)) {
                // checked comes from the caller, so the switch only moves once the caller stores
                // the new value.
                ToggleRow(
                    title = stringResource(R.string.settings_system_process_runtime_use),
                    checked = enabled,
                    onCheckedChange = onEnabledChange,
                )
                // The label follows the drag live, rounded like the value that gets stored.
                Text(
                    stringResource(R.string.settings_system_process_runtime_memory_limit, limit.roundToInt()),
                    style = MaterialTheme.typography.bodyLarge,
                    color = dialogTextColor(),
                )
                // Disabled while the process is off. The slider has no steps, so any whole MB in
                // the range can be stored; 1023.6 at drag end is stored as 1024.
                Slider(
                    value = limit,
                    onValueChange = { limit = it },
                    onValueChangeFinished = { onMemoryLimitChange(limit.roundToInt()) },
                    valueRange = MemoryLimitRange,
                    enabled = enabled,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

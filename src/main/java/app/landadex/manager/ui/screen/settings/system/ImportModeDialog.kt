/*
 * Asks the user how an import should be applied, either Merge or Replace, with each choice shown
 * as a tappable settings row. The caller supplies the title and message string resources and two
 * callbacks. The dialog keeps no state of its own. Backing out and picking a mode travel separate
 * paths: onDismiss and onModeSelected.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.autoMirrored

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Merge_type
import com.composables.icons.materialsymbols.rounded.Sync

/**
 * The dialog can only be shown through a DialogHostScope, since AppDialog is reached through the
 * scope argument.
 */
@Composable
fun ImportModeDialog(
    scope: DialogHostScope,
    @StringRes titleRes: Int,
    @StringRes messageRes: Int,
    onDismiss: () -> Unit,
    onModeSelected: (PatchBundleRepository.ImportMode) -> Unit
) {
    // onDismiss handles both the dismiss request and the Cancel button, so the caller has a single
    // path for backing out.
    scope.AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(titleRes),
        description = stringResource(messageRes),
        buttons = {
            AppDialogOutlinedButton(
                stringResource(android.R.string.cancel),
                onDismiss,
                modifier = Modifier.fillMaxWidth()
            )
        },
        content = {
            SettingsGroup {
                // Picking Merge only reports ImportMode.Merge and does not call onDismiss, so
                // closing the dialog afterwards is up to the caller.
                SettingsItem(
                    onClick = { onModeSelected(PatchBundleRepository.ImportMode.Merge) },
                    title = stringResource(R.string.import_mode_merge_title),
                    icon = MaterialSymbols.Rounded.Merge_type.autoMirrored,
                    description = stringResource(R.string.import_mode_merge_description)
                )
                // This row reports ImportMode.Replace the same way. Its icon has a null
                // contentDescription, so accessibility services rely on the title and description
                // text.
                SettingsItem(
                    onClick = { onModeSelected(PatchBundleRepository.ImportMode.Replace) },
                    title = stringResource(R.string.import_mode_replace_title),
                    leadingContent = {
                        Icon(MaterialSymbols.Rounded.Sync, contentDescription = null)
                    },
                    description = stringResource(R.string.import_mode_replace_description)
                )
            }
        }
    )
}

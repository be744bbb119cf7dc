package app.landadex.manager.ui.screen.settings.system

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogActions
import app.landadex.manager.ui.screen.shared.DialogAction
import app.landadex.manager.ui.screen.shared.DialogButtonLayout
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.rememberAppColor

/**
 * Asked before patching [packageName] when the installer is chosen first: mount the patched app
 * over the installed one ([onMount]), or install it ([onInstall]).
 */
@Composable
fun DialogHostScope.PrePatchInstallerDialog(
    packageName: String?,
    onMount: () -> Unit,
    onInstall: () -> Unit,
    onDismiss: () -> Unit,
) = AppDialog(
    onDismissRequest = onDismiss,
    title = stringResource(R.string.pre_patch_installer_title),
    description = stringResource(R.string.pre_patch_installer_description),
    color = rememberAppColor(packageName),
    buttons = {
        AppDialogActions(
            listOf(
                DialogAction(stringResource(R.string.pre_patch_installer_mount), onMount),
                DialogAction(stringResource(R.string.pre_patch_installer_install), onInstall),
                DialogAction(stringResource(android.R.string.cancel), onDismiss),
            ),
            layout = DialogButtonLayout.Vertical,
        )
    },
)

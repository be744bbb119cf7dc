/*
 * Shows the install flow's two dialogs: one for when the preferred installer can't be used, and a
 * picker for choosing another installer. Each dialog sits in a DialogHost driven by view-model
 * state, and every button calls back into the same InstallViewModel. The model therefore decides
 * when each dialog opens or closes.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogActions
import app.landadex.manager.ui.screen.shared.DialogAction
import app.landadex.manager.ui.screen.shared.DialogButtonLayout
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.InstallerSelectionDialog
import app.landadex.manager.ui.screen.shared.rememberPolledInstallers
import app.landadex.manager.ui.viewmodel.InstallViewModel

/**
 * Keeps no state of its own except the token it remembers. Visibility is read from model, and each
 * choice goes back to it through method references.
 */
@Composable
internal fun InstallerFlowDialogs(
    model: InstallViewModel
) {
    // The lambda receives the InstallerUnavailable value held by installerUnavailableDialog, which
    // supplies the label and token the dialog shows.
    DialogHost(model.installerUnavailableDialog) { dialog ->
        InstallerUnavailableDialog(
            dialog = dialog,
            onInstallManager = model::openInstallerApp,
            onRetry = model::retryWithPreferredInstaller,
            onUseAnotherInstaller = model::chooseAnotherInstaller,
            onDismiss = model::dismissInstallerUnavailableDialog
        )
    }

    DialogHost(visible = model.showInstallerSelectionDialog) {
        // With no keys, remember captures the preferred token once, at first composition. The
        // marked current installer then stays fixed while this content is composed, even if the
        // model's preference changes.
        val preferredToken = remember { model.preferredInstallerToken }
        // The options come from model::getInstallerOptions, keyed on that same captured token.
        val installerOptions = rememberPolledInstallers(
            token = preferredToken,
            compute = model::getInstallerOptions
        )

        // shizukuStatus is given as a function reference rather than a value, so the dialog asks
        // the model for the status itself.
        InstallerSelectionDialog(
            installerOptions = installerOptions,
            currentInstallerToken = preferredToken,
            onDismiss = model::dismissInstallerSelectionDialog,
            onSelectInstaller = model::proceedWithSelectedInstaller,
            onOpenShizuku = model::openShizukuApp,
            shizukuStatus = model::getShizukuStatus,
            onRequestShizukuPermission = model::requestShizukuPermission
        )
    }
}

/**
 * The preferred installer can't be used: install the installer app again (an app only), try it
 * again, or pick another.
 */
@Composable
private fun DialogHostScope.InstallerUnavailableDialog(
    dialog: InstallViewModel.InstallerUnavailable,
    onInstallManager: () -> Unit,
    onRetry: () -> Unit,
    onUseAnotherInstaller: () -> Unit,
    onDismiss: () -> Unit
) {
    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.installer_unavailable_title, dialog.label),
        description = stringResource(R.string.installer_unavailable_description, dialog.label),
        buttons = {
            AppDialogActions(
                actions = listOfNotNull(
                    if (dialog.token is InstallerManager.Token.Component) {
                        // Only a Component token offers this action. For any other token the
                        // branch yields null and listOfNotNull drops it, leaving three buttons.
                        DialogAction(stringResource(R.string.installer_action_install_app), onInstallManager)
                    } else null,
                    DialogAction(stringResource(R.string.retry), onRetry),
                    DialogAction(stringResource(R.string.installer_action_use_another), onUseAnotherInstaller),
                    DialogAction(stringResource(android.R.string.cancel), onDismiss)
                ),
                layout = DialogButtonLayout.Vertical
            )
        }
    )
}

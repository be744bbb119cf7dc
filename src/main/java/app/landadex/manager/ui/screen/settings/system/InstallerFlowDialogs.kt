package app.landadex.manager.ui.screen.settings.system

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.viewmodel.InstallViewModel

/**
 * Every action is forwarded to the view model.
 */
@Composable
internal fun InstallerFlowDialogs(
    model: InstallViewModel
) {
    DialogHost(model.installerUnavailableDialog) { dialog ->
        InstallerUnavailableDialog(
            dialog = dialog,
            onInstallManager = model::openInstallerApp,
            onRetry = model::retryWithPreferredInstaller,
            onUseAnotherInstaller = model::chooseAnotherInstaller,
            onDismiss = model::dismissInstallerUnavailableDialog
        )
    }

    DialogHost(model.showInstallerSelectionDialog) {
        // Captured once when this content first composes, so the polling key and the highlighted
        // installer stay fixed while the dialog is open, even if the preferred installer changes
        // meanwhile.
        val preferredToken = remember { model.preferredInstallerToken }
        val installerOptions = rememberPolledInstallers(
            token = preferredToken,
            compute = model::getInstallerOptions
        )

        // The same captured token drives both the polled options and the current-selection mark,
        // so the two agree.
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

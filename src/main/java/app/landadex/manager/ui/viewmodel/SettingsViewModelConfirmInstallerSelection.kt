package app.landadex.manager.ui.viewmodel

internal suspend fun app.landadex.manager.ui.viewmodel.SettingsViewModel.confirmInstallerSelection(
    token: app.landadex.manager.domain.installer.InstallerManager.Token
) {
    if (token.usesRoot) {
        // Asks for root access up front; the outcome is not used here.
        runCatching { this.rootInstaller.hasRootAccess() }
    }
    // The preferred token is saved whatever the root check returns, and any exception it throws is
    // swallowed.
    this.installerManager.updatePreferredToken(token)
}

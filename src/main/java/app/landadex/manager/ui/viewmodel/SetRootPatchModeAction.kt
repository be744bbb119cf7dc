package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.manager.RootPatchMode

internal class SetRootPatchModeAction(
    private val mode: RootPatchMode,
    private val model: SettingsViewModel
) {
    suspend operator fun invoke() {
        // Switching to a root-based mode asks for root right away; the result is ignored.
        if (mode != RootPatchMode.STANDARD) {
            runCatching { model.rootInstaller.hasRootAccess() }
        }

        // The mode is stored even if the root check throws or finds no access.
        model.prefs.rootPatchMode.update(mode)
    }
}

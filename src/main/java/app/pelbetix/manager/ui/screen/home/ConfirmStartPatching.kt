/*
 * Starts patching the given app with confirmation already given, then drops the pending selection.
 */
package app.pelbetix.manager.ui.screen.home

import app.pelbetix.manager.ui.model.SelectedApp
import app.pelbetix.manager.ui.viewmodel.HomeViewModel

internal suspend fun HomeViewModel.confirmStartPatching(selectedApp: SelectedApp) {
    startPatchingWithApp(selectedApp, confirmed = true)
    pendingSelectedApp = null
}

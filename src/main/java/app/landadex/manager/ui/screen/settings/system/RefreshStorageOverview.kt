/*
 * Suspending wrapper that asks the storage view model to refresh.
 */
package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.ui.viewmodel.StorageManagementViewModel

suspend fun refreshStorageOverview(viewModel: StorageManagementViewModel) {
    viewModel.refresh()
}

/*
 * Fetches the stored patch options for the selected app's package.
 */
package app.pelbetix.manager.ui.viewmodel

import app.pelbetix.manager.ui.model.SelectedApp

/**
 * bundlesMap is passed to the repository along with the package name.
 */
suspend fun HomeViewModel.savedOptions(
    selectedApp: SelectedApp,
    bundlesMap: Map<Int, PatchBundleInfo.Scoped>
) = optionsRepository.getOptions(selectedApp.packageName, bundlesMap)

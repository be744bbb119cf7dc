/*
 * Reads the scoped patch bundle info for a locally selected app's package and version.
 */
package app.pelbetix.manager.ui.viewmodel

import app.pelbetix.manager.ui.model.SelectedApp

import kotlinx.coroutines.flow.first

/**
 * first() suspends until the flow emits a value, then stops collecting.
 */
suspend fun HomeViewModel.loadSelectedAppBundles(selectedApp: SelectedApp.Local): PatchBundleInfo.Scoped =
    patchBundleRepository.scopedBundleInfoFlow(selectedApp.packageName, selectedApp.version).first()

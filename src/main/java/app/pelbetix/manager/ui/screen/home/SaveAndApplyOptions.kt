/*
 * Saves per-bundle patch options for an app, then starts patching and resets all expert-mode
 * dialog state.
 */
package app.pelbetix.manager.ui.screen.home

import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.ui.model.SelectedApp
import app.pelbetix.manager.ui.viewmodel.HomeViewModel
import app.pelbetix.manager.util.PatchSelection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeViewModel.saveAndApplyOptions(
    selectedApp: SelectedApp,
    finalOptions: Map<PatchBundleSource, Map<String, Map<String, Any?>>>,
    finalPatches: PatchSelection
) {
    val packageName = selectedApp.packageName
    // Options are saved on the caller's dispatcher, before the switch to the main thread.
    saveOptions(packageName, finalOptions)

    withContext(Dispatchers.Main) {
        proceedWithPatching(selectedApp, finalPatches, finalOptions)
        // The dialog fields are cleared only after proceedWithPatching has received the selection
        // and options.
        showExpertModeDialog = false
        expertModeSelectedApp = null
        expertModeBundles = emptyList()
        expertModePatches = emptyMap()
        setExpertModeOptions(emptyMap())
    }
}

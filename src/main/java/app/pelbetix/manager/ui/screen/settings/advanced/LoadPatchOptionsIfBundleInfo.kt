package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.MutableState

import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel

/**
 * Loads patch options only once bundle info is available.
 */
internal fun loadPatchOptionsIfBundleInfo(
    patchOptionsViewModel: PatchOptionsViewModel,
    bundleInfo: MutableState<Map<*, *>>,
) {
    // With an empty map the load is skipped entirely; it runs only once entries exist.
    if (bundleInfo.value.isNotEmpty()) {
        patchOptionsViewModel.loadPatchOptions()
    }
}

package app.pelbetix.manager.ui.component.landadex.settings

import app.pelbetix.manager.ui.viewmodel.PatchOptionsViewModel

/**
 * Loads patch options only when bundle info is not empty.
 */
internal fun loadPatchOptionsIfBundleInfoPresent(
    viewModel: PatchOptionsViewModel,
    bundleInfo: Map<*, *>,
) {
    // With an empty map the call is skipped entirely, so no options are loaded or cleared.
    if (bundleInfo.isNotEmpty()) {
        viewModel.loadPatchOptions()
    }
}

/*
 * Updates a remote patch bundle through the repository and keeps the old patch file.
 */
package app.pelbetix.manager.ui.screen.home

import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.domain.bundles.RemotePatchBundle
import app.pelbetix.manager.ui.viewmodel.HomeViewModel

internal suspend fun HomeViewModel.updatePatchBundle(bundle: PatchBundleSource) {
    // Throws ClassCastException for any source that is not a RemotePatchBundle.
    val remoteBundle = bundle as RemotePatchBundle
    patchBundleRepository.update(
        remoteBundle,
        deleteOldPatchFile = false
    )
}

/*
 * Removes a patch bundle source by handing it to the view model's bundle repository.
 */
package app.pelbetix.manager.ui.screen.home

import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.ui.viewmodel.HomeViewModel

internal suspend fun HomeViewModel.removeBundle(bundle: PatchBundleSource) {
    patchBundleRepository.remove(bundle)
}

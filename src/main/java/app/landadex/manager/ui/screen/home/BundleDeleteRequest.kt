/*
 * Records the bundle the user asked to delete in shared state. A later request overwrites an
 * earlier pending one.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.MutableState

import app.landadex.manager.domain.bundles.PatchBundleSource

class BundleDeleteRequest(
    private val bundleToDelete: MutableState<PatchBundleSource?>,
    private val bundle: PatchBundleSource
) : () -> Unit {
    override fun invoke() {
        bundleToDelete.value = bundle
    }
}

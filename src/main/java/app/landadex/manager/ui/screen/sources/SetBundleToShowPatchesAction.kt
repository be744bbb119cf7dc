package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.MutableState
import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * An action that sets the bundle to show patches from ([bundleToShowPatches] = [bundle]).
 */
class SetBundleToShowPatchesAction(
    private val bundleToShowPatches: MutableState<PatchBundleSource?>,
    private val bundle: PatchBundleSource,
) : () -> Unit {
    /**
     * Overwrites any bundle chosen before; since bundle is fixed at construction, each call writes
     * the same one.
     */
    override fun invoke() {
        bundleToShowPatches.value = bundle
    }
}

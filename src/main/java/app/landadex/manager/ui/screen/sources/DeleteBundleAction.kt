package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.MutableState
import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * An action that marks [bundle] for deletion ([bundlesToDelete] = listOf([bundle])).
 */
class DeleteBundleAction(
    private val bundlesToDelete: MutableState<List<PatchBundleSource>?>,
    private val bundle: PatchBundleSource,
) : () -> Unit {
    /**
     * Replaces any pending list with just this bundle; this only records it and deletes nothing
     * itself.
     */
    override fun invoke() {
        bundlesToDelete.value = listOf(bundle)
    }
}

package app.landadex.manager.ui.screen.sources

import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * An action that renames [bundle] via [onRename].
 */
class RenameBundleAction(
    private val onRename: (PatchBundleSource) -> Unit,
    private val bundle: PatchBundleSource,
) : () -> Unit {
    /**
     * Unlike the list-based callbacks, rename takes the bundle itself.
     */
    override fun invoke() {
        onRename(bundle)
    }
}

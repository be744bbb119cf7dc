package app.landadex.manager.ui.screen.sources

import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * An action that updates [bundle] via [onUpdate].
 */
class UpdateBundleAction(
    private val onUpdate: (List<PatchBundleSource>) -> Unit,
    private val bundle: PatchBundleSource,
) : () -> Unit {
    /**
     * Uses the same one-element list form that bulk updates pass to onUpdate.
     */
    override fun invoke() {
        onUpdate(listOf(bundle))
    }
}

package app.landadex.manager.ui.screen.sources

import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * An action that toggles the enabled state of [bundle] via [onToggleEnabled].
 */
class ToggleEnabledAction(
    private val onToggleEnabled: (List<PatchBundleSource>) -> Unit,
    private val bundle: PatchBundleSource,
) : () -> Unit {
    /**
     * The callback takes a list, so a one-element list lets single and bulk toggles share it.
     */
    override fun invoke() {
        onToggleEnabled(listOf(bundle))
    }
}

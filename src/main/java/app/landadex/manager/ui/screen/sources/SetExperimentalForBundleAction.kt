package app.landadex.manager.ui.screen.sources

import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * A `(enabled) -> Unit` action that delegates to [setExperimentalVersions] for a
 * single [bundle] with the captured [onSetUseExperimentalVersions] callback.
 */
class SetExperimentalForBundleAction(
    private val bundle: PatchBundleSource,
    private val onSetUseExperimentalVersions: (List<PatchBundleSource>, Boolean) -> Unit,
) : (Boolean) -> Unit {
    /**
     * Wraps the single bundle in a one-element list so it takes the same setExperimentalVersions
     * path as a bulk change.
     */
    override fun invoke(enabled: Boolean) {
        setExperimentalVersions(onSetUseExperimentalVersions, listOf(bundle), enabled)
    }
}

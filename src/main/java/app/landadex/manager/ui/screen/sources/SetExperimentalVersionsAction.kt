package app.landadex.manager.ui.screen.sources

import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * A `(sources, enabled) -> Unit` action that delegates to [setExperimentalVersions]
 * with the captured [onSetUseExperimentalVersions] callback.
 */
class SetExperimentalVersionsAction(
    private val onSetUseExperimentalVersions: (List<PatchBundleSource>, Boolean) -> Unit,
) : (List<PatchBundleSource>, Boolean) -> Unit {
    /**
     * sources is passed on as given, an empty list included; this class does no filtering or
     * checks.
     */
    override fun invoke(sources: List<PatchBundleSource>, enabled: Boolean) {
        setExperimentalVersions(onSetUseExperimentalVersions, sources, enabled)
    }
}

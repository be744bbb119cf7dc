package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.MutableState
import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * A `(sources, enabled) -> Unit` action that delegates to [setPrerelease] with the
 * captured confirmation and changelog state.
 */
class SetPrereleaseAction(
    private val bundlesToConfirmPrerelease: MutableState<List<PatchBundleSource>?>,
    private val onSetUsePrerelease: (List<PatchBundleSource>, Boolean) -> Unit,
    private val bundleToShowChangelogUid: MutableState<String?>,
) : (List<PatchBundleSource>, Boolean) -> Unit {
    /**
     * The two MutableState holders are handed over by reference so setPrerelease can write to
     * them; keep the argument order matching its parameters.
     */
    override fun invoke(sources: List<PatchBundleSource>, enabled: Boolean) {
        setPrerelease(
            bundlesToConfirmPrerelease,
            onSetUsePrerelease,
            bundleToShowChangelogUid,
            sources,
            enabled
        )
    }
}

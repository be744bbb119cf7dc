package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.MutableState
import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * A `(enabled) -> Unit` action that delegates to [setPrerelease] for a single
 * [bundle] with the captured confirmation and changelog state.
 */
class SetPrereleaseForBundleAction(
    private val bundle: PatchBundleSource,
    private val bundlesToConfirmPrerelease: MutableState<List<PatchBundleSource>?>,
    private val onSetUsePrerelease: (List<PatchBundleSource>, Boolean) -> Unit,
    private val bundleToShowChangelogUid: MutableState<String?>,
) : (Boolean) -> Unit {
    /**
     * Wraps the one bundle in a list so single and multi-bundle changes go through the same
     * setPrerelease call and share its confirmation and changelog state.
     */
    override fun invoke(enabled: Boolean) {
        setPrerelease(
            bundlesToConfirmPrerelease,
            onSetUsePrerelease,
            bundleToShowChangelogUid,
            listOf(bundle),
            enabled
        )
    }
}

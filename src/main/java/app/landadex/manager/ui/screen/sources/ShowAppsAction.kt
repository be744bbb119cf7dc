package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.MutableState
import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * An action that sets the bundle to show apps for ([bundleToShowApps] = [bundle]).
 */
class ShowAppsAction(
    private val bundleToShowApps: MutableState<PatchBundleSource?>,
    private val bundle: PatchBundleSource,
) : () -> Unit {
    /**
     * Overwrites any bundle already chosen; the same fixed bundle is written on every call.
     */
    override fun invoke() {
        bundleToShowApps.value = bundle
    }
}

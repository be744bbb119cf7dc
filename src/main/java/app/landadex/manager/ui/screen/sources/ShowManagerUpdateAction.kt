package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.MutableState
import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * An action that sets the bundle requiring a manager update ([bundle]) via
 * [setBundleRequiringManagerUpdate].
 */
class ShowManagerUpdateAction(
    private val bundle: PatchBundleSource,
    private val bundleRequiringManagerUpdate: MutableState<PatchBundleSource?>,
) : () -> Unit {
    /**
     * The bundle is fixed at construction, so every call records the same one.
     */
    override fun invoke() {
        setBundleRequiringManagerUpdate(bundleRequiringManagerUpdate, bundle)
    }
}

package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.MutableState
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.bundles.RemotePatchBundle

/**
 * An action that sets the bundle to show a changelog for ([RemotePatchBundle] only)
 * via [setBundleToShowChangelogUid].
 */
class ShowChangelogAction(
    private val bundle: PatchBundleSource,
    private val bundleToShowChangelogUid: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        val source = bundle
        // For any bundle that is not a RemotePatchBundle the call does nothing and the current uid
        // stays as it is.
        if (source is RemotePatchBundle) {
            setBundleToShowChangelogUid(bundleToShowChangelogUid, source.uid)
        }
    }
}

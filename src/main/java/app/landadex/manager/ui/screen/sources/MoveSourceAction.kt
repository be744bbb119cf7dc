package app.landadex.manager.ui.screen.sources

import androidx.compose.runtime.MutableState
import app.landadex.manager.domain.bundles.PatchBundleSource

/**
 * An action that moves [bundle] within the local order list ([localOrder]) using [index]
 * via [moveSource].
 */
class MoveSourceAction(
    private val bundle: PatchBundleSource,
    private val localOrder: MutableState<List<String>>,
) : (Int) -> Unit {
    /**
     * localOrder holds uid strings, so the bundle is moved by uid; index is passed on unchanged
     * with no range check here.
     */
    override fun invoke(index: Int) {
        moveSource(localOrder, bundle.uid, index)
    }
}

/*
 * Toggles this bundle's uid in the shared expanded set by assigning a new set each time. For
 * example, {3} with uid 5 becomes {3, 5}, and toggling again returns {3}.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.MutableState

import app.landadex.manager.domain.bundles.PatchBundleSource

class BundleExpandToggle(
    private val bundle: PatchBundleSource,
    private val expandedBundleUids: MutableState<Set<Int>>
) : () -> Unit {
    override fun invoke() {
        expandedBundleUids.value =
            if (bundle.uid in expandedBundleUids.value) expandedBundleUids.value - bundle.uid
            else expandedBundleUids.value + bundle.uid
    }
}

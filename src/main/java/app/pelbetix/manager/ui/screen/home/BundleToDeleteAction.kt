/*
 * Marks a bundle for deletion by writing it into bundleToDeleteDelegate; classId chooses whether
 * this happens for any bundle or only for remote ones.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.domain.bundles.RemotePatchBundle

class BundleToDeleteAction(
    private val bundle: PatchBundleSource,
    private val bundleToDeleteDelegate: MutableState<PatchBundleSource?>,
    // Selects which of the shared actions this instance performs.
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke()  {
        when(classId) {
            0-> {
                bundleToDeleteDelegate.value = bundle
            }
            1-> {
                bundleToDeleteDelegate.value = bundle
            }
            else -> {
                // For any classId other than 0 or 1 the bundle is stored only if it is a
                // RemotePatchBundle; otherwise the delegate keeps its previous value.
                val bundle = this.bundle
                if (bundle is RemotePatchBundle) {
                    bundleToDeleteDelegate.value = bundle
                }
            }
        }

    }
}

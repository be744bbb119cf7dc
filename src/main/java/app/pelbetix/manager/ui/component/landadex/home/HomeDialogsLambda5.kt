/*
 * Starts a coroutine in the captured scope that runs a bundle action through the
 * DashboardViewModel. classId 0 updates the bundle and 1 removes it. Any other value syncs it, but
 * only when it is a RemotePatchBundle; otherwise nothing is launched.
 */
package app.pelbetix.manager.ui.component.landadex.home

import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.domain.bundles.RemotePatchBundle
import app.pelbetix.manager.ui.viewmodel.DashboardViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HomeDialogsLambda5(
    val scope: CoroutineScope,
    val viewModel: DashboardViewModel,
    // Selects which bundle action is launched
    val classId: Int
) : Function1<Any?, Unit> {
    override operator fun invoke(bundle: Any?) {
        // A null or non-PatchBundleSource argument throws here, before any coroutine starts.
        val source = bundle as PatchBundleSource
        when (classId) {
            0 -> {
                // launch returns at once, so invoke does not wait for the action to finish.
                scope.launch { updateBundle(viewModel, source) }
                return
            }

            1 -> {
                scope.launch { removeBundle(source, viewModel) }
                return
            }

            else -> {
                // Only remote bundles can be synced
                if (source is RemotePatchBundle) {
                    scope.launch { syncBundle(viewModel, source) }
                }
                return
            }
        }
    }
}

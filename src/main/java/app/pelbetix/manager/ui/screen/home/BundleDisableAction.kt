/*
 * Wraps a bundle and a disable callback as a no-argument action; invoking it passes the stored
 * bundle to onDisable whatever classId holds.
 */
package app.pelbetix.manager.ui.screen.home

import app.pelbetix.manager.domain.bundles.PatchBundleSource

class BundleDisableAction(
    private val onDisable: (PatchBundleSource) -> Unit,
    private val bundle: PatchBundleSource,
    // Selects which of the shared actions this instance performs.
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke()  {
        // Every branch, including else, makes the same call.
        when(classId) {
            0-> {
                onDisable.invoke(bundle)
            }
            1-> {
                onDisable.invoke(bundle)
            }
            else -> {
                onDisable.invoke(bundle)
            }
        }

    }
}

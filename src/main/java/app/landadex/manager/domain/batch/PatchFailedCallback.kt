/*
 * Adapts the run progress failure hook into a plain callback that receives the failing name.
 */
package app.landadex.manager.domain.batch

import app.landadex.manager.ui.model.PatchRunProgress

internal class PatchFailedCallback(
    private val runProgress: PatchRunProgress
) : (String) -> Unit {
    override fun invoke(name: String) {
        runProgress.onPatchFailed(name)
    }
}

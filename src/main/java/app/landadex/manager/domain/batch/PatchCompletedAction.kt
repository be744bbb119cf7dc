/*
 * Adapts the run progress completion hook into a no-argument suspend lambda.
 */
package app.landadex.manager.domain.batch

import app.landadex.manager.ui.model.PatchRunProgress

internal class PatchCompletedAction(
    private val runProgress: PatchRunProgress
) : suspend () -> Unit {
    override suspend fun invoke() {
        runProgress.onPatchCompleted()
    }
}

/*
 * Exposes the run progress restart hook as a no-argument suspend lambda.
 */
package app.landadex.manager.domain.batch

import app.landadex.manager.ui.model.PatchRunProgress

internal class RestartAction(
    private val runProgress: PatchRunProgress
) : suspend () -> Unit {
    override suspend fun invoke() {
        runProgress.onRestart()
    }
}

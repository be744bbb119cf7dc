/*
 * Forwards progress reports to the run progress tracker as a three-argument callback; the name,
 * state and message may each be null.
 */
package app.landadex.manager.domain.batch

import app.landadex.manager.ui.model.PatchRunProgress
import app.landadex.manager.ui.model.State

internal class ProgressCallback(
    private val runProgress: PatchRunProgress
) : (String?, State?, String?) -> Unit {
    override fun invoke(name: String?, state: State?, message: String?) {
        runProgress.onProgress(name, state, message)
    }
}

/*
 * Adapts a three-argument progress callback into the receiver's onProgress, passing name, state
 * and message through unchanged, including nulls.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.PatchRunProgress
import app.landadex.manager.ui.model.State

internal class BuildWorkerArgsProgress(
    private val receiver: PatchRunProgress
) : (String?, State?, String?) -> Unit {
    override fun invoke(name: String?, status: State?, message: String?) {
        receiver.onProgress(name, status, message)
    }
}

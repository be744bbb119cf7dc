/*
 * Adapts a one-argument failure callback by forwarding the message to the receiver's
 * onPatchFailed.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.PatchRunProgress

internal class BuildWorkerArgsPatchFailed(
    private val receiver: PatchRunProgress
) : (String) -> Unit {
    override fun invoke(message: String) {
        receiver.onPatchFailed(message)
    }
}

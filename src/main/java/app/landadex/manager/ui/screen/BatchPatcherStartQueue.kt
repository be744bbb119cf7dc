/*
 * Zero-argument callback that starts the install queue with a one-element list holding only the
 * captured request.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.InstallQueueRequest

private class BatchPatcherStartQueue(
    private val startInstallQueue: (List<InstallQueueRequest>) -> Unit,
    private val request: InstallQueueRequest
) : () -> Unit {
    override fun invoke() {
        startInstallQueue(listOf(request))
    }
}

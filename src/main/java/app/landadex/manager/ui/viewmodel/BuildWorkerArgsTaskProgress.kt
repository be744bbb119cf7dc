/*
 * Adapts a per-task progress callback by forwarding the patcher task with its current and total
 * counts to the receiver's onTaskProgress.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.ui.model.PatchRunProgress
import app.landadex.patcher.PatcherTask

internal class BuildWorkerArgsTaskProgress(
    private val receiver: PatchRunProgress
) : (PatcherTask, Long, Long) -> Unit {
    override fun invoke(task: PatcherTask, current: Long, total: Long) {
        receiver.onTaskProgress(task, current, total)
    }
}

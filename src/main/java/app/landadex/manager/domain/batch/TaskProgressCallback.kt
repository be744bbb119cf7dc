/*
 * Forwards per-task progress, given as a task with an index and a count, to the run progress
 * tracker as a plain callback.
 */
package app.landadex.manager.domain.batch

import app.landadex.manager.ui.model.PatchRunProgress
import app.landadex.patcher.PatcherTask

internal class TaskProgressCallback(
    private val runProgress: PatchRunProgress
) : (PatcherTask, Long, Long) -> Unit {
    override fun invoke(task: PatcherTask, index: Long, count: Long) {
        runProgress.onTaskProgress(task, index, count)
    }
}

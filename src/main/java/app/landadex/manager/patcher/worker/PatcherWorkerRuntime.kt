/*
 * Wraps the worker as a suspending function that returns the worker's foreground info each time it
 * is invoked.
 */
package app.landadex.manager.patcher.worker

import androidx.work.ForegroundInfo

class PatcherWorkerRuntime(private val worker: PatcherWorker) : suspend () -> ForegroundInfo {
    override suspend fun invoke(): ForegroundInfo = worker.getForegroundInfo()
}

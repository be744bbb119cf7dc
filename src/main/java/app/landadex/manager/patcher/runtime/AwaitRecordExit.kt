package app.landadex.manager.patcher.runtime

import kotlinx.coroutines.delay

/** Poll until the worker is no longer alive. */
internal suspend fun PatcherProcesses.PatcherProcess.awaitRecordExit() {
    // There is no timeout. Cancellation can end this wait at each delay.
    while (isAlive()) delay(PatcherProcesses.EXIT_RECORD_POLL)
}

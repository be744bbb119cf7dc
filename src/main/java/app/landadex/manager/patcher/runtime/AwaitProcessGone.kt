package app.landadex.manager.patcher.runtime

import android.app.ActivityManager
import kotlinx.coroutines.delay

/** Poll until no running app process has our worker's pid. */
internal suspend fun PatcherProcesses.PatcherProcess.awaitGone(activityManager: ActivityManager) {
    // There is no timeout. This waits until the pid is gone or the coroutine is cancelled.
    while (true) {
        // A null process list counts as empty, so the worker is treated as gone.
        val gone = activityManager.runningAppProcesses.orEmpty().none { it.pid == started.pid }
        if (gone) return
        delay(PatcherProcesses.PROCESS_GONE_POLL)
    }
}

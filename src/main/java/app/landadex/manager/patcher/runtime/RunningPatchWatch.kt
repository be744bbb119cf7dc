/*
 * Tracks the running patch name and keeps a warning coroutine in the given scope; started replaces
 * any earlier watch, and stopped ends it.
 */
package app.landadex.manager.patcher.runtime

import app.landadex.manager.patcher.logger.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * Logs a warning while a patch keeps running, at doubling intervals.
 */
class RunningPatchWatch(
    private val scope: CoroutineScope,
    private val logger: Logger
) {
    var current: String? = null
        private set
    private var reporting: Job? = null

    fun started(name: String) {
        stopped()
        current = name
        reporting = scope.launch {
            var wait = FIRST_REPORT
            delay(wait)
            // Warnings fall at 30s, 60s, 120s and 240s after start, and each logged number matches
            // the elapsed time, since the delay after a log reuses the wait just reported before
            // it doubles.
            while (true) {
                logger.warn("$name has been running for ${wait.inWholeSeconds}s")
                delay(wait)
                wait *= 2
            }
        }
    }

    fun stopped() {
        reporting?.cancel()
        reporting = null
        current = null
    }

    companion object {
        val FIRST_REPORT = 30.seconds
    }
}

package app.landadex.manager.ui.screen.shared

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Runs scrollbar seeks one at a time: a new seek cancels the running one, afterSeek waits for it. */
class ScrollbarSeekController(private val scope: CoroutineScope) {
    private var job: Job? = null

    fun seek(block: suspend () -> Unit) {
        // Only the latest seek keeps running.
        job?.cancel()
        job = scope.launch { block() }
    }

    fun afterSeek(block: suspend () -> Unit) {
        val previous = job
        // A later seek cancels this job, which drops the queued block as well.
        job = scope.launch {
            // Waits rather than cancels, so the block runs after the earlier seek ends.
            previous?.join()
            block()
        }
        job?.invokeOnCompletion { previous?.cancel() }
    }
}

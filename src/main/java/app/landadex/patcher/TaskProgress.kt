package app.landadex.patcher

import java.util.concurrent.atomic.AtomicLong

/**
 * Task-relative progress published to a [PatcherProgress] subscriber.
 *
 * Each task publishes deterministically scaled integer values (0..[REPORT_STEPS]) so
 * interleaved concurrent work cannot move the same task backwards. A task may still report
 * more than one step per callback, so this is not guaranteed to be smooth, but it always
 * ends at 100%.
 */
internal class TaskProgress(
    private val listener: PatcherProgress?,
    private val task: PatcherTask,
    total: Long
) {
    private val total = AtomicLong(total)
    private val done = AtomicLong()

    private companion object {
        // Step value that corresponds to 100%.
        const val REPORT_STEPS = 200L

        /**
         * Final reported task-local value. Intentionally outside 0..[REPORT_STEPS].
         */
        const val FINISHED = REPORT_STEPS + 1
    }

    /**
     * Last reported step. Monotonic duplicate filter. =[FINISHED] means the task has finished.
     *
     * Writes of this field MUST be inside a `synchronized(this)` lock.
     */
    @Volatile
    private var reportedStep = 0L

    init {
        // A total of 0 is reported as 1, so the listener never divides by zero.
        listener?.onProgress(task, 0, total.coerceAtLeast(1))
    }

    fun advance(amount: Long = 1) {
        if (listener == null) return
        report(done.addAndGet(amount))
    }

    /**
     * Absolute variant for methods which already track completed items.
     * Stale callbacks cannot move this task backwards.
     */
    fun advanceTo(done: Long) {
        if (listener == null) return
        // Taking the max keeps done from moving backwards when callbacks arrive out of order.
        report(this.done.updateAndGet { currentDone -> maxOf(done, currentDone) })
    }

    fun expand(amount: Long) {
        val expandedTotal = total.addAndGet(amount)
        synchronized(this) {
            if (reportedStep != FINISHED) {
                // Rescales the filter to the larger total so later reports are not dropped. For
                // example, done 50 of 100 gives step 100; after expand(100) it is 50 of 200, step
                // 50. No callback is sent here.
                reportedStep = (done.get() * REPORT_STEPS / expandedTotal.coerceAtLeast(1L))
            }
        }
    }

    fun finish() {
        synchronized(this) {
            val previousStep = reportedStep
            reportedStep = FINISHED

            // At REPORT_STEPS or FINISHED the 100% callback has already gone out, so calling
            // finish twice reports once.
            if (previousStep >= REPORT_STEPS) return
            val finalTotal = total.get().coerceAtLeast(1)
            done.set(finalTotal)
            listener?.onProgress(task, finalTotal, finalTotal)
        }
    }

    private fun report(counted: Long) {
        val total = total.get()
        // Clamping keeps step within 0..REPORT_STEPS. For example, done 100 of total 400 gives
        // step 50.
        val done = counted.coerceAtMost(total)
        val step = REPORT_STEPS * done / total.coerceAtLeast(1)

        // Unlocked fast path for duplicate steps. It is rechecked under the lock because another
        // thread may have reported a higher step in between.
        if (step <= reportedStep) return

        synchronized(this) {
            if (step <= reportedStep) return
            reportedStep = step
            listener?.onProgress(task, done, total)
        }
    }
}

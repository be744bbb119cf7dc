package app.landadex.manager.patcher.host

import app.landadex.manager.patcher.PatchingListener
import app.landadex.manager.patcher.logger.LogLevel
import app.landadex.manager.patcher.logger.Logger
import app.landadex.manager.patcher.split.SplitPreparationEvent
import app.landadex.patcher.PatcherTask
import java.io.OutputStream
import java.io.PrintStream
import kotlin.concurrent.thread
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.nanoseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Worker-side serialization of patcher events onto the IPC stream.
 *
 * [Logger] and [PatchingListener] callbacks may come from several threads, so all writes
 * go through [send], synchronized on this instance, each event a single JSON line.
 */
internal class HostEvents(private val stream: OutputStream) : AutoCloseable {
    private val writer = stream.writer().buffered()

    /** Last time the patcher reported progress, for [watchForStalls] */
    @Volatile
    private var progressedAt = System.nanoTime()

    fun send(event: HostEvent) {
        // Encoded before taking the lock, so serialization never holds up other writers.
        val line = HostEvent.encode(event)
        synchronized(this) {
            writer.write(line)
            writer.newLine()
            // Flushed per event so the host reads each line as soon as it is sent.
            writer.flush()
        }

        // Log lines do not count as progress for stall detection
        if (event !is HostEvent.Log) progressedAt = System.nanoTime()
    }

    /**
     * Logs the stacks of all threads, at most five times, whenever no progress
     * has been reported for [STALL_TIMEOUT].
     */
    fun watchForStalls() {
        // Starts the clock at the watch rather than at construction, so earlier idle time is not
        // counted as a stall.
        progressedAt = System.nanoTime()
        thread(name = "StallWatch", isDaemon = true) {
            var observed = progressedAt

            repeat(5) {
                while (true) {
                    try {
                        Thread.sleep(STALL_POLL.inWholeMilliseconds)
                    } catch (_: InterruptedException) {
                        return@thread
                    }

                    // Measured from the later of the last progress and the last dump, so repeated
                    // dumps within one stall come at least STALL_TIMEOUT apart.
                    if ((System.nanoTime() - maxOf(progressedAt, observed)).nanoseconds >= STALL_TIMEOUT) break
                }

                observed = System.nanoTime()
                logger.warn("No progress for ${(observed - progressedAt).nanoseconds.inWholeSeconds}s, taking the stacks of all threads")
                logger.warn(threadDump())
            }
        }
    }

    /**
     * Sends a [HostEvent.Finished] failure and halts the worker once garbage collection,
     * as reported by [clock], took at least 60% of the last [GC_OVERHEAD_WINDOW].
     * Samples are taken every [GC_OVERHEAD_POLL].
     */
    fun watchForGcOverhead(clock: GcClock) {
        // Encoded up front so halting needs no serialization when memory is short; the leading
        // newline starts the event on a fresh line.
        val bail = ("\n" + HostEvent.encode(HostEvent.Finished(GC_OVERHEAD_FAILURE)) + "\n").toByteArray()
        // 2 minutes / 10 seconds gives a ring of 12 samples.
        val window = (GC_OVERHEAD_WINDOW / GC_OVERHEAD_POLL).toInt()
        val when1s = LongArray(window)
        val collected = LongArray(window)

        thread(name = "GcOverheadWatch", isDaemon = true) {
            var samples = 0

            while (true) {
                try {
                    Thread.sleep(GC_OVERHEAD_POLL.inWholeMilliseconds)
                } catch (_: InterruptedException) {
                    return@thread
                }

                val now = System.nanoTime()
                val total = clock.collectedMillis()
                // Slot of the oldest sample, overwritten below with the current one
                val slot = samples % window

                // Checks only once the ring is full; the slot then holds the sample from 12 polls,
                // about 120 s, earlier.
                if (samples++ >= window) {
                    val elapsed = (now - when1s[slot]) / 1_000_000
                    val spentInGc = total - collected[slot]
                    // Integer form of gc / elapsed >= 60%: 72000 ms of GC in 120000 ms gives
                    // 7200000 >= 7200000, which halts.
                    if (spentInGc * 100 >= elapsed * 60) sendAndHalt(bail)
                }

                when1s[slot] = now
                collected[slot] = total
            }
        }
    }

    /** Final bytes to emit and then hard-halt the worker JVM. */
    fun sendAndHalt(bytes: ByteArray) {
        synchronized(this) {
            // Written to the raw stream: send flushes the writer under the same lock, so no
            // earlier event is still buffered.
            stream.write(bytes)
            stream.flush()
        }
        // halt skips shutdown hooks, so nothing else runs after the final event.
        Runtime.getRuntime().halt(0)
    }

    /** Print stream whose lines are forwarded as warnings to [logger]. */
    fun printer() = PrintStream(
        LineOutputStream { line -> logger.warn("[STDIO]: $line") },
        true, Charsets.UTF_8.name()
    )

    override fun close() {
        writer.close()
    }

    /** Forwards the patching callbacks to the host as events */
    val listener = object : PatchingListener {
        override suspend fun stepCompleted() = send(HostEvent.StepCompleted)
        override suspend fun splitPreparation(event: SplitPreparationEvent) =
            send(HostEvent.SplitPreparation(event))
        override suspend fun patchesStarted() = send(HostEvent.PatchesStarted)
        override fun patchExecuting(patchName: String) = send(HostEvent.PatchExecuting(patchName))
        override suspend fun patchSucceeded(patchName: String) =
            send(HostEvent.PatchSucceeded(patchName))
        override fun taskProgress(
            task: PatcherTask,
            completed: Long,
            total: Long
        ) = send(HostEvent.TaskProgress(task, completed, total))
        override suspend fun patchFailed(patchName: String, throwable: String) =
            send(HostEvent.PatchFailed(patchName, throwable))
        override suspend fun patchesFinished(succeededCount: Int) =
            send(HostEvent.PatchesFinished(succeededCount))
    }

    /** Logger whose output is delivered to the host as ipc [HostEvent.Log] lines */
    val logger = object : Logger {
        override fun log(level: LogLevel, message: String) {
            send(HostEvent.Log(level, message))
        }
    }

    private companion object {
        val STALL_TIMEOUT = 5.minutes
        val STALL_POLL = 5.seconds

        val GC_OVERHEAD_WINDOW = 2.minutes
        val GC_OVERHEAD_POLL = 10.seconds

        // Reported to the host before halting on excessive garbage collection
        val GC_OVERHEAD_FAILURE = HostEvent.Failure(
            OutOfMemoryError::class.java.name +
                ": Collecting garbage took over 60% of the last ${GC_OVERHEAD_WINDOW.inWholeSeconds}s",
            true
        )
    }
}

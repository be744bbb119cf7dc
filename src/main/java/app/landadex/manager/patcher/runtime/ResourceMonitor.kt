package app.landadex.manager.patcher.runtime

import app.landadex.manager.patcher.logger.Logger
import app.landadex.manager.patcher.runtime.usage.CpuUsageSampler
import app.landadex.manager.patcher.runtime.usage.IoUsageSampler
import app.landadex.manager.util.bytesToMebibytes

import kotlin.concurrent.thread
import kotlin.math.max

/**
 * Periodically logs host resource-usage stats (heap usage, CPU load, and I/O throughput) so developers can check them in logs.
 * Keeps tallies and reports the summary to the logger once polling stops.
 */
object ResourceMonitor {
    private const val DEBUG_POLLING_INTERVAL = 2000L

    // Memory usage tallies.
    @Volatile
    private var pollingThread: Thread? = null

    @Volatile
    private var polling: Boolean = false

    @Volatile
    private var memoryPollSamples = 0

    @Volatile
    private var memoryUsedAverage: Long = 0L

    @Volatile
    private var memoryUsedMax: Long = 0L

    // Resource usage tallies.
    @Volatile
    private var ioPeakKbPerSec: Int? = null

    /** Starts fresh tallies and logging resource usage in the background. */
    fun startPolling(runtimeLogger: Logger) {
        // Stop any leftover logging from a previous run.
        pollingThread?.interrupt()

        // The tallies are reset before the new thread starts, so the summary covers only this run.
        memoryPollSamples = 0
        memoryUsedAverage = 0L
        memoryUsedMax = 0L

        ioPeakKbPerSec = null

        polling = true
        pollingThread =
            thread(priority = Thread.MIN_PRIORITY, isDaemon = true) {
                val runtime = java.lang.Runtime.getRuntime()
                val cpuSampler = CpuUsageSampler()
                val ioSampler = IoUsageSampler()

                try {
                    // The flag is checked on every pass, so stopping also works when the interrupt
                    // arrives outside the sleep.
                    while (polling) {
                        val used = bytesToMebibytes(runtime.totalMemory() - runtime.freeMemory())
                        memoryUsedMax = max(memoryUsedMax, used)

                        // This is a running mean with integer division. The sample count goes up
                        // before the divide. An average of 100 over 2 samples plus a new 130 gives
                        // (200 + 130) / 3 = 110.
                        memoryUsedAverage = ((memoryUsedAverage * memoryPollSamples) + used).also { memoryPollSamples++ } / memoryPollSamples
                        runtimeLogger.info("Heap: current=${used}MB average=${memoryUsedAverage}MB max=${memoryUsedMax}MB")

                        logUsage(runtimeLogger, cpuSampler, ioSampler)

                        try {
                            Thread.sleep(DEBUG_POLLING_INTERVAL)
                        } catch (_: InterruptedException) {
                            // The interrupt sent by stopPolling or the next startPolling ends the
                            // thread here.
                            return@thread
                        }
                    }
                } catch (_: Throwable) {
                    // Polling is best effort; a failure just ends it.
                }
            }
    }

    /** Stops logging resource usage and reports the final summary. */
    fun stopPolling(runtimeLogger: Logger) {
        polling = false
        pollingThread?.interrupt()
        pollingThread = null

        runtimeLogger.info("Heap after patching: average=${memoryUsedAverage}MB max=${memoryUsedMax}MB")

        // Logged only if at least one I/O sample was taken.
        ioPeakKbPerSec?.let { ioPeak ->
            runtimeLogger.info("Usage after patching: ioPeak=$ioPeak")
        }
    }

    /** Logs a snapshot of CPU/IO usage and updates the tallies. */
    private fun logUsage(
        runtimeLogger: Logger,
        cpuSampler: CpuUsageSampler,
        ioSampler: IoUsageSampler,
    ) {
        val utilization = cpuSampler.sample()
        val io = ioSampler.sample()

        if (io != null) {
            // The peak is the combined read and write rate. It stays null until the sampler first
            // returns data.
            ioPeakKbPerSec = max(ioPeakKbPerSec ?: 0, io.readKbPerSec + io.writeKbPerSec)
        }

        val parts = buildList {
            if (utilization.isNotEmpty()) add("cpu=" + utilization.joinToString(","))
            if (io != null) {
                add("ioRead=${io.readKbPerSec}")
                add("ioWrite=${io.writeKbPerSec}")
            }
        }
        // Nothing is logged when neither sampler returned anything.
        if (parts.isNotEmpty()) runtimeLogger.info("Usage: " + parts.joinToString(" "))
    }
}

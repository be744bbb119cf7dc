package app.landadex.manager.patcher.runtime.usage

import java.io.File

/**
 * Samples how busy each CPU core was since the previous sample, from `/proc/stat`.
 */
class CpuUsageSampler(private val stat: File = File("/proc/stat")) {
    /** Busy and total jiffies of each core at the previous sample. */
    private var previous: List<Pair<Long, Long>>? = null

    /**
     * The busy share of each core since the previous sample, in percent. Empty for the first
     * sample, or when `/proc/stat` can't be read (as for apps on newer Android versions).
     */
    fun sample(): List<Int> {
        val current = try {
            stat.readLines()
                .filter { it.startsWith("cpu") && it.length > 3 && it[3].isDigit() }
                .map { line ->
                    val times = line.trim().split(Regex("\\s+")).drop(1).map(String::toLong)
                    // idle and iowait are the 4th and 5th fields.
                    val idle = times.getOrElse(3) { 0L } + times.getOrElse(4) { 0L }
                    val total = times.sum()
                    (total - idle) to total
                }
        } catch (_: Exception) {
            return emptyList()
        }
        val before = previous
        previous = current
        if (before == null || before.size != current.size) return emptyList()
        return current.zip(before) { (busy, total), (busyBefore, totalBefore) ->
            val elapsed = total - totalBefore
            if (elapsed <= 0) 0 else ((busy - busyBefore) * 100 / elapsed).toInt()
        }
    }
}

/**
 * Samples the storage throughput of this process since the previous sample, from `/proc/self/io`.
 */
class IoUsageSampler(private val io: File = File("/proc/self/io")) {
    private var previous: Triple<Long, Long, Long>? = null

    /**
     * The read and write rates since the previous sample; null for the first sample, when no
     * time passed, or when `/proc/self/io` can't be read.
     */
    fun sample(): IoUsage? {
        val fields = try {
            io.readLines().associate { line -> line.substringBefore(':').trim() to line.substringAfter(':').trim() }
        } catch (_: Exception) {
            return null
        }
        val read = fields["read_bytes"]?.toLongOrNull() ?: return null
        val written = fields["write_bytes"]?.toLongOrNull() ?: return null
        val now = MonotonicClockKt.monotonicMillis()

        val before = previous
        previous = Triple(now, read, written)
        if (before == null) return null
        val elapsed = now - before.first
        if (elapsed <= 0) return null
        // Bytes per millisecond is KB per second, less the factor 1000/1024.
        return IoUsage(
            ((read - before.second) * 1000 / 1024 / elapsed).toInt(),
            ((written - before.third) * 1000 / 1024 / elapsed).toInt(),
        )
    }
}

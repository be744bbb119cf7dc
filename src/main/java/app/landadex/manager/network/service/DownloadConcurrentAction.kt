/*
 * Downloads a file of known size in 1 MiB byte ranges with three concurrent workers, each writing
 * its ranges straight into their offsets of one shared file channel. The ranges are queued up
 * front in a closed channel, so each worker takes the next free range until none remain. Progress
 * counters are atomics shared by all workers and a throttled reporter, with a forced report once
 * every worker has finished.
 */
package app.landadex.manager.network.service

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.prepareGet
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpHeaders
import io.ktor.utils.io.readAvailable
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.StandardOpenOption
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * totalSize must be the full byte length of the resource, because it alone decides which ranges
 * are requested and the total passed to onProgress.
 */
internal class DownloadConcurrentAction(
    private val saveLocation: File,
    private val service: HttpService,
    private val builder: HttpRequestBuilder.() -> Unit,
    private val totalSize: Long,
    private val host: String,
    private val onProgress: ((Long, Long) -> Unit)? = null
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        saveLocation.parentFile?.mkdirs()
        // The channel below is opened without truncation, so deleting first keeps bytes from an
        // older, longer file from surviving past totalSize.
        saveLocation.delete()

        // Resolved once before any worker starts, and every range request reads the URL from here.
        val directUrl = AtomicReference(service.directUrlOf(builder))
        val chunkSize = 1024 * 1024
        val queue = Channel<LongRange>(Channel.UNLIMITED)
        // Example: totalSize 2,500,000 gives 0 until 1048576, 1048576 until 2097152 and 2097152
        // until 2500000. With totalSize 0 nothing is queued and only the final report runs.
        for (start in 0 until totalSize step chunkSize.toLong()) {
            val endExclusive = minOf(start + chunkSize, totalSize)
            queue.trySend(start until endExclusive)
        }
        // Closing after filling lets each worker's for loop end once the queue is drained, instead
        // of waiting for more ranges.
        queue.close()

        FileChannel.open(
            saveLocation.toPath(),
            StandardOpenOption.CREATE,
            StandardOpenOption.WRITE,
            StandardOpenOption.READ
        ).use { ch ->
            val downloaded = AtomicLong(0)

            // One shared lastReportedBytes across all concurrent lanes: threshold is measured in total
            // bytes downloaded, not bytes downloaded per lane.
            val lastReportedBytes = AtomicLong(0)
            val lastReportedTime = AtomicLong(0)

            // Returns only after all three workers finish. A failure in one cancels the others and
            // propagates from here.
            coroutineScope {
                // The channel delivers each range to exactly one worker, so no byte span is
                // fetched twice.
                repeat(3) {
                    launch {
                        for (range in queue) {
                            downloadRange(range, directUrl, ch, downloaded, lastReportedBytes, lastReportedTime)
                        }
                    }
                }
            }

            // Always report final 100% progress
            reportProgress(downloaded, lastReportedBytes, lastReportedTime, true)
        }
    }

    private suspend fun downloadRange(
        range: LongRange,
        directUrl: AtomicReference<*>,
        ch: FileChannel,
        downloaded: AtomicLong,
        lastReportedBytes: AtomicLong,
        lastReportedTime: AtomicLong,
    ) {
        val endInclusive = range.last
        // Advances as bytes are written, so a retry resumes where the previous attempt stopped
        var pos = range.first
        val tag = "downloadRange[$range]"
        service.runWithRetry(tag, host) {
            service.http.prepareGet(directUrl.get().toString()) {
                builder()
                headers {
                    // For range 0 until 1048576 the first attempt sends bytes=0-1048575. The
                    // bounds are inclusive on both ends.
                    append(HttpHeaders.Range, "bytes=$pos-$endInclusive")
                    // Asking for an uncompressed body keeps received bytes aligned with the file
                    // offsets in the Range header.
                    append(HttpHeaders.AcceptEncoding, "identity")
                }
            }.execute { resp ->
                if (resp.status.value != 206) {
                    // Any other status, such as a 200 with the whole body, would put wrong bytes
                    // at pos, so the attempt fails instead.
                    throw IOException("Server does not support ranges (Range=$range, code=${resp.status.value})")
                }
                val channel = resp.bodyAsChannel()
                val buffer = ByteArray(64 * 1024)
                while (!channel.isClosedForRead) {
                    // A read of zero bytes skips the write and loops back to check whether the
                    // body has closed.
                    val read = channel.readAvailable(buffer, 0, buffer.size).takeIf { it > 0 } ?: continue
                    // A positional write leaves the channel's own position unchanged, so workers
                    // writing different offsets do not disturb each other.
                    ch.write(ByteBuffer.wrap(buffer, 0, read), pos)
                    pos += read.toLong()
                    downloaded.addAndGet(read.toLong())
                    reportProgress(downloaded, lastReportedBytes, lastReportedTime)
                }
            }
        }
    }

    private fun reportProgress(
        downloaded: AtomicLong,
        lastReportedBytes: AtomicLong,
        lastReportedTime: AtomicLong,
        force: Boolean = false
    ) {
        val callback = onProgress ?: return
        val now = System.currentTimeMillis()
        val currentDownloaded = downloaded.get()
        val lastBytes = lastReportedBytes.get()
        val lastTime = lastReportedTime.get()

        // Report when: forced (100% at end), downloaded 64KB more, or 200ms since last report
        val shouldReport = force ||
                (kotlin.math.abs(currentDownloaded - lastBytes) >= 64 * 1024) ||
                (now - lastTime >= 200)

        // When several workers pass the threshold together, only the one whose compareAndSet
        // succeeds reports, so a single callback fires for that step.
        if (shouldReport && lastReportedTime.compareAndSet(lastTime, now)) {
            lastReportedBytes.set(currentDownloaded)
            callback(currentDownloaded, totalSize)
        }
    }
}

/*
 * Downloads one byte range of a file by sending range requests in rounds, each starting at the
 * shared position and ending at the inclusive end. RangeRequestBlock and the reader it calls write
 * bytes and advance that position and may reset the shared target, so each round can resume after
 * a break. A round that changes neither stops the loop with an error.
 */
package app.landadex.manager.network.service

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.Url
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import kotlin.ranges.LongRange

/** Re-requests in-range from the current frontier until [end], through 429 backoff. */
internal class ChunkDownloadLoop(
    private val service: HttpService,
    private val position: Ref.LongRef,
    private val end: Long,
    private val chunk: LongRange,
    private val direct: AtomicReference<Url?>,
    private val configure: HttpRequestBuilder.() -> Unit,
    private val fileChannel: FileChannel,
    private val totalRead: AtomicLong,
    private val onProgress: ((downloaded: Long, total: Long) -> Unit)?,
    private val lastReportedBytes: AtomicLong,
    private val lastReportedAt: AtomicLong,
    private val totalSize: Long,
) {
    suspend operator fun invoke() {
        // End is inclusive: with end 99 the loop runs until position reaches 100.
        while (position.element <= end) {
            val frontier = position.element
            // The target this round's request is sent to.
            val routed = direct.get()
            // Each retry builds a fresh block, and the block reads the live position, so a retry
            // after partial bytes resumes at the new offset.
            service.runWith429Retry("downloadRange[$chunk]") {
                RangeRequestBlock(
                    service, routed, position, end, direct, configure, fileChannel, totalRead,
                    onProgress, lastReportedBytes, lastReportedAt, totalSize,
                )()
            }
            // A round that neither advanced the frontier nor switched the target made no progress.
            if (position.element == frontier && direct.get() == routed) {
                // Without this check a round that wrote nothing would repeat the same request
                // forever.
                throw IOException("Range $chunk returned no bytes at ${position.element}")
            }
        }
    }
}

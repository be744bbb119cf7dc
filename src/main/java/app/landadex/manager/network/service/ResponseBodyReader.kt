package app.landadex.manager.network.service

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import kotlinx.coroutines.withTimeoutOrNull
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Validates one range response, then streams its body into the shared channel under
 * [HttpService.CHUNK_ATTEMPT], reporting bytes as they land. Resume-on-break policy
 * lives in [ChunkDownloadLoop.invoke], not here.
 */
internal class ResponseBodyReader(
    private val service: HttpService,
    private val via: Url?,
    private val end: Long,
    private val position: Ref.LongRef,
    private val direct: AtomicReference<Url?>,
    private val fileChannel: FileChannel,
    private val totalRead: AtomicLong,
    private val onProgress: ((downloaded: Long, total: Long) -> Unit)?,
    private val lastReportedBytes: AtomicLong,
    private val lastReportedAt: AtomicLong,
    private val totalSize: Long,
) {
    /**
     * Expects position.element at the first unwritten byte of this chunk and advances it by every
     * byte stored. An expired link returns without writing anything.
     */
    suspend operator fun invoke(response: HttpResponse) {
        if (response.status == HttpStatusCode.TooManyRequests) {
            // Thrown rather than handled so that runWith429Retry can wait the server's retry delay
            // and rerun the request.
            throw HttpService.TooManyRequestsException(service.retryAfterMillis(response))
        }
        // An expired link: drop the target back to the origin for the next round.
        // compareAndSet leaves a target that was already replaced untouched.
        if (via != null && response.status.value in HttpService.EXPIRED_LINK_STATUSES) {
            direct.compareAndSet(via, null)
            return
        }
        // Only 206 is accepted. A 200 would carry the whole resource from byte 0, not the
        // requested range.
        if (response.status != HttpStatusCode.PartialContent) {
            throw HttpService.HttpException(response.status)
        }

        val contentRange = response.headers[HttpHeaders.ContentRange]
        val start = service.parseContentRangeStart(contentRange)
        if (start == null || start != position.element) {
            // Bytes for another start would be written at the wrong offset.
            throw IOException("Range ${position.element}-$end answered with $contentRange")
        }

        val channel = response.body<ByteReadChannel>()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)

        // Per-attempt deadline; on timeout the loop outside re-requests from the
        // advanced [position].
        withTimeoutOrNull(HttpService.CHUNK_ATTEMPT) {
            while (!channel.isClosedForRead) {
                // readAvailable suspends until data arrives and returns -1 at EOF.
                val read = channel.readAvailable(buffer)
                // After -1 the channel reports closed, so the loop condition ends the read.
                if (read <= 0) continue

                var off = 0
                while (off < read) {
                    // A positional write can store fewer bytes than asked, so it loops until the
                    // whole read is on disk. Advancing position after each write lets a timeout or
                    // broken stream resume at exactly the next missing byte.
                    val written = fileChannel.write(ByteBuffer.wrap(buffer, off, read - off), position.element)
                    // A zero-byte write would otherwise spin this loop forever.
                    require(written > 0) { "write(pos=${position.element}) returned $written" }
                    off += written
                    position.element += written
                }
                // Counted only after the bytes are stored. totalRead is shared with other chunks,
                // so the reported value is the sum across them.
                totalRead.addAndGet(read.toLong())
                if (onProgress != null) {
                    val downloaded = totalRead.get()
                    lastReportedBytes.set(downloaded)
                    lastReportedAt.set(System.currentTimeMillis())
                    onProgress.invoke(downloaded, totalSize)
                }
            }
        }
    }
}

/*
 * Copies one inclusive byte range of a response body into the file at the range's own offsets,
 * adding each chunk to the shared total and reporting progress.
 */
package app.landadex.manager.network.service

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.internal.Ref

private class DownloadLoop(
    private val position: Ref.LongRef,
    private val end: Long,
    private val channel: ByteReadChannel,
    private val buf: ByteArray,
    private val fileChannel: FileChannel,
    private val totalRead: AtomicLong,
    private val onProgress: DownloadProgressCallback?,
    private val lastReportedBytes: AtomicLong,
    private val lastReportedAt: AtomicLong,
    private val totalSize: Long,
) {
    suspend operator fun invoke() {
        // Stops when the range is filled or the body closes early; position is a shared reference,
        // so its final value stays visible after a cut-off range returns.
        while (position.element <= end && !channel.isClosedForRead) {
            // Caps the read at the bytes left in the range; for example, position 100 and end 199
            // read at most 100 bytes.
            val toRead = minOf(
                buf.size.toLong(),
                end - position.element + 1,
            ).toInt()
            val read = channel.readAvailable(buf, 0, toRead)
            if (read > 0) {
                fileChannel.write(ByteBuffer.wrap(buf, 0, read), position.element)
                position.element += read
                totalRead.addAndGet(read.toLong())
                reportProgress(
                    callback = onProgress,
                    totalRead = totalRead,
                    lastReportedBytes = lastReportedBytes,
                    lastReportedAt = lastReportedAt,
                    totalSize = totalSize,
                )
            }
        }
    }
}

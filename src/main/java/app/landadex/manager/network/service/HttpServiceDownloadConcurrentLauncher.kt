/*
 * Starts a pool of coroutines in the given scope that pull byte ranges from a shared channel and
 * download each one into the file. Each range is fetched only while holding a permit from the
 * service's downloadConnections, so that limit caps concurrent requests.
 */
package app.landadex.manager.network.service

import io.ktor.client.request.HttpRequestBuilder
import java.nio.channels.FileChannel
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

private class DownloadConcurrentLauncher(
    private val totalSize: Long,
    private val chunks: Channel<LongRange>,
    private val service: HttpService,
    private val host: String,
    private val direct: AtomicReference<DirectConnectionSpec?>,
    private val builder: HttpRequestBuilder.() -> Unit,
    private val fileChannel: FileChannel,
    private val totalRead: AtomicLong,
    private val onProgress: DownloadProgressCallback?,
    private val lastReportedBytes: AtomicLong,
    private val lastReportedAt: AtomicLong,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // One worker per started MiB of the file, at most five.
        val parallelism = minOf(
            5L,
            (totalSize + 1_048_575L) / 1_048_576L,
        ).toInt()
        // Returns once the workers are launched, leaving the wait to the scope; each worker stops
        // only when the channel is closed and drained.
        repeat(parallelism) {
            scope.launch {
                for (range in chunks) {
                    service.downloadConnections.acquire()
                    try {
                        download(
                            service = service,
                            host = host,
                            direct = direct,
                            builder = builder,
                            fileChannel = fileChannel,
                            totalRead = totalRead,
                            onProgress = onProgress,
                            lastReportedBytes = lastReportedBytes,
                            lastReportedAt = lastReportedAt,
                            totalSize = totalSize,
                            range = range,
                        )
                    } finally {
                        service.downloadConnections.release()
                    }
                }
            }
        }
    }
}

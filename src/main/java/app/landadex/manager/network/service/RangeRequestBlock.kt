/*
 * Builds one GET range request from the shared position to the end, applies the caller's settings
 * and any cached target, and executes it. The response goes to ResponseBodyReader, which writes
 * into the file and advances the position.
 */
package app.landadex.manager.network.service

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import java.nio.channels.FileChannel
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref

/**
 * Builds the range request and hands its response to [ResponseBodyReader]. This is
 * the block [HttpService.runWith429Retry] reruns.
 */
internal class RangeRequestBlock(
    private val service: HttpService,
    private val via: Url?,
    private val position: Ref.LongRef,
    private val end: Long,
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
        val builder = HttpRequestBuilder().apply {
            // The range is read from the live position at build time, so position 500 with end 999
            // asks for bytes=500-999.
            header(HttpHeaders.Range, "bytes=${position.element}-$end")
            configure()
            // Retargeting after configure makes the cached target win over any URL configure set.
            if (via != null) with(service) { retarget(via) }
            // GET whatever method [configure] set.
            method = HttpMethod.Get
        }
        // ResponseBodyReader runs inside the execute block, so the response stays open while its
        // body is streamed.
        HttpStatement(builder, service.http).execute { response ->
            ResponseBodyReader(
                service, via, end, position, direct, fileChannel, totalRead, onProgress,
                lastReportedBytes, lastReportedAt, totalSize,
            )(response)
        }
    }
}

package app.landadex.manager.network.service

import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url
import io.ktor.http.contentLength
import io.ktor.http.isSuccess
import io.ktor.http.takeFrom
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.readAvailable
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.io.RandomAccessFile
import java.net.URI
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

private const val MIN_CHUNKED_DOWNLOAD_BYTES = 1_048_576L
private const val PROGRESS_BYTE_STEP = 65_536L
private const val PROGRESS_TIME_STEP_MILLIS = 200L

class HttpService(
    val json: Json,
    val http: HttpClient,
    // Source OkHttpClient, shared with the HttpClient below.
    // Kept here only to spawn the redirectless variant.
    client: OkHttpClient,
    private val connection: ConnectionWatcher,
) {
    /**
     * A second HttpClient built on the SAME OkHttpClient instance, differing
     * only in that it doesn't follow redirects.
     */
    private val redirectless = HttpClient(OkHttp) {
        engine {
            preconfigured = client
            config {
                // Redirects are disabled both in OkHttp and in Ktor. The 3xx response then reaches
                // locationOf and its Location header can be read.
                followRedirects(false)
                followSslRedirects(false)
            }
        }
        followRedirects = false
        install(UserAgent) {
            agent = "Landadex-Manager/39944134"
        }
    }

    /**
     * Ceiling on how many downloads hold a connection at once.
     */
    internal val downloadConnections = Semaphore(permits = 8)

    /**
     * Hosts that recently failed with transient network errors, cooled down so
     * batch operations stop hammering an unreachable host.
     */
    private val failingHosts = HostFailureTracker(60_000L)

    suspend fun locationOf(
        method: HttpMethod,
        url: String,
        request: HttpRequestBuilder.() -> Unit,
    ): String? = try {
        HttpRequestBuilder()
            .apply {
                this.method = method
                url(url)
                request()
            }
            .run { HttpStatement(this, redirectless).execute() }
            .headers[HttpHeaders.Location]
    } catch (e: CancellationException) {
        // Cancellation must propagate, not turn into a null location.
        throw e
    } catch (_: Exception) {
        null
    }

    /**
     * Just the status code of a single request, without any retrying.
     */
    suspend fun statusOf(
        method: HttpMethod,
        url: String,
        request: HttpRequestBuilder.() -> Unit = {},
    ): HttpStatusCode = HttpRequestBuilder()
        .apply {
            this.method = method
            url(url)
            // Ask caches for a fresh response
            header(HttpHeaders.CacheControl, "no-cache")
            request()
        }
        .run { HttpStatement(this, http).execute().status }

    suspend fun streamTo(
        outputStream: OutputStream,
        request: HttpRequestBuilder.() -> Unit,
        onProgress: ((bytesRead: Long, totalBytes: Long?) -> Unit)? = null,
    ) {
        try {
            runWith429Retry(tag = "streamTo") {
                HttpRequestBuilder().apply {
                    request()
                    // No overall request timeout, so a long download isn't cut off partway.
                    timeout { requestTimeoutMillis = Long.MAX_VALUE }
                    Log.i("Landadex Manager", "HttpService.streamTo: ${url.buildString()}")
                    // Set after request(), so this is always a GET whatever the caller configured.
                    method = HttpMethod.Get
                }
                    .run { HttpStatement(this, http) }
                    .execute { response ->
                        if (response.status == HttpStatusCode.TooManyRequests) {
                            // The 429 is raised as its own exception so runWith429Retry can wait
                            // and retry it.
                            throw TooManyRequestsException(response.retryAfterMillis())
                        }
                        if (!response.status.isSuccess()) throw HttpException(response.status)
                        copyToStream(response.bodyAsChannel(), outputStream, response.contentLength(), onProgress)
                    }
            }
        } catch (e: TooManyRequestsException) {
            // After 429 retries run out, callers see the same HttpException type as for any other
            // failed status.
            throw HttpException(HttpStatusCode.TooManyRequests)
        }
    }

    /**
     * When the server advertises Range support and the file is at least 1 MiB, the
     * download is split into concurrent chunks. Otherwise, falls back to the sequential
     * [streamTo] path while holding a [downloadConnections] permit.
     */
    suspend fun downloadToFile(
        destination: java.io.File,
        request: HttpRequestBuilder.() -> Unit,
        onProgress: ((bytesRead: Long, totalBytes: Long?) -> Unit)? = null,
    ) {
        val host = hostOf(request)
        val probe = probeRangeSupport(request, host)
        val contentLength = probe.contentLength

        // Below 1 MiB, or without a known length and range support, a single sequential stream is
        // used.
        if (probe.supportsRanges && contentLength != null && contentLength >= MIN_CHUNKED_DOWNLOAD_BYTES) {
            downloadConcurrent(destination, contentLength, request, host, onProgress)
            return
        }

        // Each retry reopens the file from scratch, truncating any partial body from a failed
        // attempt.
        runWithRetry(tag = "downloadToFile", host = host, maxAttempts = 3, countFailures = true, waitForNetwork = true) {
            // Bounds the total open downloads across all callers. A chunked download takes up to 4
            // of the 8 permits.
            downloadConnections.withPermit {
                withContext(Dispatchers.IO) {
                    destination.outputStream().use { sink ->
                        streamTo(sink, request = request, onProgress = onProgress)
                    }
                }
            }
        }
    }

    /**
     * Divides [contentLength] into 4 roughly equal chunks and downloads each concurrently.
     *
     * Each chunk fetches its byte range [start, end] via a Range request, runs on its own
     * coroutine inside a [coroutineScope], and writes into its region of a pre-allocated
     * [destination] file. If any chunk fails, the scope cancels all running chunks.
     */
    private suspend fun downloadConcurrent(
        destination: java.io.File,
        contentLength: Long,
        request: HttpRequestBuilder.() -> Unit,
        host: String?,
        onProgress: ((bytesRead: Long, totalBytes: Long?) -> Unit)?,
    ) {
        withContext(Dispatchers.IO) {
            // Resolve redirects once so every chunk goes straight to the final location
            val directUrl = directUrlOf(request)
            // Sizing the file up front lets each chunk seek to and write its own region in any
            // order. It also cuts off any longer leftover content from an earlier file at this
            // path.
            RandomAccessFile(destination, "rw").use { it.setLength(contentLength) }

            val chunkCount = 4
            // Ceiling division, so the four chunks cover every byte. For 1_048_577 bytes,
            // chunkSize is 262_145 and the last chunk spans 786_435..1_048_576.
            val chunkSize = (contentLength + chunkCount - 1) / chunkCount
            val chunkProgress = LongArray(chunkCount)

            coroutineScope {
                for (index in 0 until chunkCount) {
                    val start = index * chunkSize
                    val end = minOf(start + chunkSize, contentLength) - 1
                    // With tiny lengths, trailing chunks can start past the end. For length 2,
                    // chunkSize is 1, and chunks 2 and 3 are skipped.
                    if (start > end) continue
                    launch {
                        runWithRetry(tag = "downloadChunk", host = host, waitForNetwork = true) {
                            downloadConnections.withPermit {
                                HttpRequestBuilder().apply {
                                    request()
                                    // Applied after request(), so the resolved URL replaces the
                                    // caller's. The Range header and GET method are also set after
                                    // it, so the caller can't override them.
                                    directUrl?.let { retarget(it) }
                                    header(HttpHeaders.Range, "bytes=$start-$end")
                                    method = HttpMethod.Get
                                }
                                    .run { HttpStatement(this, http) }
                                    .execute { response ->
                                        if (response.status != HttpStatusCode.PartialContent ||
                                            parseContentRangeStart(response.headers[HttpHeaders.ContentRange]) != start
                                        ) {
                                            throw HttpException(response.status)
                                        }
                                        // Each chunk opens its own RandomAccessFile, so concurrent
                                        // chunks never share a file pointer.
                                        RandomAccessFile(destination, "rw").use { file ->
                                            file.seek(start)
                                            val sink = object : OutputStream() {
                                                override fun write(b: Int) = file.write(b)
                                                override fun write(b: ByteArray, off: Int, len: Int) =
                                                    file.write(b, off, len)
                                            }
                                            // The callback's count is bytes written by this chunk
                                            // alone. Per-chunk slots are summed to get the overall
                                            // progress.
                                            copyToStream(response.bodyAsChannel(), sink, end - start + 1) { written, _ ->
                                                synchronized(chunkProgress) {
                                                    chunkProgress[index] = written
                                                    onProgress?.invoke(chunkProgress.sum(), contentLength)
                                                }
                                            }
                                        }
                                    }
                            }
                        }
                    }
                }
            }
        }
    }

    /** Follows a single HEAD redirect of the request and returns where it points, if anywhere. */
    internal suspend fun directUrlOf(request: HttpRequestBuilder.() -> Unit): Url? {
        val url = HttpRequestBuilder().apply(request).url.buildString()
        return headRedirect(url, request)?.let { Url(it) }
    }

    /** Points the request at [target], dropping credentials when the host changes. */
    internal fun HttpRequestBuilder.retarget(target: Url) {
        // Authorization is dropped when a redirect leads to another host, so the caller's
        // credentials only go to the host they were built for.
        if (url.host != target.host) {
            headers.remove(HttpHeaders.Authorization)
        }
        url.takeFrom(target)
    }

    /**
     * Extracts the origin host the request targets, or null when the request never
     * resolves to one. Callers can then skip host tracking instead of folding
     * unrelated traffic into a single "unknown" bucket.
     */
    private fun hostOf(request: HttpRequestBuilder.() -> Unit): String? = runCatching {
        val probe = HttpRequestBuilder().apply(request)
        // A blank host is treated as no host, so tracking is skipped.
        probe.url.host.takeIf { it.isNotBlank() }
    }.getOrNull()

    /** Parses an HTTP `Retry-After` header as whole seconds, or null when absent or not a number. */
    fun HttpResponse.retryAfterMillis(): Long? =
        headers[HttpHeaders.RetryAfter]?.toLongOrNull()?.coerceAtLeast(0L)?.times(1_000L)

    @JvmName("retryAfterMillisOf")
    fun retryAfterMillis(response: HttpResponse): Long? = response.retryAfterMillis()

    /**
     * Asks the server with HEAD whether it accepts byte ranges and how long the body is.
     * When that doesn't settle it, falls back to a one-byte ranged GET. Never throws:
     * if both fail, the result reports no range support.
     */
    private suspend fun probeRangeSupport(
        request: HttpRequestBuilder.() -> Unit,
        host: String?,
    ): RangeProbe {
        val head = runCatching {
            runWithRetry(tag = "rangeProbeHead", host = host, maxAttempts = 2, countFailures = false) {
                runWith429Retry(tag = "rangeProbeHead") {
                    HttpRequestBuilder().apply {
                        request()
                        method = HttpMethod.Head
                    }
                        .run { HttpStatement(this, http).execute() }
                        .also { response ->
                            if (response.status == HttpStatusCode.TooManyRequests) {
                                throw TooManyRequestsException(response.retryAfterMillis())
                            }
                            if (!response.status.isSuccess()) throw HttpException(response.status)
                        }
                }
            }
        }.getOrElse { if (it is CancellationException) throw it; null }

        val length = head?.headers["Content-Length"]?.toLongOrNull()
        val acceptsRanges = head?.headers["Accept-Ranges"]
            ?.contains("bytes", ignoreCase = true) == true

        // Both a byte-range claim and a length are needed to skip the ranged GET probe.
        if (acceptsRanges && length != null) return RangeProbe(true, length)

        return runCatching {
            runWithRetry(tag = "rangeProbeGet", host = host, maxAttempts = 2, countFailures = false) {
                runWith429Retry(tag = "rangeProbeGet") {
                    HttpRequestBuilder().apply {
                        request()
                        header(HttpHeaders.Range, "bytes=0-0")
                        method = HttpMethod.Get
                    }
                        .run { HttpStatement(this, http) }
                        .execute { response ->
                            when {
                                response.status == HttpStatusCode.TooManyRequests ->
                                    throw TooManyRequestsException(response.retryAfterMillis())
                                // Falls back to the HEAD length when Content-Range carries no
                                // numeric total.
                                response.status == HttpStatusCode.PartialContent -> RangeProbe(
                                    true,
                                    parseContentRangeTotal(response.headers[HttpHeaders.ContentRange]) ?: length,
                                )
                                // A plain success to a ranged request means the range was ignored,
                                // so ranges are reported unsupported.
                                response.status.isSuccess() -> RangeProbe(false, response.contentLength() ?: length)
                                else -> throw HttpException(response.status)
                            }
                        }
                }
            }
        }.getOrElse { if (it is CancellationException) throw it; null } ?: RangeProbe(false, length)
    }

    internal fun parseContentRangeTotal(value: String?): Long? =
        value?.substringAfter('/')?.trim()?.toLongOrNull()

    /**
     * "bytes 200-299/1000" gives 200.
     */
    internal fun parseContentRangeStart(value: String?): Long? =
        value?.removePrefix("bytes")?.substringBefore('-')?.trim()?.toLongOrNull()

    /**
     * Copies the whole channel into [outputStream], reporting progress along the way.
     */
    internal suspend fun copyToStream(
        channel: ByteReadChannel,
        outputStream: OutputStream,
        totalBytes: Long?,
        onProgress: ((bytesRead: Long, totalBytes: Long?) -> Unit)?,
    ) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var totalBytesRead = 0L
        var lastReportedBytesRead = 0L
        var lastReportedTimeMillis = 0L

        // Reports only when it matters: finished, 64KB after the last report, or 200ms
        // since the last report.
        fun reportProgress(force: Boolean = false) {
            val report = onProgress ?: return
            val now = System.currentTimeMillis()
            // Example: after reports at 0 bytes and time t, the next one comes once 65_536 more
            // bytes arrive or at t+200 ms, whichever is first.
            if (force
                || totalBytesRead - lastReportedBytesRead >= PROGRESS_BYTE_STEP
                || now - lastReportedTimeMillis >= PROGRESS_TIME_STEP_MILLIS
            ) {
                lastReportedBytesRead = totalBytesRead
                lastReportedTimeMillis = now
                report(totalBytesRead, totalBytes)
            }
        }

        // An empty body may already be closed before any read; still report completion.
        if (channel.isClosedForRead) {
            reportProgress(force = true)
            return
        }

        while (true) {
            // May return zero or a negative count. Only positive counts are written, and the
            // closed check below ends the loop.
            val chunkSize = channel.readAvailable(buffer)

            if (chunkSize > 0) {
                // Blocking write on Dispatchers.IO — progress stays on the caller's thread
                withContext(Dispatchers.IO) { outputStream.write(buffer, 0, chunkSize) }
                totalBytesRead += chunkSize
                reportProgress()
            }

            if (channel.isClosedForRead) {
                // The forced report guarantees the final total is always delivered, even if
                // throttling skipped the last chunk.
                reportProgress(force = true)
                break
            }
        }
    }

    /**
     * Runs [block], retrying up to 3 attempts in total on HTTP 429 with a backoff
     * capped at 30 seconds, honouring `Retry-After` when the server sends one.
     */
    suspend fun <T> runWith429Retry(
        tag: String,
        retryOn429: Boolean = true,
        block: suspend () -> T,
    ): T {
        var attempt = 0
        var backoffMillis = 1_000L
        while (true) {
            attempt++
            try {
                return block()
            } catch (e: TooManyRequestsException) {
                if (!retryOn429 || attempt >= 3) throw e
                // Retry-After wins over the backoff, capped at 30 s. Without it the waits are 1000
                // ms and then 2000 ms, and the third 429 is thrown.
                val waitMillis = (e.retryAfterMillis ?: backoffMillis).coerceAtMost(30_000L)
                Log.w("Landadex Manager", "$tag hit 429 (attempt $attempt/3), waiting ${waitMillis}ms")
                delay(waitMillis.milliseconds)
                backoffMillis = (backoffMillis shl 1).coerceAtMost(30_000L)
            }
        }
    }

    /**
     * Runs [block], retrying transient network errors with jittered exponential backoff.
     * A host in cooldown gets a single attempt. When offline and [waitForNetwork] is set,
     * waits for the connection to return and starts over.
     */
    internal suspend fun <T> runWithRetry(
        tag: String,
        host: String? = null,
        maxAttempts: Int = 3,
        countFailures: Boolean = true,
        waitForNetwork: Boolean = false,
        block: suspend () -> T,
    ): T {
        // Fixed once per call: a host already in cooldown gets exactly one attempt, whatever
        // maxAttempts says.
        val attemptLimit = if (failingHosts.isFailing(host)) 1 else maxAttempts
        var attempt = 0
        var backoffMillis = 1_000L
        while (true) {
            attempt++
            try {
                val result = block()
                // Any success ends the host's cooldown.
                if (host != null) failingHosts.clear(host)
                return result
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                if (!isTransientNetworkError(e)) throw e

                val online = connection.isOnline
                if (!online && waitForNetwork) {
                    Log.w("Landadex Manager", "$tag failed while offline, waiting for the network")
                    // Waits up to 5 minutes. The attempt counter and backoff then reset, so time
                    // spent offline never uses up attempts.
                    if (!connection.awaitOnline(OFFLINE_WAIT)) throw e
                    attempt = 0
                    backoffMillis = 1_000L
                    continue
                }

                if (attempt >= attemptLimit) {
                    // Failures while offline never put a host into cooldown, since the host wasn't
                    // at fault.
                    if (countFailures && online && host != null) {
                        failingHosts.markFailed(host)
                    }
                    Log.e(
                        "Landadex Manager",
                        "$tag failed after $attempt attempts: ${e::class.simpleName}: ${e.message}"
                    )
                    throw e
                }

                // Up to 50% jitter. With a backoff of 1000, the wait is 1000..1500 ms, then
                // 2000..3000 ms; once capped at 30000, it is up to 45000 ms.
                val waitMillis = backoffMillis + Random.nextLong(backoffMillis / 2L + 1L)
                Log.w(
                    "Landadex Manager",
                    "$tag attempt $attempt failed (${e::class.simpleName}: ${e.message}), retrying in ${waitMillis}ms"
                )
                delay(waitMillis.milliseconds)
                backoffMillis = (backoffMillis shl 1).coerceAtMost(30_000L)
            }
        }
    }

    /**
     * True when the URL answers successfully, false on 404/410, null when it can't be told.
     * Falls back to a one-byte GET when HEAD is not allowed.
     */
    suspend fun isReachable(url: String): Boolean? = runCatching {
        var status = statusOf(HttpMethod.Head, url)
        // Some servers reject HEAD with 405. A one-byte ranged GET gets a status without fetching
        // the body.
        if (status == HttpStatusCode.MethodNotAllowed) {
            status = statusOf(HttpMethod.Get, url) {
                header(HttpHeaders.Range, "bytes=0-0")
            }
        }
        when {
            status.isSuccess() -> true
            // Only 404 and 410 count as definitely gone; other failure statuses are undecided.
            status == HttpStatusCode.NotFound || status == HttpStatusCode.Gone -> false
            else -> null
        }
    }.getOrElse { e ->
        if (e is CancellationException) throw e
        Log.w(
            "Landadex Manager",
            "isReachable($url) could not be determined: ${e::class.simpleName}: ${e.message}"
        )
        null
    }

    suspend fun resolveRedirect(url: String, request: HttpRequestBuilder.() -> Unit): String? =
        locationOf(HttpMethod.Get, url, request)

    /** The HEAD redirect target, resolved against [url]; null when there is none or it can't be parsed. */
    private suspend fun headRedirect(url: String, request: HttpRequestBuilder.() -> Unit): String? {
        val location = locationOf(HttpMethod.Head, url, request) ?: return null
        // A relative Location such as "/files/a.apk" is resolved against the request URL.
        return runCatching { URI(url).resolve(location).toString() }.getOrNull()
    }

    class HttpException(val status: HttpStatusCode) :
        Exception("HTTP request failed with status: $status")

    data class RangeProbe(val supportsRanges: Boolean, val contentLength: Long?)

    class TooManyRequestsException(val retryAfterMillis: Long?) :
        Exception("HTTP 429 Too Many Requests")

    companion object {
        private val OFFLINE_WAIT = 5.minutes
        internal val CHUNK_ATTEMPT = 15.seconds
        internal val EXPIRED_LINK_STATUSES = setOf(400, 401, 403, 410)
    }
}

/**
 * 408 Request Timeout and every 5xx code count as transient. Everything else, 429 included,
 * does not.
 */
fun isTransient(statusCode: HttpStatusCode): Boolean =
    statusCode.value == 408 || statusCode.value in 500..599

/**
 * Whether a failure, or one of its first ten causes, is a transient network or server error.
 *
 * Walks the cause chain and the first matching link decides. Cancellation or too-many-requests
 * therefore wins over any IOException deeper down. Chains longer than ten links, including
 * cycles, end as not transient.
 */
fun isTransientNetworkError(error: Throwable): Boolean {
    var depth = 0
    var t: Throwable? = error
    while (t != null) {
        if (depth++ >= 10) return false
        if (t is CancellationException) return false
        if (t is HttpService.TooManyRequestsException) return false
        if (t is IOException) return true
        if (t is HttpService.HttpException && isTransient(t.status)) return true
        t = t.cause
    }
    return false
}

@JvmName("isTransientNetworkErrorOf")
fun Throwable.isTransientNetworkError(): Boolean = isTransientNetworkError(this)

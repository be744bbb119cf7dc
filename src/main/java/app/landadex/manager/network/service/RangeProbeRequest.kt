/*
 * Finds a resource's full size by requesting only its first byte. It prefers the total after the
 * slash in Content-Range. If that total is missing, it falls back to the caller's HEAD size or to
 * the response's Content-Length.
 */
package app.landadex.manager.network.service

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.prepareRequest
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod

/**
 * Sends GET `Range: bytes=0-0` and uses the full resource length from `Content-Range` or `Content-Length`.
 * [headTotalBytes] is only used when the range response omits total size.
 */
internal suspend fun HttpService.getTotalContentLengthViaRangeProbe(
    configure: HttpRequestBuilder.() -> Unit,
    headTotalBytes: Long?,
): Long? =
    http.prepareRequest {
        header(HttpHeaders.Range, "bytes=0-0")
        // configure runs after the Range header is added, so it can replace that header. The
        // method is set after configure, so the probe is always a GET.
        configure()
        method = HttpMethod.Get
    }.execute { response ->
        when (response.status.value) {
            // A 200 means the range was ignored and the whole body was sent, so Content-Length is
            // the full size.
            200 -> response.headers[HttpHeaders.ContentLength]?.toLongOrNull()
            206 -> {
                val fromCr = response.headers[HttpHeaders.ContentRange]
                    ?.substringAfterLast("/")
                    ?.toLongOrNull()
                val fromPartialCl = response.headers[HttpHeaders.ContentLength]?.toLongOrNull()
                when {
                    fromCr != null -> fromCr
                    // A partial Content-Length of 1 only counts the probed byte, so the HEAD total
                    // wins when one is given.
                    fromPartialCl == 1L && headTotalBytes != null -> headTotalBytes
                    fromPartialCl != null && fromCr == null -> fromPartialCl
                    else -> null
                }
            }
            else -> null
        }
    }

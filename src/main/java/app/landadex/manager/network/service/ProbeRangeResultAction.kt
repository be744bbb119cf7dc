/*
 * Reads a probe response to decide whether ranged downloads are possible and what the total size
 * is. It throws on 429 and otherwise falls back to the HEAD length when no partial content came
 * back.
 */
package app.landadex.manager.network.service

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode

internal class ProbeRangeResultAction(
    private val service: HttpService,
    private val headLength: Long?
) {

    operator fun invoke(response: HttpResponse): HttpService.RangeProbe {
        if (response.status == HttpStatusCode.TooManyRequests) {
            throw HttpService.TooManyRequestsException(service.retryAfterMillis(response))
        }

        // A 206 reports range support only if Content-Range yields a total, and that total becomes
        // the size.
        if (response.status == HttpStatusCode.PartialContent) {
            val total = service.parseContentRangeTotal(response.headers[HttpHeaders.ContentRange])
            return HttpService.RangeProbe(
                total != null,
                total
            )
        }

        // Any other status means no range support, so only the size from the HEAD probe is passed
        // on, and that size may be null.
        return HttpService.RangeProbe(
            false,
            headLength
        )
    }

}

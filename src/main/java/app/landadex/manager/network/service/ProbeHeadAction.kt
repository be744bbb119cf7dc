/*
 * Sends a HEAD request built from the caller's builder and returns the response. A 429 status is
 * turned into TooManyRequestsException carrying the server's retry delay.
 */
package app.landadex.manager.network.service

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.prepareRequest
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

internal class ProbeHeadAction(
    private val service: HttpService,
    private val builder: HttpRequestBuilder.() -> Unit
) {

    suspend operator fun invoke(): HttpResponse {
        val headResp = service.http.prepareRequest {
            method = HttpMethod.Head
            // builder runs after the method is set, so it may change the method as well as add URL
            // and headers.
            builder()
        }.execute()

        if (headResp.status == HttpStatusCode.TooManyRequests) {
            throw HttpService.TooManyRequestsException(service.retryAfterMillis(headResp))
        }

        return headResp
    }

}

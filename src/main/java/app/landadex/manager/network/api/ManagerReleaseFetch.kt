/*
 * Fetches release metadata from a full URL with the HttpService's client and turns the outcome
 * into an APIResponse. The request is built, sent and classified inside the retry block, and
 * successful bodies are decoded with the service's shared json instance. Failures travel two ways:
 * returned results for HTTP errors and other exceptions, and thrown exceptions that leave the
 * method.
 */
package app.landadex.manager.network.api

import android.util.Log
import app.landadex.manager.network.dto.ManagerReleaseInfo
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.service.isTransientNetworkError
import app.landadex.manager.network.utils.APIError
import app.landadex.manager.network.utils.APIFailure
import app.landadex.manager.network.utils.APIResponse
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException

object ReleaseAPI {
    /**
     * Issue a request to an absolute [url] and parse the JSON body as
     * [ManagerReleaseInfo].
     *
     * A 429 response is turned into [HttpService.TooManyRequestsException] and
     * handled by [HttpService.runWith429Retry]. Non-success statuses yield
     * [APIResponse.Error]; other failures yield [APIResponse.Failure] unless they
     * are transient network errors, which are rethrown.
     */
    suspend fun getManagerFromJson(
        service: HttpService,
        url: String,
        retryOn429: Boolean
    ): APIResponse<ManagerReleaseInfo> {
        val builder: HttpRequestBuilder.() -> Unit = { url(url) }
        // Declared outside the retry block so the catch handler can still log and attach whatever
        // text was read, such as a success body that then failed JSON decoding.
        var body: String? = null
        return service.runWith429Retry("request", retryOn429) {
            try {
                // Rebuilt on every attempt, so each retry sends a fresh request.
                val requestBuilder = HttpRequestBuilder().apply(builder)
                Log.i(
                    "Landadex Manager",
                    "HttpService.request: Connecting to URL: ${requestBuilder.url.buildString()}"
                )
                val response = HttpStatement(requestBuilder, service.http).execute()
                if (response.status == HttpStatusCode.TooManyRequests) {
                    // The wait comes from service.retryAfterMillis reading this response.
                    throw HttpService.TooManyRequestsException(service.retryAfterMillis(response))
                }
                if (response.status.isSuccess()) {
                    body = response.bodyAsText()
                    // A decoding exception here reaches the generic catch below and becomes a
                    // Failure carrying the raw body.
                    APIResponse.Success(service.json.decodeFromString<ManagerReleaseInfo>(body!!))
                } else {
                    // The error body is only informational; failing to read it is not an error.
                    body = runCatching { response.bodyAsText() }.getOrNull()
                    Log.e("Landadex Manager", "HTTP error ${response.status}, body: $body")
                    APIResponse.Error(APIError(response.status, body))
                }
            } catch (e: HttpService.TooManyRequestsException) {
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // These errors leave the retry wrapper's block instead of becoming a Failure.
                if (e.isTransientNetworkError()) throw e
                Log.e(
                    "Landadex Manager",
                    "Request failed: ${e::class.simpleName}: ${e.message}, body: $body"
                )
                APIResponse.Failure(APIFailure(e, body))
            }
        }
    }
}

/*
 * Fetches one GitHub release over the service's HTTP client and turns the outcome into an
 * APIResponse: a decoded Success for 2xx, an Error with status and readable body otherwise, and a
 * Failure for other thrown errors. Rate-limit responses and transient network errors are thrown
 * out of the block to runWith429Retry instead.
 */
package app.landadex.manager.network.api

import android.util.Log
import app.landadex.manager.network.dto.GitHubRelease
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.service.isTransientNetworkError
import app.landadex.manager.network.utils.APIError
import app.landadex.manager.network.utils.APIFailure
import app.landadex.manager.network.utils.APIResponse
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException

/**
 * Custom [request] that captures the raw response body for debug logging.
 */
private suspend inline fun HttpService.releaseAssetApiUrlRequest(
    retryOn429: Boolean,
    crossinline builder: HttpRequestBuilder.() -> Unit,
): APIResponse<GitHubRelease> = runWith429Retry("request", retryOn429) {
    // Declared outside try so the catch can report it: if decoding fails after the text was read,
    // the Failure carries that text, while an earlier failure leaves it null.
    var body: String? = null
    try {
        val requestBuilder = HttpRequestBuilder().apply(builder)
        Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${requestBuilder.url.buildString()}")
        val response: HttpResponse = HttpStatement(requestBuilder, http).execute()
        // Checked before the success test, so a 429 is thrown with the delay from retryAfterMillis
        // rather than returned as an Error.
        if (response.status == HttpStatusCode.TooManyRequests) {
            throw HttpService.TooManyRequestsException(retryAfterMillis(response))
        }
        return@runWith429Retry if (response.status.isSuccess()) {
            body = response.bodyAsText()
            APIResponse.Success(json.decodeFromString<GitHubRelease>(body))
        } else {
            // Keep the error body if it can be read, otherwise leave it null
            body = runCatching { response.bodyAsText() }.getOrNull()
            Log.e("Landadex Manager", "HTTP error ${response.status}, body: $body")
            APIResponse.Error(
                APIError(
                    response.status,
                    body
                )
            )
        }
    } catch (e: HttpService.TooManyRequestsException) {
        // Rethrown here because the Throwable catch below would otherwise wrap it as a Failure.
        throw e
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation is not turned into a Failure.
        throw e
    } catch (t: Throwable) {
        // Transient network errors escape to the caller instead of becoming a Failure.
        if (isTransientNetworkError(t)) throw t
        Log.e("Landadex Manager", "Request failed: ${t::class.simpleName}: ${t.message}, body: $body")
        return@runWith429Retry APIResponse.Failure(APIFailure(t, body))
    }
}

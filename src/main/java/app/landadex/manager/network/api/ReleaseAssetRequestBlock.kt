/*
 * Builds and executes one HTTP request, then turns the outcome into an APIResponse holding decoded
 * GitHub releases. A 2xx reply becomes Success, any other non-429 status becomes Error, and other
 * thrown errors become Failure. Some cases are thrown instead of returned: 429, cancellation and
 * errors flagged by isTransientNetworkError.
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
import kotlinx.serialization.decodeFromString
import java.util.concurrent.CancellationException

internal suspend inline fun HttpService.releaseAssetRequestBlock(
    crossinline builder: HttpRequestBuilder.() -> Unit
): APIResponse<List<GitHubRelease>> {
    // This is declared outside try so the catch-all can attach any text already read, such as a
    // 2xx body that failed JSON decoding.
    var body: String? = null
    return try {
        val request = HttpRequestBuilder().apply(builder)
        Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${request.url.buildString()}")
        val response: HttpResponse = HttpStatement(request, http).execute()
        // A 429 is thrown rather than returned as Error. It carries the delay derived from the
        // response.
        if (response.status == HttpStatusCode.TooManyRequests) {
            throw HttpService.TooManyRequestsException(retryAfterMillis(response))
        }

        if (response.status.isSuccess()) {
            body = response.bodyAsText()
            // A decoding exception here falls to the Throwable branch and yields Failure with the
            // raw body.
            APIResponse.Success(json.decodeFromString<List<GitHubRelease>>(body))
        } else {
            // Reading the body is best-effort: if it throws, body stays null and Error is still
            // returned.
            body = runCatching { response.bodyAsText() }.getOrNull()
            Log.e("Landadex Manager", "HTTP error ${response.status}, body: $body")
            APIError(response.status, body).let { APIResponse.Error(it) }
        }
    } catch (e: HttpService.TooManyRequestsException) {
        // Left to the caller's 429 retry handling
        throw e
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of becoming a Failure.
        throw e
    } catch (e: Throwable) {
        // Errors flagged as transient propagate to the caller rather than being wrapped as
        // Failure.
        if (isTransientNetworkError(e)) throw e

        Log.e("Landadex Manager", "Request failed: ${e::class.simpleName}: ${e.message}, body: $body")
        APIFailure(e, body).let { APIResponse.Failure(it) }
    }
}

/*
 * Fetches a manager release description over HTTP and turns the outcome into an APIResponse. A 2xx
 * status gives a decoded ManagerReleaseInfo, any other status gives an APIError with the status
 * and body, and thrown errors give an APIFailure. A 429 status and coroutine cancellation are
 * thrown instead of wrapped.
 */
package app.landadex.manager.network.api

import android.util.Log
import app.landadex.manager.network.dto.ManagerReleaseInfo
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.utils.APIError
import app.landadex.manager.network.utils.APIFailure
import app.landadex.manager.network.utils.APIResponse
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlin.coroutines.cancellation.CancellationException

internal suspend inline fun HttpService.requestManagerFromJson(
    url: String
): APIResponse<ManagerReleaseInfo> {
    // Declared outside the try so the catch branch can still report a body read before decoding
    // threw; it stays null if the error came earlier.
    var bodyText: String? = null

    return try {
        val builder = HttpRequestBuilder().apply {
            url(url)
            // Asks caches along the way not to serve a stored copy, so a newly published release
            // is seen.
            header(HttpHeaders.CacheControl, "no-cache")
        }
        Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${builder.url.buildString()}")
        val response = HttpStatement(builder, http).execute()

        // Rate limiting is left to the caller
        if (response.status == HttpStatusCode.TooManyRequests) {
            // Thrown rather than returned so callers decide how to wait; the first catch below
            // lets it through.
            throw HttpService.TooManyRequestsException(retryAfterMillis(response))
        }

        if (response.status.isSuccess()) {
            bodyText = response.bodyAsText()
            
            // A 200 with malformed JSON makes decoding throw, ending in a Failure that carries the
            // raw body text.
            APIResponse.Success(json.decodeFromString<ManagerReleaseInfo>(bodyText))
        } else {
            // Reading the error body may fail; that gives a null body instead of turning this
            // Error into a Failure.
            bodyText = runCatching { response.bodyAsText() }.getOrNull()
            Log.e("Landadex Manager", "HTTP error ${response.status}, body: $bodyText")
            APIResponse.Error(APIError(response.status, bodyText))
        }
    } catch (e: HttpService.TooManyRequestsException) {
        throw e 
    } catch (e: CancellationException) {
        // Rethrown so the Throwable catch below does not swallow coroutine cancellation.
        throw e
    } catch (error: Throwable) {
        Log.e("Landadex Manager", "Request failed: ${error::class.simpleName}: ${error.message}, body: $bodyText")
        APIResponse.Failure(APIFailure(error, bodyText))
    }
}

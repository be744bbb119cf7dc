/*
 * Sends one request built from builder and maps the outcome to an APIResponse of String. A 2xx
 * status yields Success with the body text, and any other status yields Error with the status and
 * the body if it can be read. A 429 is thrown as TooManyRequestsException inside runWith429Retry,
 * which receives retryOn429. Cancellation and transient network errors escape, and every other
 * throwable becomes Failure.
 */
package app.landadex.manager.util

import android.util.Log
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.service.isTransientNetworkError
import app.landadex.manager.network.utils.APIError
import app.landadex.manager.network.utils.APIFailure
import app.landadex.manager.network.utils.APIResponse
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlin.coroutines.cancellation.CancellationException

/**
 * Sends the request and wraps HTTP and request failures in [APIResponse].
 * Rethrows 429, cancellation and transient network errors to the caller.
 */
internal suspend fun HttpService.requestFromGtx(
    retryOn429: Boolean,
    builder: HttpRequestBuilder.() -> Unit
): APIResponse<String> {
    // Declared outside the retried lambda so the catch block can attach whatever body was
    // captured. It remains null if execution or the body read failed first.
    var body: String? = null // Capture body for error reporting
    return runWith429Retry("request", retryOn429) {
        try {
            val request = HttpRequestBuilder().apply(builder)
            Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${request.url.buildString()}")
            val response = HttpStatement(request, http).execute()

            // A 429 is converted to an exception holding retryAfterMillis(response) before the
            // isSuccess branch, so it is not wrapped as Error.
            if (response.status == HttpStatusCode.TooManyRequests) {
                throw HttpService.TooManyRequestsException(retryAfterMillis(response))
            }

            if (response.status.isSuccess()) {
                val responseBody = response.bodyAsText()
                body = responseBody
                APIResponse.Success(responseBody)
            } else {
                // runCatching keeps a body-read failure from masking the HTTP status. errorBody is
                // then null.
                val errorBody = runCatching { response.bodyAsText() }.getOrNull()
                body = errorBody
                Log.e("Landadex Manager", "HTTP error ${response.status}, body: $errorBody")
                APIResponse.Error(
                    APIError(
                        response.status,
                        errorBody
                    )
                )
            }
        } catch (e: HttpService.TooManyRequestsException) {
            // Must precede the generic catch so runWith429Retry can see the 429.
            throw e
        } catch (e: CancellationException) {
            // Propagating cancellation keeps coroutine cancellation working instead of reporting
            // it as Failure.
            throw e
        } catch (e: Throwable) {
            // Only non-transient errors are wrapped. Transient ones are rethrown unchanged for the
            // caller.
            if (e.isTransientNetworkError()) throw e
            val errorBody = body
            Log.e("Landadex Manager", "Request failed: ${e::class.simpleName}: ${e.message}, body: $errorBody")
            APIResponse.Failure(
                APIFailure(
                    e,
                    errorBody
                )
            )
        }
    }
}

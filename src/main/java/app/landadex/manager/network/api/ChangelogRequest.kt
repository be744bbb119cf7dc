package app.landadex.manager.network.api

import android.util.Log
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.service.HttpService.TooManyRequestsException
import app.landadex.manager.network.service.isTransientNetworkError
import app.landadex.manager.network.utils.APIError
import app.landadex.manager.network.utils.APIFailure
import app.landadex.manager.network.utils.APIResponse
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.request
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

/**
 * Executes an HTTP request through [HttpService.runWith429Retry].
 *
 * The [configure] block is applied to the [HttpRequestBuilder] to set the URL
 * and any additional configuration.
 *
 * @param retryOn429 Passed on to [HttpService.runWith429Retry] to control retrying on HTTP 429 responses.
 * @param body Receives the response body text, if any was read.
 * @param configure Request configuration block (e.g. to set the URL).
 * @return [APIResponse.Success] with the response body, [APIResponse.Error]
 *         with the failed HTTP status, or [APIResponse.Failure] for other errors.
 */
suspend inline fun HttpService.requestChangelog(
    retryOn429: Boolean,
    body: Ref.ObjectRef<String?> = Ref.ObjectRef(),
    crossinline configure: HttpRequestBuilder.() -> Unit
) = runWith429Retry("request", retryOn429) {
    try {
        http.request {
            configure()
            Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${url.buildString()}")
        }.run {
            if (status == HttpStatusCode.TooManyRequests)
                // Thrown before any body is read, so a 429 never yields an Error or Success.
                throw TooManyRequestsException(retryAfterMillis(this))

            if (status.isSuccess()) {
                body.element = bodyAsText()
                // bodyAsText returns a non-null String, so this cast holds.
                APIResponse.Success(body.element as String)
            } else {
                // A failed body read must not turn an HTTP error into a Failure, so the body may
                // stay null here.
                body.element = runCatching { bodyAsText() }.getOrNull()

                Log.e("Landadex Manager", "HTTP error $status, body: ${body.element}")
                APIResponse.Error(APIError(status, body.element))
            }
        }
    } catch (e: TooManyRequestsException) {
        // Rethrown ahead of the catch-all so runWith429Retry sees the 429 and can retry, instead
        // of it becoming an APIResponse.Failure.
        throw e
    } catch (e: CancellationException) {
        // Cancellation must propagate so the coroutine stops, not be wrapped as a Failure.
        throw e
    } catch (e: Throwable) {
        // Transient network failures are rethrown; everything else is
        // wrapped in APIResponse.Failure.
        if (e.isTransientNetworkError()) throw e
        Log.e("Landadex Manager", "Request failed: ${e::class.simpleName}: ${e.message}, body: ${body.element}")
        APIResponse.Failure(APIFailure(e, body.element))
    }
}

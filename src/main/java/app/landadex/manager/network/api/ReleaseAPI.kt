package app.landadex.manager.network.api

import android.util.Log
import app.landadex.manager.network.dto.ReleaseAsset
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
import java.util.concurrent.CancellationException

/**
 * HTTP request returning an [APIResponse].
 * On HTTP errors, response body is logged for debugging.
 *
 * HTTP 429 is thrown as [HttpService.TooManyRequestsException] and handled by
 * [HttpService.runWith429Retry] according to [retryOn429].
 */
private suspend fun HttpService.requestPatches(
    retryOn429: Boolean,
    builder: HttpRequestBuilder.() -> Unit
): APIResponse<ReleaseAsset> {
    var responseBodyForErrorLog: String? = null
    return runWith429Retry("request", retryOn429) {
        try {
            val requestBuilder = HttpRequestBuilder().apply(builder)
            Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${requestBuilder.url.buildString()}")
            val response = HttpStatement(requestBuilder, http).execute()
            if (response.status == HttpStatusCode.TooManyRequests) {
                throw HttpService.TooManyRequestsException(response.retryAfterMillis())
            }
            if (response.status.isSuccess()) {
                val body = response.bodyAsText()
                // Kept so a JSON decode failure can be logged and reported with the raw body.
                responseBodyForErrorLog = body
                APIResponse.Success(
                    json.decodeFromString(
                        ReleaseAsset.serializer(),
                        body
                    )
                )
            } else {
                // An unreadable error body still yields an Error, with a null body.
                val body = runCatching { response.bodyAsText() }.getOrNull()
                responseBodyForErrorLog = body
                Log.e("Landadex Manager", "HTTP error ${response.status}, body: $body")
                APIResponse.Error(APIError(response.status, body))
            }
        } catch (e: HttpService.TooManyRequestsException) {
            // Rethrown before the generic catch so runWith429Retry sees the 429 instead of it
            // becoming a Failure.
            throw e
        } catch (e: CancellationException) {
            // Cancellation must propagate; the Throwable catch below would otherwise swallow it.
            throw e
        } catch (e: Throwable) {
            // Transient network errors propagate instead of being returned as a Failure.
            if (e.isTransientNetworkError()) throw e
            Log.e("Landadex Manager", "Request failed: ${e::class.simpleName}: ${e.message}, body: $responseBodyForErrorLog")
            APIResponse.Failure(APIFailure(e, responseBodyForErrorLog))
        }
    }
}

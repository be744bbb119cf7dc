/*
 * Runs one HTTP request configured by the builder lambda. On success it decodes the body as a
 * GitHubRelease; on other statuses or local exceptions it wraps the outcome in an APIResponse. The
 * raw body text goes into the caller's Ref so the caller can read it afterwards. Responses with
 * status 429 and errors that isTransientNetworkError accepts are rethrown to the surrounding
 * runWith429Retry.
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
import kotlin.jvm.internal.Ref

suspend fun HttpService.releaseAssetApiUrlGithubRequest(
    retryOn429: Boolean,
    body: Ref.ObjectRef<String?>,
    builder: HttpRequestBuilder.() -> Unit
): APIResponse<GitHubRelease> = runWith429Retry("request", retryOn429) {
    try {
        val req = HttpRequestBuilder().apply(builder)
        Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${req.url.buildString()}")
        val call: HttpResponse = HttpStatement(req, http).execute()

        if (call.status == HttpStatusCode.TooManyRequests)
            // Thrown rather than returned so that runWith429Retry receives it; the matching catch
            // below rethrows it.
            throw HttpService.TooManyRequestsException(retryAfterMillis(call))

        if (call.status.isSuccess()) {
            val responseBody = call.bodyAsText()
            // Stored before decoding so that, if decodeFromString throws, the Failure below still
            // carries the text.
            body.element = responseBody
            APIResponse.Success(json.decodeFromString<GitHubRelease>(responseBody))
        } else {
            // The error body is best-effort; a failed read leaves it null
            val responseBody = runCatching { call.bodyAsText() }.getOrNull()
            body.element = responseBody
            Log.e("Landadex Manager", "HTTP error ${call.status}, body: $responseBody")
            APIResponse.Error(APIError(call.status, responseBody))
        }
    } catch (err: HttpService.TooManyRequestsException) {
        // Must come before the Throwable catch, or a 429 would become a Failure.
        throw err
    } catch (err: CancellationException) {
        // Rethrown so coroutine cancellation keeps propagating.
        throw err
    } catch (err: Throwable) {
        // Transient errors leave as exceptions instead of a Failure value.
        if (isTransientNetworkError(err)) throw err
        Log.e("Landadex Manager", "Request failed: ${err::class.simpleName}: ${err.message}, body: ${body.element}")
        APIResponse.Failure(APIFailure(err, body.element))
    }
}

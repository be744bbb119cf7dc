/*
 * Sends one HTTP request and turns the outcome into an APIResponse of GitHubActionRuns. A 2xx body
 * is decoded into Success, a 429 is thrown as TooManyRequestsException with the delay from
 * service.retryAfterMillis, and any other status becomes Error. Cancellation and errors that
 * isTransientNetworkError accepts are rethrown to the caller, and any other throwable becomes
 * Failure.
 */
package app.landadex.manager.network.api

import android.util.Log
import app.landadex.manager.network.dto.GitHubActionRuns
import app.landadex.manager.network.service.HttpService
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
import kotlinx.serialization.decodeFromString

internal suspend fun githubRequestAttempt(
    service: HttpService,
    lastResponseBody: Ref.ObjectRef<String?>,
    builder: HttpRequestBuilder.() -> Unit
): APIResponse<GitHubActionRuns> {
    return try {
        // The builder is applied to a fresh HttpRequestBuilder before sending so its URL can be
        // logged.
        val requestBuilder = HttpRequestBuilder().apply(builder)
        Log.i(
            "Landadex Manager",
            "HttpService.request: Connecting to URL: ${requestBuilder.url.buildString()}"
        )
        val response = service.http.request(requestBuilder)

        when {
            response.status == HttpStatusCode.TooManyRequests -> {
                val retryAfterMillis = service.retryAfterMillis(response)
                throw HttpService.TooManyRequestsException(retryAfterMillis)
            }

            response.status.isSuccess() -> {
                val body = response.bodyAsText()
                // The body is stored before decoding, so if decodeFromString throws, the catch
                // below logs this raw body and puts it in the Failure.
                lastResponseBody.element = body
                APIResponse.Success(
                    service.json.decodeFromString<GitHubActionRuns>(body)
                )
            }

            else -> {
                // If reading the error body fails, runCatching leaves null here, and the response
                // is still returned as Error rather than Failure.
                lastResponseBody.element = runCatching { response.bodyAsText() }.getOrNull()
                Log.e(
                    "Landadex Manager",
                    "HTTP error ${response.status}, body: ${lastResponseBody.element}"
                )
                APIResponse.Error(APIError(response.status, lastResponseBody.element))
            }
        }
    } catch (e: HttpService.TooManyRequestsException) {
        throw e
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        // Errors that isTransientNetworkError accepts are rethrown to the caller instead of being
        // wrapped.
        if (isTransientNetworkError(e)) {
            throw e
        }
        Log.e(
            "Landadex Manager",
            "Request failed: ${e::class.simpleName}: ${e.message}, body: ${lastResponseBody.element}"
        )
        // The holder is never cleared here, so if sending failed before any response, it may hold
        // null or a body written by an earlier attempt.
        APIResponse.Failure(APIFailure(e, lastResponseBody.element))
    }
}

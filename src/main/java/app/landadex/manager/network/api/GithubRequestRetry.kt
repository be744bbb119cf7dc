/*
 * Sends one HTTP request built by the caller's configure lambda and decodes a successful reply as
 * a GitHubRelease, all inside HttpService's runWith429Retry wrapper. A 429 status becomes a
 * TooManyRequestsException carrying the server's retry delay, for the wrapper to handle.
 * Cancellation and transient network errors are rethrown as well. Every other outcome becomes a
 * Success, Error or Failure response, and the raw body text is stored in the shared body reference
 * so the caller can read it after the call.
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
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

internal class GithubRequestRetry(
    private val service: HttpService,
    private val retryOn429: Boolean,
    private val body: Ref.ObjectRef<String?>,
    private val configure: HttpRequestBuilder.() -> Unit
) {
    suspend operator fun invoke(): APIResponse<GitHubRelease> =
        service.runWith429Retry("request", retryOn429) {
            try {
                val http = service.http
                // A fresh builder is made on each attempt, so every retry applies configure from
                // scratch.
                val builder = HttpRequestBuilder().apply(configure)
                Log.i(
                    "Landadex Manager",
                    "HttpService.request: Connecting to URL: ${builder.url.buildString()}"
                )
                val response = HttpStatement(builder, http).execute()
                if (response.status == HttpStatusCode.TooManyRequests) {
                    throw HttpService.TooManyRequestsException(service.retryAfterMillis(response))
                }
                if (response.status.isSuccess()) {
                    // The text is stored before decoding, so if decoding throws, the Failure below
                    // still carries the body.
                    body.element = response.bodyAsText()
                    APIResponse.Success(
                        service.json.decodeFromString(GitHubRelease.serializer(), body.element!!)
                    )
                } else {
                    // The error body is best-effort; a failed read just leaves it empty.
                    body.element = runCatching { response.bodyAsText() }.getOrNull()
                    Log.e("Landadex Manager", "HTTP error ${response.status}, body: ${body.element}")
                    APIResponse.Error(APIError(response.status, body.element))
                }
            } catch (tooMany: HttpService.TooManyRequestsException) {
                // These rethrows must come before the Throwable catch, which would otherwise wrap
                // them into a Failure.
                throw tooMany
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Transient network errors leave as exceptions instead of becoming a Failure
                // response.
                if (isTransientNetworkError(e)) {
                    throw e
                }
                Log.e(
                    "Landadex Manager",
                    "Request failed: ${e::class.simpleName}: ${e.message}, body: ${body.element}"
                )
                APIResponse.Failure(APIFailure(e, body.element))
            }
        }
}

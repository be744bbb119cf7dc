/*
 * Fetches the artifacts of a GitHub Actions run as a suspend function wrapped in
 * HttpService.runWith429Retry. Each attempt builds its request from the configure lambda, runs it
 * on the service's client, and maps the outcome to Success, Error or Failure. The raw body is
 * written into the shared ref so that callers and the failure logs can see it.
 */
package app.landadex.manager.network.api

import android.util.Log

import app.landadex.manager.network.dto.GitHubActionRunArtifacts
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

/**
 * Fetches the artifacts of a GitHub Actions run, retrying on HTTP 429.
 * [body] receives the raw response text so that failures can log it.
 */
internal class RunArtifactRequest(
    private val service: HttpService,
    private val retryOn429: Boolean,
    private val body: Ref.ObjectRef<String?>,
    private val configure: HttpRequestBuilder.() -> Unit,
) : suspend () -> APIResponse<GitHubActionRunArtifacts> {
    override suspend fun invoke(): APIResponse<GitHubActionRunArtifacts> =
        service.runWith429Retry("request", retryOn429) {
            try {
                // The builder is rebuilt on every attempt, so a retry never reuses an earlier
                // request.
                val builder = HttpRequestBuilder().apply(configure)
                Log.i(tag, "HttpService.request: Connecting to URL: ${builder.url.buildString()}")
                val response = HttpStatement(builder, service.http).execute()
                // A 429 is thrown rather than returned, carrying the delay from retryAfterMillis,
                // so runWith429Retry can act on it.
                if (response.status == HttpStatusCode.TooManyRequests)
                    throw HttpService.TooManyRequestsException(service.retryAfterMillis(response))
                if (response.status.isSuccess()) {
                    body.element = response.bodyAsText()
                    APIResponse.Success(
                        service.json.decodeFromString(GitHubActionRunArtifacts.serializer(), body.element!!)
                    )
                } else {
                    // Reading the error body can itself fail; in that case it becomes null and the
                    // HTTP status is still reported.
                    body.element = runCatching { response.bodyAsText() }.getOrNull()
                    Log.e(tag, "HTTP error ${response.status}, body: ${body.element}")
                    APIResponse.Error(APIError(response.status, body.element))
                }
            } catch (e: HttpService.TooManyRequestsException) {
                // This catch and the CancellationException catch must come before the Throwable
                // catch, or these exceptions would become a Failure.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Transient network errors propagate instead of becoming a Failure. Any other
                // exception, such as a decode error, becomes a Failure that carries the body read
                // so far.
                if (e.isTransientNetworkError()) throw e
                Log.e(tag, "Request failed: ${e::class.simpleName}: ${e.message}, body: ${body.element}")
                APIResponse.Failure(APIFailure(e, body.element))
            }
        }

    private companion object {
        const val tag = "Landadex Manager"
    }
}

/*
 * Sends one configured HTTP request through a shared HttpService and turns the outcome into an
 * APIResponse carrying decoded GitHubActionRuns. Rate-limit, cancellation and transient network
 * errors escape to the runWith429Retry wrapper, while other errors become Failure values.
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
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

class ReleaseAPIAssetRequest(
    private val service: HttpService,
    private val retryOn429: Boolean,
    private val body: Ref.ObjectRef<String?>,
    private val configure: HttpRequestBuilder.() -> Unit
) {
    suspend operator fun invoke(): APIResponse<GitHubActionRuns> =
        service.runWith429Retry("request", retryOn429) {
            try {
                val builder = HttpRequestBuilder().apply(configure)

                Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${builder.url.buildString()}")

                val response: HttpResponse = HttpStatement(builder, service.http).execute()

                if (response.status == HttpStatusCode.TooManyRequests) {
                    // Throwing instead of returning lets runWith429Retry see the 429 along with
                    // the wait taken from the response.
                    throw HttpService.TooManyRequestsException(service.retryAfterMillis(response))
                }

                if (response.status.isSuccess()) {
                    // Stored before decoding, so a JSON decode exception still logs this text and
                    // passes it into the Failure.
                    body.element = response.bodyAsText()
                    APIResponse.Success(
                        service.json.decodeFromString<GitHubActionRuns>(body.element!!)
                    )
                } else {
                    // runCatching turns an unreadable error body into null rather than letting it
                    // become a Failure.
                    body.element = runCatching { response.bodyAsText() }.getOrNull()

                    val status = response.status
                    Log.e("Landadex Manager", "HTTP error $status, body: ${body.element}")
                    APIResponse.Error(APIError(response.status, body.element))
                }
            } catch (throwable: HttpService.TooManyRequestsException) {
                // Rethrown here because the catch-all below would otherwise wrap it as a Failure.
                throw throwable
            } catch (throwable: CancellationException) {
                throw throwable
            } catch (throwable: Throwable) {
                // Transient errors are left to the enclosing wrapper instead of being reported as
                // Failure.
                if (isTransientNetworkError(throwable)) throw throwable
                Log.e("Landadex Manager", "Request failed: ${throwable::class.simpleName}: ${throwable.message}, body: ${body.element}")
                APIResponse.Failure(APIFailure(throwable, body.element))
            }
        }
}

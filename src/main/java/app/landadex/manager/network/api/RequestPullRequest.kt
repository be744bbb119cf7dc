/*
 * Sends one GitHub pull request call through the service's Ktor client and turns the result into
 * an APIResponse: Success with the decoded pull request, Error with the HTTP status and body, or
 * Failure with the exception. The attempt runs inside runWith429Retry, which gets the retryOn429
 * flag, and a 429 status is thrown to it as TooManyRequestsException. The caller's body ref keeps
 * the raw response text, so the text can still be read after decoding fails.
 */
package app.landadex.manager.network.api

import android.util.Log
import app.landadex.manager.network.dto.GitHubPullRequest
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

internal object PullRequestRequest {
    suspend fun HttpService.requestPullRequest(
        retryOn429: Boolean,
        body: Ref.ObjectRef<String?>,
        configure: HttpRequestBuilder.() -> Unit
    ): APIResponse<GitHubPullRequest> {
        return runWith429Retry("request", retryOn429) {
            try {
                val response = http.request {
                    // configure runs first so the logged URL includes whatever the caller set.
                    configure()
                    Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${this.url.buildString()}")
                }

                if (response.status == HttpStatusCode.TooManyRequests) {
                    throw HttpService.TooManyRequestsException(response.retryAfterMillis())
                }

                if (response.status.isSuccess()) {
                    // Stored before decoding, so a decode exception's Failure still carries the
                    // text.
                    body.element = response.bodyAsText()
                    val data = json.decodeFromString<GitHubPullRequest>(body.element!!)

                    APIResponse.Success(data)
                } else {
                    // runCatching keeps an unreadable error body from turning this Error into a
                    // Failure; body is then null.
                    body.element = runCatching { response.bodyAsText() }.getOrNull()
                    Log.e("Landadex Manager", "HTTP error ${response.status}, body: ${body.element}")

                    APIResponse.Error(APIError(response.status, body.element))
                }
            } catch (e: HttpService.TooManyRequestsException) {
                // Rethrown so the Throwable catch below cannot wrap the 429 signal as a Failure.
                throw e
            } catch (e: CancellationException) {
                // Lets coroutine cancellation propagate instead of becoming a Failure.
                throw e
            } catch (e: Throwable) {
                // Don't swallow connectivity exceptions. Let them bubble.
                if (e.isTransientNetworkError()) throw e
                
                Log.e(
                    "Landadex Manager",
                    "Request failed: ${e::class.simpleName}: ${e.message}, body: ${body.element}"
                )
                // body.element is null here if the failure happened before any text was read.
                APIResponse.Failure(APIFailure(e, body.element))
            }
        }
    }
}

/*
 * Runs one HTTP attempt that fetches a JSON list of GitHubRelease and sorts the outcome into
 * Success, Error or Failure. The caller's builder configures the request, and the attempt then
 * logs the URL. The raw response text goes into the shared body holder, so it stays readable after
 * the call. A 429 response, cancellation and transient network errors are thrown rather than
 * returned.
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
import io.ktor.client.request.request
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref

class ReleaseAPIFetchReleaseAssetGithubRequestAttempt(
    private val service: HttpService,
    private val body: Ref.ObjectRef<String?>,
    private val builder: HttpRequestBuilder.() -> Unit
) {
    suspend operator fun invoke(): APIResponse<List<GitHubRelease>> = try {
        val response: HttpResponse = service.http.request {
            builder()
            Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${url.buildString()}")
        }

        // A 429 is thrown, with the delay from retryAfterMillis, so a retry wrapper such as
        // runWith429Retry can catch it. The catch below rethrows it so the Throwable branch
        // doesn't wrap it.
        if (response.status == HttpStatusCode.TooManyRequests) {
            throw HttpService.TooManyRequestsException(service.retryAfterMillis(response))
        }

        if (response.status.isSuccess()) {
            // The text is stored before decoding, so a parse failure still reports the raw body in
            // its Failure.
            body.element = response.bodyAsText()

            val parsed: List<GitHubRelease> = service.json.decodeFromString<List<GitHubRelease>>(body.element!!)
            APIResponse.Success(parsed)
        } else {
            // If the error body can't be read, it becomes null and the result stays an HTTP Error
            // rather than a Failure.
            body.element = runCatching { response.bodyAsText() }.getOrNull()
            Log.e("Landadex Manager", "HTTP error ${response.status}, body: ${body.element}")
            APIResponse.Error(APIError(response.status, body.element))
        }
    } catch (e: HttpService.TooManyRequestsException) {
        throw e
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation isn't turned into a Failure result.
        throw e
    } catch (e: Throwable) {
        if (e.isTransientNetworkError())
            throw e

        Log.e("Landadex Manager", "Request failed: ${e::class.simpleName}: ${e.message}, body: ${body.element}")
        APIResponse.Failure(APIFailure(e, body.element))
    }
}

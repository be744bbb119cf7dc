package app.landadex.manager.network.api

import android.util.Log
import app.landadex.manager.network.dto.GitHubRelease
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
import kotlinx.serialization.builtins.ListSerializer

class ReleaseAPIFetchReleaseAssetGithubRequest(
    private val service: HttpService,
    private val retryOn429: Boolean,
    private val body: Ref.ObjectRef<String?>,
    private val builder: HttpRequestBuilder.() -> Unit
) {
    /**
     * The attempt is built once and invoked per try; each try writes its response text into the
     * shared body ref.
     */
    suspend operator fun invoke(): APIResponse<List<GitHubRelease>> = service.runWith429Retry("request", retryOn429, ReleaseAPIFetchReleaseAssetGithubRequestAttempt(service, body, builder)::invoke)
}

/**
 * Performs an HTTP request configured by [builder], treats the response body
 * as a JSON array of [GitHubRelease], and returns the parsed list. Logs the
 * URL, maps HTTP errors and exceptions to [APIResponse.Error] /
 * [APIResponse.Failure], and captures the response body for diagnostics.
 *
 * Errors matched by [isTransientNetworkError] are rethrown to the caller.
 */
internal suspend fun HttpService.fetchReleaseAssetGithubRequest(
    retryOn429: Boolean,
    builder: HttpRequestBuilder.() -> Unit,
): APIResponse<List<GitHubRelease>> {
    // Declared outside the try so the catch can attach whatever body was read.
    var body: Any? = null
    return runWith429Retry("request", retryOn429) {
        try {
            val response = http.request {
                builder()
                // Logged after builder() so the URL includes whatever the builder set.
                Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${url.buildString()}")
            }
            if (response.status == HttpStatusCode.TooManyRequests) {
                throw TooManyRequestsException(retryAfterMillis(response))
            }
            if (response.status.isSuccess()) {
                // Stored before decoding, so a JSON parse failure still reports the raw body in
                // the Failure.
                body = response.bodyAsText()
                return@runWith429Retry APIResponse.Success(
                    json.decodeFromString(ListSerializer(GitHubRelease.serializer()), body as String)
                )
            } else {
                // Reading an error body can itself fail; the Error is then built with a null body.
                body = runCatching { response.bodyAsText() }.getOrNull()
                Log.e("Landadex Manager", "HTTP error ${response.status}, body: $body")
                return@runWith429Retry APIResponse.Error(
                    APIError(response.status, body as String?)
                )
            }
        } catch (e: TooManyRequestsException) {
            // Rethrown so runWith429Retry sees the 429 instead of the Throwable catch turning it
            // into a Failure.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a
            // Failure.
            throw e
        } catch (e: Throwable) {
            // Transient network errors are left to the caller instead of being wrapped.
            if (isTransientNetworkError(e)) throw e
            Log.e("Landadex Manager", "Request failed: ${e::class.simpleName}: ${e.message}, body: $body")
            return@runWith429Retry APIResponse.Failure(
                APIFailure(e, body as String?)
            )
        }
    }
}

/*
 * Builds a GET request for a pull request under the repository's API base, runs it through the
 * service's client and maps the outcome to an APIResponse. A success decodes the body as a
 * GitHubPullRequest, any other status becomes an Error with the status and body, and other
 * throwables become a Failure. A 429 status and coroutine cancellation are rethrown rather than
 * wrapped. The raw body is stored in the shared ref before decoding, so a parse failure still
 * reports the text.
 */
package app.landadex.manager.network.api

import android.util.Log

import app.landadex.manager.network.dto.GitHubPullRequest
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.utils.APIError
import app.landadex.manager.network.utils.APIFailure
import app.landadex.manager.network.utils.APIResponse

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

/** Fetches and deserializes a GitHub pull request from the resolved [path]. */
internal suspend inline fun HttpService.githubRequest(
    body: Ref.ObjectRef<String?>,
    pat: String,
    config: LandadexAPI.RepoConfig,
    path: String,
): APIResponse<GitHubPullRequest> = try {
    val builder = HttpRequestBuilder().apply {
        // A blank token sends the request with no Authorization header.
        pat.takeIf { it.isNotBlank() }?.let { header(HttpHeaders.Authorization, "Bearer $it") }
        // Trimming leading slashes keeps a path such as "/repos/x" from producing a double slash
        // after the base.
        url("${config.apiBase}/${path.trimStart('/')}")
    }
    Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${builder.url.buildString()}")
    val resp = HttpStatement(builder, http).execute()
    if (resp.status == HttpStatusCode.TooManyRequests) {
        throw HttpService.TooManyRequestsException(retryAfterMillis(resp))
    }
    if (resp.status.isSuccess()) {
        // Stored before decoding so the catch below can include the text if decoding throws.
        body.element = resp.bodyAsText()
        APIResponse.Success(json.decodeFromString<GitHubPullRequest>(body.element!!))
    } else {
        // A failing read leaves the body null instead of turning the Error into a Failure.
        body.element = runCatching { resp.bodyAsText() }.getOrNull()
        Log.e("Landadex Manager", "HTTP error ${resp.status}, body: ${body.element}")
        APIResponse.Error(APIError(resp.status, body.element))
    }
} catch (e: HttpService.TooManyRequestsException) {
    // Rate limiting is left to the caller
    throw e
} catch (e: CancellationException) {
    // Must be caught before Throwable, or cancellation would be swallowed as a Failure.
    throw e
} catch (e: Throwable) {
    Log.e("Landadex Manager", "Request failed: ${e::class.simpleName}: ${e.message}, body: ${body.element}")
    APIResponse.Failure(APIFailure(e, body.element))
}

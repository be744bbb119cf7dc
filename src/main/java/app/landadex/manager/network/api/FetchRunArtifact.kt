/*
 * Fetches one GitHub Actions run-artifacts resource over Ktor and turns the outcome into an
 * APIResponse. The raw response text goes into the caller's body reference before parsing, so the
 * caller can still inspect it when decoding fails. A 429 status and coroutine cancellation are
 * rethrown. Other exceptions become Failure, and other non-success statuses become Error.
 */
package app.landadex.manager.network.api

import android.util.Log

import app.landadex.manager.network.dto.GitHubActionRunArtifacts
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.utils.APIError
import app.landadex.manager.network.utils.APIFailure
import app.landadex.manager.network.utils.APIResponse

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

suspend fun HttpService.fetchRunArtifact(
    body: Ref.ObjectRef<String?>,
    pat: String,
    config: LandadexAPI.RepoConfig,
    path: String ) : APIResponse<GitHubActionRunArtifacts> {
    return try {
        val builder = HttpRequestBuilder().apply {
            // The header is added only for a non-blank token; a blank one sends an unauthenticated
            // request.
            if (pat.isNotBlank()) header("Authorization", "Bearer $pat")
            // Leading slashes are trimmed so exactly one separator remains: path "/runs/7" gives
            // "<apiBase>/runs/7".
            url("${ config.apiBase }/${ path.trimStart('/') }")
        }
        Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${builder.url.buildString()}")
        HttpStatement(builder, http).execute().let {
            if (it.status == HttpStatusCode.TooManyRequests) {
                throw HttpService.TooManyRequestsException(retryAfterMillis(it))
            } else if (it.status.isSuccess()){
                body.element = it.bodyAsText()
            } else {
                // If the error body cannot be read, it becomes null, so the status error is still
                // returned.
                body.element = runCatching { it.bodyAsText() }.getOrNull()
                Log.e("Landadex Manager", "HTTP error ${it.status}, body: ${body.element}")
                return APIResponse.Error(
                    error = APIError(it.status, body.element)
                )
            }
        }
        // Only the success branch reaches here, and it has set body.element. A JSON decode error
        // falls through to the Throwable catch.
        APIResponse.Success(json.decodeFromString<GitHubActionRunArtifacts>(body.element!!))
    } catch (e: HttpService.TooManyRequestsException) {
        throw e
    } catch (e: CancellationException) {
        // Cancellation is rethrown so it is never reported as a Failure.
        throw e
    } catch (e: Throwable) {
        // body.element holds the unparsed text after a decode error, or null if no response was
        // read.
        Log.e("Landadex Manager", "Request failed: ${e::class.simpleName}: ${e.message}, body: ${body.element}")
        APIResponse.Failure(
            error = APIFailure(e, body.element)
        )
    }
}

/*
 * Requests workflow runs from the repository's API base and reports the result as Success with the
 * decoded GitHubActionRuns, Error when the status is not a success, or Failure when something
 * throws. The body text is written into responseBody before decoding, so the caller and the logs
 * can see it afterwards. Only a 429 status and cancellation escape as exceptions.
 */
package app.pelbetix.manager.network.api

import android.util.Log

import androidx.room.Room

import app.pelbetix.manager.network.dto.GitHubActionRuns
import app.pelbetix.manager.network.service.HttpService
import app.pelbetix.manager.network.utils.APIResponse

import brut.util.BrutIO

import coil.util._Bitmaps

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.URLDecodeException

import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlin.text.Charsets

/**
 * Fetches workflow runs from the GitHub API at [normalizedPath] below the repository's API base.
 * The raw response body is kept in [responseBody] so callers can inspect it after the request.
 */
suspend fun HttpService.githubRequestActionRuns(
    normalizedPath: String,
    pat: String,
    config: PelbeTixAPI.RepoConfig,
    responseBody: Ref.ObjectRef<String?>
): APIResponse<GitHubActionRuns> {
    try {
        val builder = HttpRequestBuilder()
        // A pat that is empty or only whitespace becomes null, so the request goes out without
        // calling Room.header.
        val token = pat.takeUnless { it.isBlank() }
        if (token != null) {
            Room.header(builder, "Authorization", "Bearer $token")
        }
        BrutIO.url(builder, "${config.apiBase}/$normalizedPath")
        Log.d("Landadex Manager", "HttpService.request: Connecting to URL: ${builder.url.buildString()}")
        val response = HttpStatement(builder, http).execute()
        if (response.status == HttpStatusCode.TooManyRequests) {
            // The retry delay comes from HttpService.retryAfterMillis(response), and the first
            // catch clause rethrows this exception so callers can wait and try again.
            throw HttpService.TooManyRequestsException(HttpService.retryAfterMillis(response))
        }
        if (_Bitmaps.isSuccess(response.status)) {
            responseBody.element = response.bodyAsText(Charsets.UTF_8)
            // A JSON body that does not fit GitHubActionRuns makes decoding throw, which leads to
            // a Failure that carries the body already stored.
            return APIResponse.Success(json.decodeFromString(GitHubActionRuns.serializer(), responseBody.element!!))
        }
        // The error body is optional; a failure while reading it is not reported
        responseBody.element = try {
            response.bodyAsText(Charsets.UTF_8)
        } catch (_: Throwable) {
            null
        }
        Log.e(
            "Landadex Manager",
            "Failed to fetch: API error, http status: ${response.status}, body: ${responseBody.element}"
        )
        return APIResponse.Error(URLDecodeException(response.status, responseBody.element))
    } catch (e: HttpService.TooManyRequestsException) {
        throw e
    } catch (e: CancellationException) {
        // Without this clause, the Throwable catch would turn cancellation into a Failure.
        throw e
    } catch (e: Throwable) {
        Log.e("Landadex Manager", "Failed to fetch: error: $e, body: ${responseBody.element}")
        return APIResponse.Failure(URLDecodeException(e, responseBody.element))
    }
}

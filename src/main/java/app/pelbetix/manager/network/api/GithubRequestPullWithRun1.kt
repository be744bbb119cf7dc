/*
 * Requests a pull request from the repository's API base and turns the result into one of three
 * outcomes: Success with the decoded GitHubPullRequest, Error for a non-success status, or Failure
 * for anything thrown. The raw body goes into the caller's responseBody holder before decoding, so
 * it is still there when decoding fails. A 429 status and coroutine cancellation leave as
 * exceptions.
 */
package app.pelbetix.manager.network.api

import android.util.Log

import androidx.room.Room

import app.pelbetix.manager.network.dto.GitHubPullRequest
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
 * Fetches a pull request from the GitHub API at [normalizedPath] below the repository's API base.
 * The raw response body is kept in [responseBody] so callers can inspect it after the request.
 */
suspend fun HttpService.githubRequestPullWithRun(
    normalizedPath: String,
    pat: String,
    config: PelbeTixAPI.RepoConfig,
    responseBody: Ref.ObjectRef<String?>
): APIResponse<GitHubPullRequest> {
    try {
        val builder = HttpRequestBuilder()
        // A blank or whitespace-only pat gives null, so Room.header is skipped and no bearer value
        // is sent.
        val token = pat.takeUnless { it.isBlank() }
        if (token != null) {
            Room.header(builder, "Authorization", "Bearer $token")
        }
        BrutIO.url(builder, "${config.apiBase}/$normalizedPath")
        Log.d("Landadex Manager", "HttpService.request: Connecting to URL: ${builder.url.buildString()}")
        val response = HttpStatement(builder, http).execute()
        if (response.status == HttpStatusCode.TooManyRequests) {
            // A 429 becomes a TooManyRequestsException holding
            // HttpService.retryAfterMillis(response), and the outer catch rethrows it instead of
            // wrapping it as a Failure.
            throw HttpService.TooManyRequestsException(HttpService.retryAfterMillis(response))
        }
        if (_Bitmaps.isSuccess(response.status)) {
            responseBody.element = response.bodyAsText(Charsets.UTF_8)
            // If a 2xx body does not decode, decodeFromString throws into the generic catch, so
            // the result is a Failure that still holds the body stored on the line above.
            return APIResponse.Success(json.decodeFromString(GitHubPullRequest.serializer(), responseBody.element!!))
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
        // Rethrowing lets coroutine cancellation propagate instead of being reported as a Failure.
        throw e
    } catch (e: Throwable) {
        Log.e("Landadex Manager", "Failed to fetch: error: $e, body: ${responseBody.element}")
        return APIResponse.Failure(URLDecodeException(e, responseBody.element))
    }
}

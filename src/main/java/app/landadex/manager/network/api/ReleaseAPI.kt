/*
 * Builds HTTP requests for release assets and parses GitHub release URLs and timestamps.
 * requestPatches runs one request inside runWith429Retry. It decodes a successful body as a
 * ReleaseAsset, turns a non-success status into APIResponse.Error and turns other exceptions into
 * APIResponse.Failure. HTTP 429, cancellation and transient network errors are thrown out of the
 * block so the retry wrapper or the caller handles them. successOrThrow converts the Error and
 * Failure variants back into exceptions for callers that need the value directly.
 */
package app.landadex.manager.network.api

import android.util.Log
import app.landadex.manager.network.dto.ReleaseAsset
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
import java.net.URI
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset

/**
 * HTTP request returning an [APIResponse].
 * On HTTP errors, response body is logged for debugging.
 *
 * HTTP 429 is thrown as [HttpService.TooManyRequestsException] and handled by
 * [HttpService.runWith429Retry] according to [retryOn429].
 */
private suspend fun HttpService.requestPatches(
    retryOn429: Boolean,
    builder: HttpRequestBuilder.() -> Unit
): APIResponse<ReleaseAsset> {
    // Declared outside the retry block and the try so the catch can log the last body read,
    // including one that failed to decode.
    var responseBodyForErrorLog: String? = null
    return runWith429Retry("request", retryOn429) {
        try {
            val requestBuilder = HttpRequestBuilder().apply(builder)
            Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${requestBuilder.url.buildString()}")
            val response = HttpStatement(requestBuilder, http).execute()
            if (response.status == HttpStatusCode.TooManyRequests) {
                throw HttpService.TooManyRequestsException(response.retryAfterMillis())
            }
            if (response.status.isSuccess()) {
                val body = response.bodyAsText()
                // Stored before decoding, so a JSON decoding exception still reports the raw body
                // in the Failure.
                responseBodyForErrorLog = body
                APIResponse.Success(
                    json.decodeFromString(
                        ReleaseAsset.serializer(),
                        body
                    )
                )
            } else {
                // Reading an error body may itself fail; the Error then carries a null body
                // instead of becoming a Failure.
                val body = runCatching { response.bodyAsText() }.getOrNull()
                responseBodyForErrorLog = body
                Log.e("Landadex Manager", "HTTP error ${response.status}, body: $body")
                APIResponse.Error(APIError(response.status, body))
            }
        } catch (e: HttpService.TooManyRequestsException) {
            // Rethrown so the Throwable catch below does not wrap it, letting runWith429Retry see
            // the 429 and its retry delay.
            throw e
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of becoming a Failure.
            throw e
        } catch (e: Throwable) {
            // Transient network errors propagate out of this function rather than being reported
            // as a Failure.
            if (e.isTransientNetworkError()) throw e
            Log.e("Landadex Manager", "Request failed: ${e::class.simpleName}: ${e.message}, body: $responseBodyForErrorLog")
            APIResponse.Failure(APIFailure(e, responseBodyForErrorLog))
        }
    }
}

/**
 * A URL that cannot be parsed yields false instead of throwing.
 */
internal fun isRawGitHubUrl(url: String) =
    runCatching { URI(url).host.equals("raw.githubusercontent.com", ignoreCase = true) }
        .getOrDefault(false)

/**
 * Parses a GitHub release download URL into its owner, repo, tag and asset file name.
 */
internal fun parseReleaseAssetUrl(url: String): ReleaseAssetRef? {
    if (!url.startsWith("https://github.com/")) return null
    val pathPart = url.removePrefix("https://github.com/").substringBefore('?')
    val segments = pathPart.split("/")
    // The path must be owner/repo/releases/download/tag/file, so "o/r/releases/download/v1/a.apk"
    // splits into six segments and passes.
    if (segments.size < 6 || segments[2] != "releases" || segments[3] != "download") return null
    val owner = segments.take(2)
    if (owner.any(String::isBlank)) return null
    val tag = segments[4]
    if (tag.isBlank()) return null
    // Remaining segments are rejoined, so a file name containing slashes keeps them.
    val fileName = segments.drop(5).joinToString("/")
    if (fileName.isBlank()) return null
    return ReleaseAssetRef(owner[0], owner[1], tag, fileName)
}

/**
 * Input already ending in Z or containing '+' is parsed unchanged. Otherwise a '-' after index 10
 * (past the date's own dashes) is taken as a negative offset and kept. Any other input gets 'Z'
 * appended, so it is read as UTC. The result is the UTC wall-clock time.
 */
fun parseTimestamp(date: String): LocalDateTime =
    (date.takeIf { it.endsWith("Z", ignoreCase = true) || "+" in it }
        ?: if ("T" in date && date.lastIndexOf("-") > 10) date else date + 'Z')
        .let(OffsetDateTime::parse)
        .atZoneSameInstant(ZoneOffset.UTC)
        .toLocalDateTime()

/**
 * Unwraps an [APIResponse], on failure, throws an exception with [what].
 */
fun <T> APIResponse<T>.successOrThrow(what: String): T =
    when (this) {
        is APIResponse.Success -> data
        is APIResponse.Error -> throw Exception("Failed fetching $what: ${error.message}", error)
        is APIResponse.Failure -> throw Exception("Failed fetching $what: ${error.message}", error)
    }

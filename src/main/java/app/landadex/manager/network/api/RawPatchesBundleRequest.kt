/*
 * Fetches a patches release document from a caller-supplied URL and maps the outcome to an
 * APIResponse. It follows the same flow as the pull request fetch, but it sends no Authorization
 * header and decodes the body as PatchesReleaseInfo. A 429 status becomes TooManyRequestsException
 * with a retry delay, and cancellation is rethrown.
 */
package app.landadex.manager.network.api

import android.util.Log

import app.landadex.manager.network.dto.PatchesReleaseInfo
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.utils.APIError
import app.landadex.manager.network.utils.APIFailure
import app.landadex.manager.network.utils.APIResponse

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref

/** Fetches and deserializes the patches release JSON from an arbitrary [url]. */
internal suspend inline fun HttpService.rawPatchesBundleRequest(
    url: String,
    body: Ref.ObjectRef<String?>,
): APIResponse<PatchesReleaseInfo> = try {
    // The URL is used as given, with no base or path joining.
    val builder = HttpRequestBuilder().apply { url(url) }
    Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${builder.url.buildString()}")
    val resp = HttpStatement(builder, http).execute()
    if (resp.status == HttpStatusCode.TooManyRequests) {
        throw HttpService.TooManyRequestsException(retryAfterMillis(resp))
    }
    if (resp.status.isSuccess()) {
        // Saved first so a decode exception's Failure still carries the raw body.
        body.element = resp.bodyAsText()
        APIResponse.Success(json.decodeFromString<PatchesReleaseInfo>(body.element!!))
    } else {
        // runCatching keeps an unreadable error body from escaping as a Failure.
        body.element = runCatching { resp.bodyAsText() }.getOrNull()
        Log.e("Landadex Manager", "HTTP error ${resp.status}, body: ${body.element}")
        APIResponse.Error(APIError(resp.status, body.element))
    }
} catch (e: HttpService.TooManyRequestsException) {
    // Rate limiting is left to the caller
    throw e
} catch (e: CancellationException) {
    // Rethrown so the coroutine's cancellation is not reported as a request failure.
    throw e
} catch (e: Throwable) {
    Log.e("Landadex Manager", "Request failed: ${e::class.simpleName}: ${e.message}, body: ${body.element}")
    APIResponse.Failure(APIFailure(e, body.element))
}

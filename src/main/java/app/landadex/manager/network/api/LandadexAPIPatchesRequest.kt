/*
 * Fetches a LandadexAsset the same way the manager request fetches a release, but without the
 * cache header. A 2xx body is decoded, other statuses become APIResponse.Error with the status and
 * any body, and thrown errors become APIResponse.Failure. A 429 status and cancellation propagate
 * as exceptions.
 */
package app.landadex.manager.network.api

import android.util.Log
import app.landadex.manager.network.dto.LandadexAsset
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.utils.APIError
import app.landadex.manager.network.utils.APIFailure
import app.landadex.manager.network.utils.APIResponse
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess
import kotlin.coroutines.cancellation.CancellationException

internal suspend inline fun HttpService.requestLandadexAssetFromApi(
    url: String
): APIResponse<LandadexAsset> {
    // Kept outside the try so a body read before a decode error still reaches the Failure.
    var bodyText: String? = null

    return try {
        val builder = HttpRequestBuilder().apply { url(url) }
        Log.i("Landadex Manager", "HttpService.request: Connecting to URL: ${builder.url.buildString()}")
        val response = HttpStatement(builder, http).execute()

        // Rate limiting is left to the caller
        if (response.status == HttpStatusCode.TooManyRequests) {
            // The value from retryAfterMillis(response) travels in the exception, which the first
            // catch rethrows untouched.
            throw HttpService.TooManyRequestsException(retryAfterMillis(response))
        }

        if (response.status.isSuccess()) {
            bodyText = response.bodyAsText()
            APIResponse.Success(json.decodeFromString<LandadexAsset>(bodyText))
        } else {
            // A 404 whose body cannot be read still yields an Error with status 404 and a null
            // body.
            bodyText = runCatching { response.bodyAsText() }.getOrNull()
            Log.e("Landadex Manager", "HTTP error ${response.status}, body: $bodyText")
            APIResponse.Error(APIError(response.status, bodyText))
        }
    } catch (e: HttpService.TooManyRequestsException) {
        throw e 
    } catch (e: CancellationException) {
        // Must come before the Throwable catch, or a cancelled coroutine would return a Failure
        // instead of stopping.
        throw e
    } catch (error: Throwable) {
        Log.e("Landadex Manager", "Request failed: ${error::class.simpleName}: ${error.message}, body: $bodyText")
        // Covers network and decode errors alike; bodyText is null unless a body was read first.
        APIResponse.Failure(APIFailure(error, bodyText))
    }
}

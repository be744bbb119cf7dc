/*
 * Fetches a list of GitHub releases by running the request block inside runWith429Retry, labelled
 * "request" and governed by the caller's retryOn429 flag.
 */
package app.landadex.manager.network.api

import app.landadex.manager.network.dto.GitHubRelease
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.utils.APIResponse
import io.ktor.client.request.HttpRequestBuilder

internal suspend inline fun HttpService.releaseAssetRequest(
    retryOn429: Boolean,
    noinline builder: HttpRequestBuilder.() -> Unit
): APIResponse<List<GitHubRelease>> = runWith429Retry("request", retryOn429) {
    // Transient errors and the 429 exception escape this block to the wrapper.
    releaseAssetRequestBlock(builder)
}

/*
 * Sends one GitHub request through service.runWith429Retry, passing the retryRateLimit flag and
 * using githubRequestAttempt as the block it runs.
 */
package app.landadex.manager.network.api

import app.landadex.manager.network.dto.GitHubActionRuns
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.utils.APIResponse
import io.ktor.client.request.HttpRequestBuilder
import kotlin.jvm.internal.Ref

internal suspend fun githubRequest(
    service: HttpService,
    retryRateLimit: Boolean,
    lastResponseBody: Ref.ObjectRef<String?>,
    builder: HttpRequestBuilder.() -> Unit
): APIResponse<GitHubActionRuns> {
    // Each run of this block gets the same lastResponseBody holder, so it keeps the most recent
    // body written by any attempt.
    return service.runWith429Retry("request", retryRateLimit) {
        githubRequestAttempt(
            service = service,
            lastResponseBody = lastResponseBody,
            builder = builder
        )
    }
}

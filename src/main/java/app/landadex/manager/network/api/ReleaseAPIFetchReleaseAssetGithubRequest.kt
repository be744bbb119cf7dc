package app.landadex.manager.network.api

import app.landadex.manager.network.dto.GitHubRelease
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.utils.APIResponse
import io.ktor.client.request.HttpRequestBuilder
import kotlin.jvm.internal.Ref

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

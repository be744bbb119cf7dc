package app.landadex.manager.network.api

import app.landadex.manager.network.dto.GitHubActionRuns
import app.landadex.manager.network.dto.GitHubRelease
import app.landadex.manager.network.dto.ReleaseAsset
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.utils.APIFailure
import app.landadex.manager.network.utils.APIResponse
import app.landadex.manager.util.ChangelogEntry
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpStatusCode
import java.net.URI
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The app's API: the project's own endpoints (manager and patches releases), patch bundle files
 * and changelogs on code hosts, GitHub releases and pull-request artifacts.
 */
class LandadexAPI(val client: HttpService) {
    /** A GitHub repository and the API base its requests go to. */
    data class RepoConfig(
        val owner: String,
        val name: String,
        val apiBase: String = GITHUB_API_URL,
    )

    /** The latest manager release the project's API announces, the pre-release channel when [prerelease]. */
    suspend fun getAppUpdate(prerelease: Boolean = false): APIResponse<ReleaseAsset> =
        when (val response = ReleaseAPI.getManagerFromJson(client, "$API_URL/v1/manager" + if (prerelease) "?prerelease=true" else "", retryOn429 = true)) {
            is APIResponse.Success -> response.asAsset {
                ReleaseAsset(
                    version = it.version,
                    downloadUrl = it.downloadUrl,
                    createdAt = parseTimestamp(it.createdAt),
                    description = it.description,
                )
            }
            is APIResponse.Error -> response
            is APIResponse.Failure -> response
        }

    /** The latest release of the official patches, the pre-release channel when [prerelease]. */
    suspend fun getPatchesUpdate(prerelease: Boolean): APIResponse<ReleaseAsset> {
        val url = "$API_URL/v1/patches" + if (prerelease) "?prerelease=true" else ""
        return when (val response = client.requestLandadexAssetFromApi(url)) {
            is APIResponse.Success -> response.asAsset {
                ReleaseAsset(
                    version = it.version,
                    downloadUrl = it.downloadUrl,
                    createdAt = parseTimestamp(it.createdAt),
                    description = it.description,
                    signatureDownloadUrl = it.signatureDownloadUrl,
                    publicKey = it.publicKey,
                )
            }
            is APIResponse.Error -> response
            is APIResponse.Failure -> response
        }
    }

    /**
     * Fetches the file at [url] and decodes its JSON as [T]. [pat] is sent only to GitHub's raw
     * file host, never to other hosts.
     */
    suspend inline fun <reified T> rawFileRequest(url: String, pat: String = ""): APIResponse<T> =
        when (val response = rawFileText(url, pat)) {
            is APIResponse.Success -> try {
                APIResponse.Success(client.json.decodeFromString<T>(response.data))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                APIResponse.Failure(APIFailure(e, response.data))
            }
            is APIResponse.Error -> response
            is APIResponse.Failure -> response
        }

    @PublishedApi
    internal suspend fun rawFileText(url: String, pat: String): APIResponse<String> =
        client.requestChangelog(
            retryOn429 = true,
            configure = if (pat.isNotBlank() && isRawGitHubUrl(url)) RawFileAuthorizedRequest(pat, url) else RawFileRequestUrl(url)
        )

    /**
     * The changelog beside a patch bundle file on GitHub (`CHANGELOG.md` at the root of the same
     * branch), or null for other hosts.
     */
    fun changelogUrlFromBundleEndpoint(endpoint: String): String? {
        if (!isRawGitHubUrl(endpoint)) return null
        // owner, repo, branch, then the file's path
        val segments = runCatching { URI(endpoint).path.trim('/').split('/') }.getOrNull() ?: return null
        if (segments.size < 4) return null
        return "$RAW_URL/${segments[0]}/${segments[1]}/${segments[2]}/CHANGELOG.md"
    }

    /**
     * The entries of the changelog at [url]; with [prerelease], only those up to the first stable
     * release.
     */
    suspend fun fetchChangelogFromUrl(url: String, prerelease: Boolean): List<ChangelogEntry> {
        val response = client.requestChangelog(retryOn429 = true, configure = RawFileRequestUrl(url))
        response.successOrThrow("changelog")
        return ChangelogParseTask(response, prerelease).run()
    }

    /** The changelog of the official patches on [branch]. */
    suspend fun fetchPatchesChangelog(branch: String, prerelease: Boolean): List<ChangelogEntry> =
        fetchChangelogFromUrl(
            "$RAW_URL/${PATCHES_REPO.owner}/${PATCHES_REPO.name}/$branch/CHANGELOG.md",
            prerelease
        )

    /** The releases of a GitHub repository, newest first. */
    suspend fun getReleases(config: RepoConfig, pat: String = ""): APIResponse<List<GitHubRelease>> {
        val url = "${config.apiBase}/repos/${config.owner}/${config.name}/releases"
        return ReleaseAPIFetchReleaseAssetGithubRequest(
            client,
            retryOn429 = true,
            body = Ref.ObjectRef(),
            builder = githubRequestFor(url, pat)
        )()
    }

    /**
     * The API URL of the asset behind a GitHub release download URL, through which a token
     * downloads it from a private repository; null when there is none.
     */
    suspend fun getReleaseAssetApiUrl(downloadUrl: String, pat: String): String? {
        val ref = parseReleaseAssetUrl(downloadUrl) ?: return null
        val url = "$GITHUB_API_URL/repos/${ref.owner}/${ref.repo}/releases/tags/${ref.tag}"
        val release = client.releaseAssetApiUrlGithubRequest(
            retryOn429 = true,
            body = Ref.ObjectRef(),
            builder = githubRequestFor(url, pat)
        ).successOrThrow("release ${ref.tag}")
        return release.assets.firstOrNull { it.name == ref.decodedFileName }?.url
    }

    /**
     * The download URL of the newest unexpired artifact that GitHub Actions built for the head of
     * pull request [number].
     */
    suspend fun getPullRequestArtifactUrl(config: RepoConfig, number: Int, pat: String): APIResponse<String> {
        val body = Ref.ObjectRef<String?>()
        val repoPath = "repos/${config.owner}/${config.name}"
        val pullRequest = when (val response = client.githubRequest(body, pat, config, "$repoPath/pulls/$number")) {
            is APIResponse.Success -> response.data
            is APIResponse.Error -> return response
            is APIResponse.Failure -> return response
        }
        val runsUrl = "${config.apiBase}/$repoPath/actions/runs?head_sha=${pullRequest.head.sha}"
        val runs: GitHubActionRuns = when (val response = githubRequest(client, true, body, githubRequestFor(runsUrl, pat))) {
            is APIResponse.Success -> response.data
            is APIResponse.Error -> return response
            is APIResponse.Failure -> return response
        }
        for (run in runs.workflowRuns) {
            val artifacts = when (val response = client.fetchRunArtifact(body, pat, config, "$repoPath/actions/runs/${run.id}/artifacts")) {
                is APIResponse.Success -> response.data
                is APIResponse.Error -> return response
                is APIResponse.Failure -> return response
            }
            artifacts.artifacts.filterNot { it.expired }.maxByOrNull { it.createdAt }
                ?.let { return APIResponse.Success(it.archiveDownloadUrl) }
        }
        return APIResponse.Failure(
            APIFailure(NoSuchElementException("No artifact for pull request #$number"), body.element)
        )
    }

    /** Asks GitHub whose token [pat] is. */
    suspend fun checkGitHubPat(pat: String): GitHubPatCheck {
        val response = try {
            client.requestChangelog(retryOn429 = false, configure = GithubAuthorizedRequest(pat, "$GITHUB_API_URL/user"))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return GitHubPatCheck.Unreachable
        }
        return when (response) {
            is APIResponse.Success -> runCatching {
                client.json.parseToJsonElement(response.data).jsonObject.getValue("login").jsonPrimitive.content
            }.fold({ GitHubPatCheck.Valid(it) }, { GitHubPatCheck.Unreachable })
            is APIResponse.Error ->
                if (response.error.statusCode == HttpStatusCode.Unauthorized || response.error.statusCode == HttpStatusCode.Forbidden)
                    GitHubPatCheck.Rejected
                else GitHubPatCheck.Unreachable
            is APIResponse.Failure -> GitHubPatCheck.Unreachable
        }
    }

    /** Sends [pat] only when there is one. */
    private fun githubRequestFor(url: String, pat: String): HttpRequestBuilder.() -> Unit =
        if (pat.isNotBlank()) GithubAuthorizedRequest(pat, url) else GithubRequestUrl(url)

    /** Maps the data of a success; a value that can't be mapped becomes a [APIResponse.Failure]. */
    private inline fun <T> APIResponse.Success<T>.asAsset(map: (T) -> ReleaseAsset): APIResponse<ReleaseAsset> =
        try {
            APIResponse.Success(map(data))
        } catch (e: Exception) {
            APIResponse.Failure(APIFailure(e, null))
        }

    companion object {
        /** The project's own API. */
        const val API_URL = "https://api.landadex.software"
        const val GITHUB_API_URL = "https://api.github.com"
        const val RAW_URL = "https://raw.githubusercontent.com"

        /** The repository of the official patches. */
        val PATCHES_REPO = RepoConfig("sample-org", "sample-patches")
    }
}

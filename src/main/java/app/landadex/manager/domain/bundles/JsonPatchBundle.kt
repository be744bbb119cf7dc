package app.landadex.manager.domain.bundles

import app.landadex.manager.network.dto.ReleaseAsset
import app.landadex.manager.network.utils.APIResponse
import app.landadex.manager.util.SourceUrl
import app.landadex.manager.util.releasePageUrl

import app.landadex.patcher.patch.compareVersions

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * A remote patch bundle whose release info comes from a patches.json manifest.
 */
class JsonPatchBundle(
    name: String,
    uid: Int,
    displayName: String?,
    createdAt: Long?,
    updatedAt: Long?,
    installedVersionSignature: String?,
    error: Throwable?,
    directory: File,
    endpoint: String,
    enabled: Boolean,
    services: RemoteBundleServices,
    /**
     * When `true`, version checks use the `dev` branch if the endpoint
     * supports branch switching. Ignored for unsupported sources — those fall back to stable.
     */
    val usePrerelease: Boolean,
) : RemotePatchBundle(
    name = name,
    uid = uid,
    displayName = displayName,
    createdAt = createdAt,
    updatedAt = updatedAt,
    installedVersionSignature = installedVersionSignature,
    error = error,
    directory = directory,
    endpoint = endpoint,
    enabled = enabled,
    services = services,
) {
    /**
     * APIResponse Error and Failure both rethrow their error, so callers only ever get data or an
     * exception.
     */
    suspend fun fetchManifest(endpoint: String): ReleaseAsset =
        when (val response = api.rawFileRequest<ReleaseAsset>(endpoint)) {
            is APIResponse.Success -> response.data
            is APIResponse.Error -> throw response.error
            is APIResponse.Failure -> throw response.error
        }

    val endpointBranch: String? get() = SourceUrl.parse(endpoint)?.branch

    /**
     * Returns url unchanged when it cannot be parsed or carries no branch.
     */
    fun switchBranchInUrl(url: String, branch: String): String =
        SourceUrl.parse(url)
            ?.takeIf { it.branch != null }
            ?.rawFileUrl(branch)
            ?: url

    /** The endpoint on [branch]; unchanged when [supportsPrerelease] is false. */
    fun endpointOn(branch: String): String =
        if (supportsPrerelease) switchBranchInUrl(endpoint, branch) else endpoint

    /** The patches.json URL matching [usePrerelease] and the supported branch. */
    val activeEndpoint: String
        get() = endpointOn(if (usePrerelease) "dev" else "main")

    /**
     * True when the endpoint is on the main or dev branch.
     * Unsupported endpoints always resolve to stable.
     */
    val supportsPrerelease: Boolean
        get() = Companion.supportsPrerelease(endpoint)

    override suspend fun getLatestInfo(): ReleaseAsset = withContext(Dispatchers.IO) {
        val latest = if (usePrerelease && supportsPrerelease) {
            // Prerelease on supported source: compare dev's manifest with
            // stable's and keep the higher version. A branch that fails
            // to load falls back to the other one.
            coroutineScope {
                // Both manifests load concurrently, and any exception becomes null so one failing
                // branch cannot cancel the other.
                val devDeferred = async { runCatching { fetchManifest(endpointOn("dev")) }.getOrNull() }
                val stableDeferred = async { runCatching { fetchManifest(endpointOn("main")) }.getOrNull() }
                val devAsset = devDeferred.await()
                val stableAsset = stableDeferred.await()
                val fetched = when {
                    // Only when both branches failed to load does this throw; one missing branch
                    // falls back to the other.
                    devAsset == null -> stableAsset ?: error("No release found for $name")
                    stableAsset == null -> devAsset
                    // Ties go to dev, so dev 1.2.0 against main 1.2.0 returns the dev manifest.
                    compareVersions(devAsset.version, stableAsset.version) >= 0 -> devAsset
                    else -> stableAsset
                }
                return@coroutineScope fetched
            }
        } else {
            // On an unsupported source, activeEndpoint is the endpoint unchanged, whatever
            // usePrerelease says.
            fetchManifest(activeEndpoint)
        }

        // patches.json doesn't always include pageUrl, so infer it from the endpoint.
        if (latest.pageUrl != null) return@withContext latest
        // The page URL is inferred from the configured endpoint, not the branch the manifest came
        // from.
        val inferredPageUrl = inferPageUrlFromEndpoint(endpoint)
        // With a blank version, pageUrl is the inferred base URL rather than a release page.
        latest.copy(
            pageUrl = if (inferredPageUrl != null && latest.version.isNotBlank())
                releasePageUrl(inferredPageUrl, latest.version)
            else inferredPageUrl
        )
    }

    /**
     * The cache key includes the URL, so dev and main changelogs are cached separately.
     */
    override suspend fun fetchChangelogEntries() =
        api.changelogUrlFromBundleEndpoint(activeEndpoint)
            ?.let { url ->
                fetchAndCacheEntries("$uid|$url") { api.fetchChangelogFromUrl(url, usePrerelease) }
            }
            ?: emptyList()

    /**
     * The full changelog always reads main and ignores usePrerelease.
     */
    override suspend fun fetchFullChangelogEntries() =
        api.changelogUrlFromBundleEndpoint(endpointOn("main"))
            ?.let { url ->
                fetchAndCacheEntries("$uid|$url|full") {
                    api.fetchChangelogFromUrl(url, false)
                }
            }
            ?: emptyList()

    override fun copy(
        error: Throwable?,
        name: String,
        displayName: String?,
        createdAt: Long?,
        updatedAt: Long?,
        enabled: Boolean
    ) = JsonPatchBundle(
        name = name,
        uid = uid,
        displayName = displayName,
        createdAt = createdAt,
        updatedAt = updatedAt,
        installedVersionSignature = installedVersionSignature,
        error = error,
        directory = directory,
        endpoint = endpoint,
        enabled = enabled,
        services = services,
        usePrerelease = usePrerelease,
    )

    /**
     * Keeps every other field and only replaces usePrerelease.
     */
    fun copy(usePrerelease: Boolean) = JsonPatchBundle(
        name = name,
        uid = uid,
        displayName = displayName,
        createdAt = createdAt,
        updatedAt = updatedAt,
        installedVersionSignature = installedVersionSignature,
        error = error,
        directory = directory,
        endpoint = endpoint,
        enabled = enabled,
        services = services,
        usePrerelease = usePrerelease,
    )

    companion object {
        /**
         * True when [url] is on the main or dev branch.
         */
        fun supportsPrerelease(url: String): Boolean {
            val branch = SourceUrl.parse(url)?.branch
            // Any other branch, no branch, or an unparseable URL gives false.
            return branch == "main" || branch == "dev"
        }
    }
}

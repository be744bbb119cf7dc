/*
 * Fetches release info and changelogs for a remote patch bundle through the api client, picking
 * the prerelease or stable channel with usePrerelease. Changelogs pass through
 * fetchAndCacheEntries under keys built from uid and branch, and both copy overloads rebuild the
 * bundle with every other field carried across.
 */
package app.landadex.manager.domain.bundles

import app.landadex.manager.network.dto.ReleaseAsset
import app.landadex.manager.network.utils.APIResponse
import app.landadex.manager.util.ChangelogEntry
import java.io.File

/**
 * Patch bundle source fetched through the release API.
 */
class APIPatchBundle(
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
    val usePrerelease: Boolean
) : RemotePatchBundle(
    name,
    uid,
    displayName,
    createdAt,
    updatedAt,
    installedVersionSignature,
    error,
    directory,
    endpoint,
    enabled,
    services
) {
    override val addSourceLink: String? get() = null
    /**
     * The patch source entry comes from the fixed repository address through
     * patchSourceEntryForEndpoint, not from this bundle's endpoint.
     */
    override val patchSourceEntry: String get() = patchSourceEntryForEndpoint("https://git.example/sample-org/sample-patches")
    override val browsePageUrl: String get() = "https://git.example/sample-org/sample-patches"
    override val issuesPageUrl: String get() = "https://git.example/sample-org/sample-patches/issues"

    override suspend fun fetchChangelogEntries(): List<ChangelogEntry> {
        // Prerelease reads the dev branch and stable reads main, so for uid 3 with prerelease on
        // the cache key is "3|dev".
        val branch = if (usePrerelease) "dev" else "main"
        return fetchAndCacheEntries(cacheKey = "$uid|$branch") {
            api.fetchPatchesChangelog(branch, usePrerelease)
        }
    }

    override suspend fun fetchFullChangelogEntries(): List<ChangelogEntry> {
        // The full changelog always reads stable main, whatever usePrerelease says, and the
        // "|full" suffix keeps it from sharing a cache entry with the short main changelog.
        return fetchAndCacheEntries(cacheKey = "$uid|main|full") {
            api.fetchPatchesChangelog("main", false)
        }
    }

    override suspend fun getLatestInfo(): ReleaseAsset {
        // Both Error and Failure rethrow their error, so callers see a failed request only as an
        // exception.
        val info = when (val response = api.getPatchesUpdate(usePrerelease)) {
            is APIResponse.Success -> response.data
            is APIResponse.Error -> throw response.error
            is APIResponse.Failure -> throw response.error
        }

        // A public key returned by the API is kept, and the built-in key is used only when the
        // release has none.
        return info.copy(
            publicKey = info.publicKey
                ?: "g8Ys9leTu2yeixojeR35HrNkK6eOSLpA6nNIizRutqI="
        )
    }

    override fun copy(
        error: Throwable?,
        name: String,
        displayName: String?,
        createdAt: Long?,
        updatedAt: Long?,
        enabled: Boolean
    ) = APIPatchBundle(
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
        usePrerelease = usePrerelease
    )

    /**
     * Changes only the release channel and keeps uid, directory, endpoint and error as they are.
     */
    fun copy(usePrerelease: Boolean) = APIPatchBundle(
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
        usePrerelease = usePrerelease
    )
}

package app.landadex.manager.domain.bundles

import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.network.api.LandadexAPI
import app.landadex.manager.network.dto.ReleaseAsset
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.util.ChangelogEntry
import app.landadex.manager.util.SourceUrl
import app.landadex.manager.util.TimedCache
import java.io.File

/** What remote sources fetch their releases and changelogs with, shared by every instance. */
class RemoteBundleServices(
    val api: LandadexAPI,
    val http: HttpService,
    val prefs: PreferencesManager,
) {
    /** Fetched changelogs, kept for a while so reopening a changelog doesn't fetch it again. */
    internal val changelogs = TimedCache(CHANGELOG_TTL_MILLIS)

    private companion object {
        const val CHANGELOG_TTL_MILLIS = 10 * 60 * 1000L
    }
}

/**
 * A patch source whose bundle is downloaded from [endpoint].
 *
 * @param installedVersionSignature The version of the release the installed bundle came from.
 */
sealed class RemotePatchBundle(
    name: String,
    uid: Int,
    displayName: String?,
    createdAt: Long?,
    updatedAt: Long?,
    val installedVersionSignature: String?,
    error: Throwable?,
    directory: File,
    val endpoint: String,
    enabled: Boolean,
    protected val services: RemoteBundleServices,
) : PatchBundleSource(name, uid, displayName, createdAt, updatedAt, error, directory, enabled) {
    protected val api: LandadexAPI get() = services.api

    override val version: String? get() = installedVersionSignature

    /** The link that adds this source, to share with others. */
    open val addSourceLink: String? get() = endpoint

    /** How the source names itself to APK download helpers. */
    open val patchSourceEntry: String get() = patchSourceEntryForEndpoint(endpoint)

    /** The web page of the source's repository, if it can be told. */
    open val browsePageUrl: String? get() = inferPageUrlFromEndpoint(endpoint)

    /** The issues page of the source's repository, if it can be told. */
    open val issuesPageUrl: String? get() = SourceUrl.parse(endpoint)?.issuesUrl

    override val sourceUrl: String get() = browsePageUrl?.let { "$it/releases" } ?: endpoint

    /** The release the source offers now. */
    abstract suspend fun getLatestInfo(): ReleaseAsset

    suspend fun fetchLatestReleaseInfo(): ReleaseAsset = getLatestInfo()

    /** The changelog of the channel the source follows, newest first. */
    abstract suspend fun fetchChangelogEntries(): List<ChangelogEntry>

    /** The changelog of the stable channel, newest first. */
    abstract suspend fun fetchFullChangelogEntries(): List<ChangelogEntry>

    /** The [releaseLimit] newest entries of [fetchChangelogEntries]; all of them when null. */
    suspend fun fetchChangelogEntries(releaseLimit: Int?): List<ChangelogEntry> =
        fetchChangelogEntries().let { entries -> releaseLimit?.let(entries::take) ?: entries }

    /** Fetches with [fetch] unless entries are cached under [cacheKey]. */
    protected suspend fun fetchAndCacheEntries(
        cacheKey: String,
        fetch: suspend () -> List<ChangelogEntry>,
    ): List<ChangelogEntry> {
        @Suppress("UNCHECKED_CAST")
        (services.changelogs.get(cacheKey) as List<ChangelogEntry>?)?.let { return it }
        return fetch().also { services.changelogs.set(cacheKey, it) }
    }

    /** The repository key of [url] on a known host, else [url] itself. */
    fun patchSourceEntryForEndpoint(url: String): String = SourceUrl.parse(url)?.repositoryKey ?: url

    abstract override fun copy(
        error: Throwable?,
        name: String,
        displayName: String?,
        createdAt: Long?,
        updatedAt: Long?,
        enabled: Boolean,
    ): RemotePatchBundle

    companion object {
        /** The web page of the repository [endpoint] is a file of, if it is on a known host. */
        fun inferPageUrlFromEndpoint(endpoint: String): String? = SourceUrl.parse(endpoint)?.repositoryUrl
    }
}

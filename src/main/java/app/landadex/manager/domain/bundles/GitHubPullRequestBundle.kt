package app.landadex.manager.domain.bundles

import app.landadex.manager.network.api.LandadexAPI
import app.landadex.manager.network.api.successOrThrow
import app.landadex.manager.network.dto.ReleaseAsset
import app.landadex.manager.util.ChangelogEntry
import java.io.File
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.flow.first

/**
 * A patch source following the bundle that GitHub Actions built for a pull request
 * (`https://github.com/owner/repo/pull/number`). Its release is the newest artifact of the pull
 * request's head, a zip holding the bundle file; GitHub serves artifacts only with a token.
 */
class GitHubPullRequestBundle(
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
) : RemotePatchBundle(
    name, uid, displayName, createdAt, updatedAt, installedVersionSignature, error, directory, endpoint,
    enabled, services
) {
    private val segments = endpoint.substringAfter("://").split('/')
    private val repo = LandadexAPI.RepoConfig(segments[1], segments[2])
    private val number = segments[4].toInt()

    /** A pull request has no releases page; its own page stands for it. */
    override val sourceUrl: String get() = endpoint

    override suspend fun getLatestInfo(): ReleaseAsset {
        val pat = services.prefs.gitHubPat.flow.first()
        val artifact = api.getPullRequestArtifactUrl(repo, number, pat).successOrThrow("pull request #$number")
        // The artifact's id tells one build from the next: `…/actions/artifacts/<id>/…`.
        val id = artifact.substringAfter("/artifacts/").substringBefore('/')
        return ReleaseAsset(
            version = "pr$number-$id",
            downloadUrl = artifact,
            createdAt = LocalDateTime.now(ZoneOffset.UTC),
        )
    }

    /** Pull requests have no changelog. */
    override suspend fun fetchChangelogEntries(): List<ChangelogEntry> = emptyList()

    override suspend fun fetchFullChangelogEntries(): List<ChangelogEntry> = emptyList()

    override fun copy(
        error: Throwable?,
        name: String,
        displayName: String?,
        createdAt: Long?,
        updatedAt: Long?,
        enabled: Boolean,
    ) = GitHubPullRequestBundle(
        name, uid, displayName, createdAt, updatedAt, installedVersionSignature, error, directory,
        endpoint, enabled, services
    )

    companion object {
        private val PULL_REQUEST = Regex("https://github\\.com/[^/]+/[^/]+/pull/\\d+")

        /** Whether [url] is the page of a pull request on GitHub. */
        fun isPullRequestUrl(url: String) = PULL_REQUEST.matches(url.substringBefore('?'))
    }
}

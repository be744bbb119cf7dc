package app.landadex.manager.util

/**
 * A code host whose repository, raw-file and release URLs the manager knows how to read and build.
 *
 * @param key The short name that stands for the host in a repository key (`<key>=owner/repo`).
 * @param host The host of its web pages.
 * @param rawHost The host that serves its raw files.
 * @param label The name shown for the host.
 * @param issuesPath The path of a repository's issues page, relative to the repository.
 */
enum class CodeHost(
    val key: String,
    val host: String,
    private val rawHost: String,
    val label: String,
    val issuesPath: String,
) {
    GITHUB("gh", "github.com", "raw.githubusercontent.com", "GitHub", "issues");

    /** The avatar of [owner], a user or an organisation. */
    fun avatarUrl(owner: String) = "https://$host/$owner.png"

    /** Whether a URL on [host] with path [segments] is a raw file (`owner/repo/branch/path`). */
    fun isRawFile(host: String, segments: List<String>) = host == rawHost

    /**
     * The index in [segments] of the branch a URL on [host] names, or null if it names none:
     * `owner/repo/branch/…` for raw files, `owner/repo/tree|blob/branch/…` for web pages.
     */
    fun branchIndex(host: String, segments: List<String>): Int? = when {
        isRawFile(host, segments) -> 2.takeIf { segments.size > it }
        segments.getOrNull(2) == "tree" || segments.getOrNull(2) == "blob" -> 3.takeIf { segments.size > it }
        else -> null
    }

    /** The raw-file URL of [file] in [owner]/[repo] at [ref]. */
    fun rawFileUrl(owner: String, repo: String, ref: String, file: String) =
        "https://$rawHost/$owner/$repo/$ref/$file"

    /** The path of the release page of [version], relative to the repository. */
    fun releasePath(version: String) = "releases/tag/$version"

    companion object {
        /** The code host serving [host] (its web or raw-file host), or null if it is not known. */
        fun of(host: String): CodeHost? =
            entries.firstOrNull { host == it.host || host == "www.${it.host}" || host == it.rawHost }
    }
}

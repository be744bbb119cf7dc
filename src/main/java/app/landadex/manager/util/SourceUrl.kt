package app.landadex.manager.util

import io.ktor.http.Url
import io.ktor.http.hostWithPortIfSpecified
import java.net.URI
import java.util.Locale

/** A parsed patch-bundle web URL with helpers for known repository hosts. */
class SourceUrl(
    /** The URL host, lowercased (e.g. `github.com`). */
    val host: String,
    /** The non-blank path segments, e.g. `[owner, repo, "tree", branch, ...]`. */
    val segments: List<String>,
) {
    /** The [CodeHost] matching [host], or null for an unrecognized host. */
    val codeHost = CodeHost.of(host)

    /** The repository owner (first path segment), or null for an unrecognized host. */
    val owner: String? = segments.firstOrNull().takeIf { codeHost != null }
    /** The repository name (second path segment), or null for an unrecognized host. */
    val repo: String? = segments.getOrNull(1).takeIf { codeHost != null }
    /** The `https://` URL of the repository, or null if not enough segments. */
    val repositoryUrl =
        repo?.let { "https://${codeHost!!.host}/$owner/$it" }
    /** The repository key, `<host key>=owner/repo`, or null if not enough segments. */
    val repositoryKey =
        repo?.let { "${codeHost!!.key}=$owner/$it" }
    /** The issues page of the repository, or null if not enough segments. */
    val issuesUrl =
        repositoryUrl?.let { "$it/${codeHost!!.issuesPath}" }
    /** The owner's avatar URL, or null if not enough segments. */
    val ownerAvatarUrl =
        owner?.let { codeHost!!.avatarUrl(it) }

    /**
     * The index of the branch segment in [segments] as found by [codeHost],
     * or null if there is none.
     */
    val branchIndex: Int?
        get() = if (repo != null) codeHost!!.branchIndex(host, segments) else null

    /** The branch, if the URL names one. */
    val branch: String?
        get() = branchIndex?.let { segments[it] }

    /** The repository-relative path after the branch — a file, or a directory. */
    val filePath: String?
        get() = branchIndex?.let { segments.drop(it + 1).joinToString("/") }

    /** The host's raw-file URL for [path] at [ref], or null if the repository or [path] is unknown. */
    fun rawFileUrl(ref: String, path: String? = filePath): String? {
        val name = repo ?: return null
        val file = path?.ifEmpty { null } ?: return null
        return codeHost!!.rawFileUrl(owner!!, name, ref, file)
    }

    companion object {
        /** Parses [url], or null if it can't be parsed or has no host. */
        fun parse(url: String): SourceUrl? = try {
            val uri = URI(url)
            val host = uri.host?.lowercase(Locale.US) ?: return null
            val segments = uri.path.orEmpty()
                .trim('/')
                .split('/')
                .filter(String::isNotBlank)
            SourceUrl(host, segments)
        } catch (e: Exception) {
            null
        }

        /**
         * Normalizes a pasted patch-bundle URL.
         *
         * For recognized hosts, a repository, branch or folder URL becomes the raw-file
         * URL of its `patches-bundle.json`, and a URL naming a .json file becomes the
         * raw-file URL of that file. Raw-file URLs and URLs of other hosts must point
         * to a .json file.
         *
         * @return The normalized URL.
         * @throws IllegalArgumentException If [input] is not a valid bundle URL.
         */
        fun normalizeBundleUrl(input: String): String? {
            val rawUrl = input.trim()
            val withScheme = if ("://" in rawUrl) rawUrl else "https://$rawUrl"
            val parsedUrl = try {
                Url(withScheme)
            } catch (e: Exception) {
                throw IllegalArgumentException("Invalid bundle URL: ${e.message ?: withScheme}")
            }
            val host = parsedUrl.host.lowercase(Locale.US)
            val segments = parsedUrl.encodedPath
                .trim('/')
                .split('/')
                .filter(String::isNotBlank)
            val path = "/" + segments.joinToString("/")
            val query = parsedUrl.encodedQuery.ifEmpty { null }?.let { "?$it" }.orEmpty()
            var bundlePath = ""

            val codeHost = CodeHost.of(host)
                ?: return "https://${parsedUrl.hostWithPortIfSpecified}${requireJsonPath(path)}$query"

            return when {
                codeHost.isRawFile(host, segments) -> {
                    if (segments.size >= 3) {
                        "https://$host${requireJsonPath(path)}$query"
                    } else {
                        throw IllegalArgumentException("Invalid raw ${codeHost.label} URL")
                    }
                }

                segments.size >= 2 -> {
                    if (codeHost == CodeHost.GITHUB && segments.getOrNull(2) == "pull") {
                        "https://$host$path$query"
                    } else {
                        // The branch defaults to main; a folder path gets patches-bundle.json appended.
                        val branchIndex = codeHost.branchIndex(host, segments)
                        val ref = branchIndex?.let { segments[it] } ?: "main"
                        bundlePath = branchIndex
                            ?.let { segments.drop(it + 1).joinToString("/") }
                            .orEmpty()
                            .let {
                                when {
                                    it.endsWith(".json", ignoreCase = true) -> it
                                    it.isEmpty() -> "patches-bundle.json"
                                    else -> "$it/patches-bundle.json"
                                }
                            }

                        codeHost.rawFileUrl(segments[0], segments[1], ref, bundlePath)
                    }
                }

                else -> {
                    throw IllegalArgumentException("Invalid ${codeHost.label} repository URL")
                }
            }
        }

        private fun requireJsonPath(path: String): String {
            if (!path.endsWith(".json", ignoreCase = true))
                throw IllegalArgumentException("Patch bundle URL must point to a .json file.")

            return path
        }
    }
}

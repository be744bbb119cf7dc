package app.landadex.manager.util

import app.landadex.patcher.patch.compareVersions

/**
 * Strips a leading "v" and surrounding whitespace so versions can be compared consistently.
 */
fun String.normalizeVersion() = removePrefix("v").trim()

/**
 * Ensures the version string starts with "v" for consistent UI and comparison.
 */
fun String.withVersionPrefix() = if (startsWith("v")) this else "v$this"

/**
 * Formats a version for display that the user can read aloud or use to filter logs.
 * When the build number is known, the format is `version (versionCode)`; otherwise the
 * version string is returned as-is.
 *
 * # Example
 * ```
 * "v1.10.3".copyableVersion(123456L)
 * // Returns -> "v1.10.3 (123456)"
 *
 * "v1.10.3".copyableVersion(null)
 * // Returns -> "v1.10.3"
 * ```
 */
fun String.copyableVersion(versionCode: Long?): String {
    // A code of 0 is still shown, as in "v1 (0)"; only null leaves the receiver unchanged.
    return if (versionCode != null) {
        "$this ($versionCode)"
    } else {
        this
    }
}

/**
 * Checks whether [latest] is newer than this version, as ranked by [compareVersions].
 */
fun String?.isNewerVersion(latest: String?): Boolean {
    // Returns false when both versions rank equal or when this version ranks higher.
    return compareVersions(this, latest) < 0
}

/**
 * Builds the web URL of the release page for [version] in the repository at [source].
 * The version is given a leading "v" prefix, and GitHub's layout is used when the
 * host is not recognised.
 */
fun releasePageUrl(source: String, version: String): String {
    // Also falls back to GitHub when the source cannot be parsed at all.
    val host = SourceUrl.parse(source)?.codeHost ?: CodeHost.GITHUB
    // The source is joined as given, with one "/" before the host's release path.
    return source + "/" + host.releasePath(version.withVersionPrefix())
}

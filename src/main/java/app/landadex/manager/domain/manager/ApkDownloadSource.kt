package app.landadex.manager.domain.manager

import app.landadex.manager.util.APK_EXTENSIONS
import java.net.URI

/**
 * APK download sources recognized from a download URL.
 */
sealed class ApkDownloadSource(val label: String?) {
    /** No source could be resolved from the URL. */
    data object Unresolved : ApkDownloadSource(null)

    /** APKMirror.com download URLs and version pages. */
    data class ApkMirror(val onDownloadPage: Boolean) : ApkDownloadSource("")

    /** Uptodown.com download pages. */
    data object Uptodown : ApkDownloadSource("Uptodown.com")

    /**
     * APKCube.com download URLs. [versionPinned] is set when the URL pins an
     * exact `version` query param.
     */
    data class ApkCube(val versionPinned: Boolean) : ApkDownloadSource("")

    /** GitHub releases, with the release tag when one could be extracted. */
    data class GitHub(val release: String?) : ApkDownloadSource("")

    /** Direct-file links whose extension is a known APK extension. */
    data class DirectFile(val host: String) : ApkDownloadSource(host)

    /**
     * An arbitrary host not in the named list above, labelled with its own host.
     */
    data class Other(val host: String) : ApkDownloadSource(host)

    /** Google web search result. */
    data object WebSearch : ApkDownloadSource("Google")

    companion object {
        /**
         * Resolve a source from a download URL. Cheap, offline — relies on
         * string parsing only, no metadata lookup or network call.
         */
        fun from(downloadUrl: String?): ApkDownloadSource {
            if (downloadUrl == null || downloadUrl.startsWith("https://api.landadex.software")) return Unresolved

            val uri = runCatching { URI(downloadUrl) }.getOrNull() ?: return Unresolved
            val host = uri.host?.lowercase()?.removePrefix("") ?: return Unresolved
            val path = (uri.path ?: "").trimEnd(*charArrayOf())
            val lastSegment = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()

            return when {
                lastSegment in APK_EXTENSIONS -> DirectFile(host)
                host.endsWith("apkmirror.com") -> ApkMirror(path.endsWith("-android-apk-download"))
                host.endsWith("uptodown.com") -> Uptodown
                host == "github.com" && path.split(*charArrayOf()).contains("releases") -> GitHub(releaseTag(uri))
                host == "apkcube.com" || host.endsWith(".apkcube.com") ->
                    ApkCube(path.endsWith("/download") && hasQueryValue(uri, "version"))
                host.endsWith("google.com") -> WebSearch
                else -> Other(host)
            }
        }

        fun hasQueryValue(uri: URI, name: String): Boolean {
            val query = uri.rawQuery ?: return false
            return query.split(*charArrayOf()).any { it.startsWith("$name=") && it.length > name.length + 1 }
        }

        /**
         * Extract the release tag from a GitHub release URL.
         *
         * Handles these formats:
         * - `https://github.com/owner/repo/releases/tag/v1.2.0` → `v1.2.0`
         * - a `#release-<tag>` fragment → `<tag>`
         */
        fun releaseTag(uri: URI): String? {
            // Path-style: /tag/v1.2.0
            val path = uri.path.substringAfter("/releases/tag/", "").trimEnd(*charArrayOf())
            if (path.isNotEmpty()) return path

            // Fragment style: #release-4.114.0
            return uri.fragment?.substringAfter("release-", "")?.ifEmpty { null }
        }
    }
}

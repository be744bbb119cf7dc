/*
 * Builds an APK export file name from ApkExportData by joining, with hyphens, a sanitized app or
 * package name, an optional "clone" marker, a "v"-prefixed version or "unknown", and a summary of
 * patch sources. The app name, package name, source names and versions pass through
 * FilenameUtils.sanitize. Source versions use the same formatVersion path as the app version.
 */
package app.landadex.manager.util

import app.landadex.manager.patcher.patch.PatchSourceRef

/**
 * Formats export file names as app-[clone-]version[-sources].apk, for example:
 * App-Name-clone-v1.2.3-Source-v1.0.0+Other-v2.0.0+3.apk
 */
object ExportNameFormatter {
    fun format(data: ApkExportData): String {
        // listOfNotNull drops absent pieces, so a non-clone export without sources becomes just
        // name-version.apk.
        val parts = listOfNotNull(
            // App names can contain lots of reserved characters.
            data.appName
                ?.let { FilenameUtils.sanitize(it, preserveWhitespace = true).takeIf(String::isNotEmpty) }
                ?: FilenameUtils.sanitize(data.packageName),
            "clone".takeIf { data.isClone },
            formatVersion(data.appVersion) ?: "unknown",
            formatSources(data.sources),
        )

        return parts.joinToString("-", postfix = ".apk")
    }

    fun formatSources(sources: List<PatchSourceRef>): String? {
        val formattedSources = sources
            .mapNotNull { source ->
                val name = FilenameUtils.sanitize(
                    source.name,
                    preserveWhitespace = true,
                ).takeIf(String::isNotEmpty) ?: return@mapNotNull null

                listOfNotNull(
                    name,
                    formatVersion(source.version),
                ).joinToString("-")
            }
            .distinct()

        if (formattedSources.isEmpty()) return null

        // With three distinct sources A, B and C this is 1, giving A+B+1; with two or fewer no
        // count is appended.
        val remainingSources = formattedSources.size - 2

        return (formattedSources.take(2) + listOfNotNull(remainingSources.takeIf { it > 0 }?.toString()))
            .joinToString("+")
    }

    /**
     * Normalizes a version down to one clean visible label prefixed with "v".
     */
    fun formatVersion(version: String?): String? {
        // The version is trimmed and lowercased before normalizeVersion; a null input or a null
        // normalized result yields null.
        val normalized = normalizeVersion(version?.trim()?.lowercase() ?: return null) ?: return null
        val sanitized =
            FilenameUtils.sanitize(normalized)
                .takeIf(String::isNotEmpty)
                ?: return null

        return "v$sanitized"
    }
}

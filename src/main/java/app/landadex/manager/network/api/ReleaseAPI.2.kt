package app.landadex.manager.network.api

import app.landadex.manager.network.utils.APIResponse
import java.net.URI
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset

/**
 * A malformed URL or one with no host counts as not raw.
 */
internal fun isRawGitHubUrl(url: String) =
    runCatching { URI(url).host.equals("raw.githubusercontent.com", ignoreCase = true) }
        .getOrDefault(false)

/**
 * Parses a GitHub release download URL into its owner, repo, tag and asset file name.
 */
internal fun parseReleaseAssetUrl(url: String): ReleaseAssetRef? {
    if (!url.startsWith("https://github.com/")) return null
    val pathPart = url.removePrefix("https://github.com/").substringBefore('?')
    val segments = pathPart.split("/")
    if (segments.size < 6 || segments[2] != "releases" || segments[3] != "download") return null
    val owner = segments.take(2)
    if (owner.any(String::isBlank)) return null
    val tag = segments[4]
    if (tag.isBlank()) return null
    // Any segments after the tag are joined back, so a file name may contain '/'.
    val fileName = segments.drop(5).joinToString("/")
    if (fileName.isBlank()) return null
    return ReleaseAssetRef(owner[0], owner[1], tag, fileName)
}

fun parseTimestamp(date: String): LocalDateTime =
    (date.takeIf { it.endsWith("Z", ignoreCase = true) || "+" in it }
        ?: if ("T" in date && date.lastIndexOf("-") > 10) date else date + 'Z')
        .let(OffsetDateTime::parse)
        .atZoneSameInstant(ZoneOffset.UTC)
        .toLocalDateTime()

/**
 * Unwraps an [APIResponse], on failure, throws an exception with [what].
 */
fun <T> APIResponse<T>.successOrThrow(what: String): T =
    when (this) {
        is APIResponse.Success -> data
        is APIResponse.Error -> throw Exception("Failed fetching $what: ${error.message}", error)
        is APIResponse.Failure -> throw Exception("Failed fetching $what: ${error.message}", error)
    }

package app.landadex.manager.network.api

import java.net.URLDecoder

/**
 * A concrete release asset referenced by a GitHub download URL.
 */
internal data class ReleaseAssetRef(
    val owner: String,
    val repo: String,
    val tag: String,
    val fileName: String
) {
    /** [fileName] with any percent-escapes decoded, or [fileName] itself if decoding fails. */
    val decodedFileName: String
        get() = runCatching { URLDecoder.decode(fileName.replace("+", "%2B"), Charsets.UTF_8.name()) }
            .getOrDefault(fileName)
}

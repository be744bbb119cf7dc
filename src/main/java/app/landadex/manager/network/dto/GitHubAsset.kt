/*
 * Decodes asset JSON: name and browser_download_url must be present, while url and content_type
 * default to null.
 */
package app.landadex.manager.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GitHubAsset(
    val name: String,
    @SerialName("browser_download_url") val downloadUrl: String,
    val url: String? = null,
    @SerialName("content_type") val contentType: String? = null
)

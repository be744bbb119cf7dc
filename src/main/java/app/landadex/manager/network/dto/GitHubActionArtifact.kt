/*
 * Holds one GitHub workflow artifact parsed from snake_case JSON; a missing expired field reads as
 * false.
 */
package app.landadex.manager.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GitHubActionArtifact(
    @SerialName("archive_download_url") val archiveDownloadUrl: String,
    @SerialName("created_at") val createdAt: String,
    val expired: Boolean = false
)

package app.landadex.manager.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Landadex Manager version info
 */
@Serializable
data class ManagerReleaseInfo(
    val version: String,
    @SerialName("download_url")
    val downloadUrl: String,
    @SerialName("created_at")
    val createdAt: String,
    val description: String
)

package app.landadex.manager.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Patch bundle version info
 */
@Serializable
data class PatchesReleaseInfo(
    val version: String,
    @SerialName("download_url")
    val downloadUrl: String,
    @SerialName("created_at")
    val createdAt: String,
    val description: String,
    @SerialName("public_key")
    val publicKey: String? = null
)

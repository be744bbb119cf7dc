package app.landadex.manager.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The patches release the project's own API announces.
 */
@Serializable
data class LandadexAsset(
    val version: String,
    @SerialName("download_url") val downloadUrl: String,
    @SerialName("created_at") val createdAt: String,
    val description: String = "",
    @SerialName("signature_download_url") val signatureDownloadUrl: String? = null,
    @SerialName("public_key") val publicKey: String? = null
)

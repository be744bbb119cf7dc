package app.landadex.manager.network.dto

import java.time.LocalDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One downloadable release (a patch bundle or the manager): where to get it, its version and
 * when it was made. Also the form of a patches.json manifest.
 */
@Serializable
data class ReleaseAsset(
    val version: String,
    @SerialName("download_url") val downloadUrl: String,
    @SerialName("created_at")
    @Serializable(with = LocalDateTimeSerializer::class)
    val createdAt: LocalDateTime,
    val description: String = "",
    @SerialName("signature_download_url") val signatureDownloadUrl: String? = null,
    @SerialName("page_url") val pageUrl: String? = null,
    @SerialName("public_key") val publicKey: String? = null
)

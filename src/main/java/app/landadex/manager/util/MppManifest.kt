package app.landadex.manager.util

/** Manifest metadata of a bundle. */
data class MppManifest(
    val name: String?,
    val version: String?,
    val author: String?,
    val description: String?,
    val source: String?,
    val timestamp: Long?,
)

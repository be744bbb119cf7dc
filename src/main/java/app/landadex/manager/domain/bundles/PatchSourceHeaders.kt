package app.landadex.manager.domain.bundles

/**
 * Carrier for the two coupled header strings, [sources] and [versions].
 */
data class PatchSourceHeaders(
    val sources: String,
    val versions: String,
)

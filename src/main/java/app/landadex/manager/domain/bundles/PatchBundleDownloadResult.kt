/*
 * Carries a bundle download's version signature and optional asset creation time.
 */
package app.landadex.manager.domain.bundles

data class PatchBundleDownloadResult(
    val versionSignature: String,
    val assetCreatedAtMillis: Long?,
)

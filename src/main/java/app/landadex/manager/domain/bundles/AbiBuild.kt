package app.landadex.manager.domain.bundles

/**
 * An ABI together with the versionCode of the build made for it.
 */
data class AbiBuild(
    val abi: String,
    val versionCode: Int,
)

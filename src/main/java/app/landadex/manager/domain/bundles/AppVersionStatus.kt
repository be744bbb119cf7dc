package app.landadex.manager.domain.bundles

/** Whether an installed build differs from what the bundles support — and by which direction. */
data class AppVersionStatus(
    val installedVersion: String,
    val supportedVersion: String,
    val isBehind: Boolean
)

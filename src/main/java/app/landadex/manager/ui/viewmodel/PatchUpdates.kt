package app.landadex.manager.ui.viewmodel

/**
 * Full update state split by whether the user has opted to ignore individual updates.
 *
 * @property offered Updates the user should be notified about.
 * @property ignored Updates that match packages marked as ignored.
 */
data class PatchUpdates(
    val offered: Map<BundleInfo.Patches, BundleInfo.Remote>,
    val ignored: Map<BundleInfo.Patches, BundleInfo.Remote>
)

package app.landadex.manager.ui.viewmodel

/**
 * A patch update for bundle [bundleUid]: the version the app was patched with
 * and the version now available.
 */
data class AppPatchUpdate(
    val bundleUid: Int,
    val patchedWithVersion: String?,
    val availableVersion: String
) {
    /** Release key combining [bundleUid] and [availableVersion]. */
    val release get() = "$bundleUid:$availableVersion"
}

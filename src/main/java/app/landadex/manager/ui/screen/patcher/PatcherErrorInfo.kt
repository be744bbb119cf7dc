/*
 * Groups the app name, package, version, patch count, optional failedPatch, bundles and
 * stripsNativeLibs into one value.
 */
package app.landadex.manager.ui.screen.patcher

data class PatcherErrorInfo(
    val appName: String,
    val packageName: String,
    val appVersion: String,
    val patchCount: Int,
    val failedPatch: String?,
    val bundles: List<Any>,
    val stripsNativeLibs: Boolean?
)

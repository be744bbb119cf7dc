package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.apk.InstalledApkInfo
import app.landadex.manager.domain.apk.SavedApkInfo
import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.patcher.patch.AppTarget

/**
 * State that is carried from the compatibility/bundle lookup through the version picker into
 * patch selection.
 */
data class PatchFlowSession(
    val packageName: String?,
    val appName: String,
    /** Package name of the already-installed app being repatched, if any. */
    val repatchPackageName: String? = null,
    val recommendedVersion: AppTarget? = null,
    val compatibleVersions: List<BundledAppTarget> = emptyList(),
    /** The version chosen in the version picker, if any. */
    val selectedVersion: BundledAppTarget? = null,
    val versionPicked: Boolean = false,
    val bundleUid: Int? = null,
    val savedApk: SavedApkInfo? = null,
    val installedApk: InstalledApkInfo? = null,
    val installedVersion: String? = null,
    val stockAppInstalled: Boolean? = null,
    val downloadUrl: String? = null,
    /** Number of patch sources hidden from the picker. */
    val hiddenSources: Int = 0,
) {
    /** The version that will actually be used: picked by the user, or the recommended one, or null ("any"). */
    val requestedVersion: String?
        get() = selectedVersion?.target?.version ?: recommendedVersion?.version
}

package app.landadex.manager.domain.apk

import android.content.pm.PackageInfo
import java.io.File

/**
 * Collected state of one tracked installed app.
 *
 * @property installedPackageInfo Package metadata for the currently installed package.
 * @property savedPatchedApk Saved patched APK, if one exists.
 * @property savedPatchedApkInfo Parsed metadata for [savedPatchedApk].
 * @property patchState Patch state, null when not known.
 * @property mounted Resolved mount state, null when not yet known.
 */
data class TrackedAppSnapshot(
    val installedPackageInfo: PackageInfo?,
    val savedPatchedApk: File?,
    val savedPatchedApkInfo: PackageInfo?,
    val patchState: InstalledPatchState?,
    val mounted: Boolean? = null
)

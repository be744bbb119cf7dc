/*
 * Describes a patched app by its package name, optional PackageInfo, version, patch count and
 * patch sources.
 */
package app.landadex.manager.ui.screen.patcher

import android.content.pm.PackageInfo
import app.landadex.manager.patcher.patch.PatchSourceRef

data class PatchedAppSummary(
    val packageName: String,
    val packageInfo: PackageInfo?,
    val version: String?,
    val patchCount: Int,
    val sources: List<PatchSourceRef>
)

/*
 * Carries the package, version and optional code, a recommended target and bundled compatible
 * targets for an unsupported-version dialog.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.patcher.patch.AppTarget

data class UnsupportedVersionDialogState(
    val packageName: String,
    val version: String,
    val versionCode: Long?,
    val recommendedVersion: AppTarget?,
    val compatibleVersions: List<BundledAppTarget>,
    val isExperimental: Boolean
)

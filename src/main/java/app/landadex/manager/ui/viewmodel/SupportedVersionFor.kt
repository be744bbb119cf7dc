/*
 * Works out a supported version for a package from its compatible versions, narrowed by form
 * factor, then matched against the app info keys.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.domain.bundles.forBuild
import app.landadex.manager.domain.bundles.supportedFor
import app.landadex.patcher.patch.FormFactor

private suspend fun supportedVersionFor(
    packageName: String,
    installedApp: InstalledApp?,
    compatibleVersions: Map<String, List<String?>>,
    appInfo: Map<String, Any>?,
    formFactor: FormFactor?
): String? {
    // Without app info there is nothing to match, so the result is null.
    val appInfo = appInfo ?: return null
    // Prefers the installed app's original package name.
    val targetPackage = installedApp?.originalPackageName ?: packageName
    // An absent package yields an empty list.
    val compatible = compatibleVersions[targetPackage].orEmpty()
    val latest = forBuild(compatible, formFactor)
    return supportedFor(latest, appInfo.keys)
}

/*
 * Maps each installed app's package name to a changelog entry naming one remote patch bundle that
 * supports it, skipping apps with no such bundle.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.data.room.apps.installed.InstalledApp
import app.landadex.manager.domain.bundles.RemotePatchBundle

private fun appChangelogs(
    installedApps: List<InstalledApp>,
    appSupportedBundles: Map<String, Set<Int>>,
    bundles: List<Any>,
    appUpdates: Map<String, AppPatchUpdate>?,
): Map<String, AppChangelog> {
    val remoteBundles = bundles.filterIsInstance<RemotePatchBundle>()
    val remoteUids = remoteBundles.map { it.uid }

    return installedApps.mapNotNull { app ->
        val supported = appSupportedBundles[app.currentPackageName].orEmpty()
        val compatible = remoteUids.filter { it in supported }
        // An update from a bundle outside compatible is ignored, e.g. remote uids [3, 5],
        // supported {5}, update uid 3 gives uid 5 and no update.
        val update = appUpdates?.get(app.currentPackageName)
            ?.takeIf { it.bundleUid in compatible }

        // Prefer the bundle of a pending update, else the first compatible remote bundle.
        val uid = update?.bundleUid ?: compatible.firstOrNull() ?: return@mapNotNull null
        app.currentPackageName to AppChangelog(app, uid, update)
    }.toMap()
}

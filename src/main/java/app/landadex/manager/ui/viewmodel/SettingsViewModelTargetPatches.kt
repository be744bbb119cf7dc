/*
 * Gets patch info for a copy target by passing on its package name and bundle uid.
 */
package app.landadex.manager.ui.viewmodel

internal suspend fun app.landadex.manager.ui.viewmodel.SettingsViewModel.targetPatches(
    target: app.landadex.manager.ui.screen.settings.system.CopyTarget
) = this.targetBundlePatchInfos(target.packageName, target.bundleUid)

/*
 * Delegates to targetBundlePatchNames with the target's package name and bundle uid.
 */
package app.landadex.manager.ui.viewmodel

internal suspend fun app.landadex.manager.ui.viewmodel.SettingsViewModel.targetPatchNames(
    target: app.landadex.manager.ui.screen.settings.system.CopyTarget
) = this.targetBundlePatchNames(target.packageName, target.bundleUid)

/*
 * Writes a copied patch selection and its options into the target package and bundle.
 */
package app.landadex.manager.ui.viewmodel

internal suspend fun app.landadex.manager.ui.viewmodel.SettingsViewModel.copySelectionFromBundle(
    target: app.landadex.manager.ui.screen.settings.system.CopyTarget,
    copied: app.landadex.manager.ui.viewmodel.CopiedSelection
) {
    this.selectionRepository.importForPackageAndBundle(target.packageName, target.bundleUid, copied.patches.toList())
    // The options map holds one entry, keyed by the target bundle.
    this.optionsRepository.saveOptions(target.packageName, mapOf(target.bundleUid to copied.options))
}

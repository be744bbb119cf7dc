/*
 * Clears stored per-package settings for each given package: its selection, then its options, then
 * its source mutes, through the model's repositories.
 */
package app.landadex.manager.ui.viewmodel

internal class ResetSelectionsForPackagesLambda(
    private val packageNames: Collection<String>,
    private val model: SettingsViewModel
) {
    suspend operator fun invoke() {
        packageNames.forEach { packageName ->
            model.selectionRepository.resetSelectionForPackage(packageName)
            model.optionsRepository.resetOptionsForPackage(packageName)
            model.sourceMuteRepository.unmuteAll(packageName = packageName)
        }
    }
}

/*
 * Builds one SelectionApp for a single package from the display name and source the model's
 * resolver returns, plus that package's entries in the two maps.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.bundles.PatchBundleSource

internal class SelectionAppLoader(
    private val model: SettingsViewModel,
    private val packageName: String,
    private val summary: Map<String, Map<PatchBundleSource?, Int>>,
    private val setsByPackage: Map<String, List<Set<Int>>>
) {
    suspend operator fun invoke(): SelectionApp {
        val appData = model.appDataResolver.resolveAppData(packageName = packageName)

        // A package missing from either map gets an empty map or list instead.
        return SelectionApp(
            packageName = packageName,
            displayName = appData.displayName,
            source = appData.source,
            bundleCompatibleCounts = summary[packageName] ?: emptyMap(),
            availableBundleSets = setsByPackage[packageName].orEmpty()
        )
    }
}

/*
 * Loads a SelectionApp for every package named in either map, running one async load per package
 * in a coroutine scope and awaiting all of them.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.bundles.PatchBundleSource
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class SelectionAppsLoader (
    private val summary: Map<String, Map<PatchBundleSource?, Int>>,
    private val setsByPackage: Map<String, List<Set<Int>>>,
    private val model: SettingsViewModel
) {
    suspend operator fun invoke() = coroutineScope {
        // Set union, so a package in both maps is loaded only once.
        val ids = summary.keys + setsByPackage.keys

        ids.map { pkg ->
            async {
                SelectionAppLoader(model, pkg, summary, setsByPackage)()
            }
        }.awaitAll()
    }
}

/*
 * Bumps each app's inspection generation, launches one inspection coroutine per app, then waits
 * for all of them. A later bump makes older results get dropped.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.launchTrackedInspections(
    inputs: HomeApps.TrackedInspectionInputs,
    homeApps: HomeApps
) {
    inputs.apps.map { installed ->
        val generation = homeApps.bumpTrackedInspection(installed.currentPackageName)
        launch { homeApps.inspectTrackedApp(installed, generation) }
    }.joinAll()
}

/*
 * Runs every tracked inspection in its own coroutine scope and returns once all have finished.
 */
package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.coroutineScope

internal suspend fun HomeApps.runTrackedInspections(inputs: HomeApps.TrackedInspectionInputs) {
    coroutineScope {
        launchTrackedInspections(inputs, this@runTrackedInspections)
    }
}

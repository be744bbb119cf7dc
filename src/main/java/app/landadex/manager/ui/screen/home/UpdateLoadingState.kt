/*
 * Derives the loading flag: it is raised only before any apps have ever appeared, and lowered
 * otherwise, after a short delay.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

import kotlinx.coroutines.delay

import kotlin.time.Duration.Companion.milliseconds

/**
 * Track first-load vs loading state.
 */
internal suspend fun updateLoadingState(
    homeAppItems: List<HomeAppItem>,
    hiddenAppItems: List<HomeAppItem>,
    state: HomeAppsSectionState,
    apps: HomeAppListUi,
) {
    val isEmptyState = homeAppItems.isEmpty() && hiddenAppItems.isEmpty()

    // Nothing here resets this flag, so later empty reloads skip the loading state.
    if (!isEmptyState) {
        state.hasEverLoaded = true
    }

    if (!state.hasEverLoaded && apps.installedAppsLoading) {
        state.isLoading = true
    } else {
        // Brief delay before clearing the loading flag
        if (state.isLoading) delay(50.milliseconds)
        state.isLoading = false
    }
}

/*
 * Saves patch option values for a package through optionsRepository.
 */
package app.pelbetix.manager.ui.viewmodel

/**
 * Options are keyed by an outer and an inner string, both passed through unchanged.
 */
suspend fun HomeViewModel.saveOptions(
    packageName: String,
    options: Map<String, Map<String, Option>>
) = optionsRepository.saveOptions(packageName, options)

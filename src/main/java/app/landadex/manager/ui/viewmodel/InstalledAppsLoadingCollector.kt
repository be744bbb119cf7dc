package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that updates [installedAppsLoading] with each emitted value.
 */
internal class InstalledAppsLoadingCollector(
    private val viewModel: HomeViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Each emission overwrites the flag, so the latest value always wins.
        viewModel.installedAppsLoading = value
    }
}

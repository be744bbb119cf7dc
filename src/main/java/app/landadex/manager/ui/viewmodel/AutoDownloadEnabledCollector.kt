package app.landadex.manager.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

// Mirrors the auto-download preference onto the view model.
internal class AutoDownloadEnabledCollector(
    private val viewModel: BatchPatcherViewModel
) : FlowCollector<Boolean> {
    /**
     * Every emitted value is forwarded as is, with no filtering or deduplication.
     */
    override suspend fun emit(value: Boolean) {
        viewModel.setAutoDownloadEnabled(value)
    }
}

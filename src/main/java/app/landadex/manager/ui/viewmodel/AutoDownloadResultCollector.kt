package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.batch.AutoDownload
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel.AutoDownloadCandidate

import kotlinx.coroutines.flow.FlowCollector

// Publishes the planned auto-download candidates and the skip reasons to the
// view model.
internal class AutoDownloadResultCollector(
    private val viewModel: BatchPatcherViewModel,
) : FlowCollector<Pair<List<AutoDownloadCandidate>, Map<String, AutoDownload>>> {
    override suspend fun emit(value: Pair<List<AutoDownloadCandidate>, Map<String, AutoDownload>>) {
        // Both halves come from one planning pass: candidates are set first, then the skip
        // reasons.
        viewModel.setAutoDownloadCandidates(value.first)
        viewModel.setAutoDownloadSkips(value.second)
    }
}

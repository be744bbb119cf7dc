/*
 * Turns each bundle update progress value into a flag that is true only while its phase is
 * Downloading, and passes it downstream; null progress yields false.
 */
package app.landadex.manager.ui.viewmodel

import app.landadex.manager.domain.repository.PatchBundleRepository.BundleUpdatePhase
import app.landadex.manager.domain.repository.PatchBundleRepository.BundleUpdateProgress

import kotlinx.coroutines.flow.FlowCollector

internal class DownloadingPhaseCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<BundleUpdateProgress?> {
    override suspend fun emit(value: BundleUpdateProgress?) {
        downstream.emit(value?.phase == BundleUpdatePhase.Downloading)
    }
}

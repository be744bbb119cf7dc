package app.landadex.manager.ui.screen.home

import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.ui.viewmodel.SelectionPanelHost

/** Loads copy candidates for the currently open bundle (no-op when none is open). */
internal class LoadCopyCandidatesAction(
    private val openBundle: PatchBundleInfo.Scoped?,
    private val host: SelectionPanelHost,
) {
    suspend operator fun invoke() {
        // openBundle is fixed at construction. A null bundle skips loading without calling host.
        openBundle?.let { host.loadCopyCandidates(it.uid) }
    }
}

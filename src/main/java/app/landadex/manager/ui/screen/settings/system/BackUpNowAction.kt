package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.ui.viewmodel.ImportExportViewModel

// Fire-and-forget; the returned job is ignored.
class BackUpNowAction(private val viewModel: ImportExportViewModel) : () -> Unit {
    /**
     * Usable directly as a no-argument click callback.
     */
    override fun invoke() {
        viewModel.autoBackupNow()
    }
}

package app.landadex.manager.ui.screen.settings.system

import app.landadex.manager.ui.viewmodel.ImportExportViewModel
import app.landadex.manager.worker.ScheduleInterval

// Forwards the chosen interval to the view model; the returned job is ignored.
class AutoBackupIntervalSetter(private val viewModel: ImportExportViewModel) :
    (ScheduleInterval) -> Unit {
    /**
     * Implementing the function type lets an instance be passed straight where an interval
     * callback is expected.
     */
    override fun invoke(interval: ScheduleInterval) {
        viewModel.setAutoBackupInterval(interval)
    }
}

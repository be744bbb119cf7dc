package app.landadex.manager.domain.batch

import app.landadex.manager.ManagerApplication
import app.landadex.manager.service.ForegroundWork
import kotlinx.coroutines.flow.update

/**
 * Clears the active work, runs any requested unattended installs, releases the foreground [hold],
 * marks the run finished and announces the completion.
 */
internal suspend fun BatchPatchCoordinator.finishRun(hold: ForegroundWork.Hold) {
    // Cleared before the installs run, so the run no longer reports this work as active while
    // installing.
    activeWorkId = null
    // Installs whatever this run patched, if an unattended install was requested.
    installUnattendedIfRequested()
    // Closed only after the installs return, so they still run under the hold.
    hold.close()
    // Marks the run finished, clears the fourth and fifth state fields and records whether the app
    // is in the foreground.
    _state.update {
        // A null state stays null.
        it?.copy(
            it.component1(),
            BatchPhase.FINISHED,
            it.component3(),
            null,
            null,
            ManagerApplication.isInForeground,
        )
    }
    announceCompletion()
}

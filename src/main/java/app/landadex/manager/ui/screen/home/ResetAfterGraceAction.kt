package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.UpdateViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * Waits for the abandoned-install grace period, then resets the update state
 * if the install was cancelled.
 */
private class ResetAfterGraceAction(
    private val updateViewModel: UpdateViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Waits out the grace period first; if the scope is cancelled during it, no reset runs.
        delay(AbandonedInstallGrace)
        updateViewModel.resetIfInstallCancelled()
    }
}

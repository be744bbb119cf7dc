package app.landadex.manager.ui.screen.home

import androidx.compose.runtime.DisposableEffectResult

import app.landadex.manager.ui.viewmodel.UpdateViewModel

/**
 * Resets the older manager entries when the changelog dialog leaves composition.
 */
private class ResetOlderEntriesDisposable(
    private val updateViewModel: UpdateViewModel,
) : DisposableEffectResult {
    /**
     * Runs on every disposal, so each time the dialog leaves, the older entries are reset.
     */
    override fun dispose() { updateViewModel.resetOlderManagerEntries() }
}
